// Runner of the start command: starts the replacement of the app's unavailable server, runs the launcher under Robolectric and prints the screen.
package stubserver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lanrarel.qbaby.R;
import com.lanrarel.qbaby.activity.LoginActivity;
import com.lanrarel.qbaby.activity.MainFramentActvity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false -Daccount=demo -Dpassword=123456
 * (account and password may also come from the environment as ACCOUNT and PASSWORD; without them
 * the launcher shows the logged-out screen).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		StubServer server = StubServer.start(0);
		server.useAsProxy();
		try {
			String account = prop("account"), password = prop("password");
			if (account != null && password != null) {
				Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
				((EditText) login.findViewById(R.id.login_account)).setText(account);
				((EditText) login.findViewById(R.id.login_psd)).setText(password);
				login.findViewById(R.id.login_btn).performClick();
				for (int i = 0; i < 100 && !login.isFinishing() && ShadowToast.getLatestToast() == null; i++) idle();
				System.out.println(login.isFinishing() ? "logged in as " + account : "log-in failed: " + ShadowToast.getTextOfLatestToast());
			}
			Activity main = Robolectric.buildActivity(MainFramentActvity.class).setup().get();
			for (int i = 0; i < 40; i++) idle();
			System.out.println("---- screen (server replacement on 127.0.0.1:" + server.port() + ") ----");
			print(main.getWindow().getDecorView());
		} finally {
			server.stop();
		}
	}

	private static String prop(String key) {
		String v = System.getProperty(key);
		return v != null && !v.isEmpty() ? v : System.getenv(key.toUpperCase());
	}

	/** Runs what is due on the main looper (answers arrive from background threads) and waits a little. */
	private static void idle() throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		Thread.sleep(50);
	}

	private static void print(View v) {
		if (!v.isShown()) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) System.out.println(((TextView) v).getText());
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
		}
	}
}
