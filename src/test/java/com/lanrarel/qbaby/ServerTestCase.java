package com.lanrarel.qbaby;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.lanrarel.qbaby.activity.LoginActivity;
import com.lanrarel.qbaby.activity.utils.ParameterConfig;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

import stubserver.StubServer;

/** Starts the server replacement on loopback as the app's proxy; helpers to log in and wait for answers. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestCase {
	protected StubServer server;

	@Before
	public void startServer() throws Exception {
		server = StubServer.start(0);
		server.useAsProxy();
		// These ParameterConfig fields are static and would carry one test's relation and pictures
		// into the next.
		ParameterConfig.relation = null;
		ParameterConfig.selectedPicList.clear();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Logs in through LoginActivity, as a user would. */
	protected LoginActivity login(String account, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_account)).setText(account);
		((EditText) login.findViewById(R.id.login_psd)).setText(password);
		login.findViewById(R.id.login_btn).performClick();
		return login;
	}

	protected void loginDemo() {
		final LoginActivity login = login("demo", "123456");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return login.isFinishing();
			}
		});
	}

	/** Runs the main looper until the condition holds (answers arrive from background threads). */
	protected void waitFor(Callable<Boolean> condition) {
		try {
			// At most 200 rounds of 20 ms looper time plus 20 ms real sleep, about 4 s; the loop
			// ends without failing, so callers assert afterwards.
			for (int i = 0; i < 200 && !condition.call(); i++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
				// Real time lets background threads reach the server and post their answers.
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		// Runs what the last answer posted before the condition turned true.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the list screen the intent starts (a picker) and taps its rows in turn. */
	protected static Activity tap(Intent intent, int... rows) {
		Activity picker;
		try {
			picker = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
					.setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
		ListView l = (ListView) picker.findViewById(R.id.pick_list);
		for (int row : rows) {
			// No row view is passed; the row index serves as both position and id.
			l.performItemClick(null, row, row);
		}
		return picker;
	}

	protected Intent nextStarted(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}
}
