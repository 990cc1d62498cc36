/*
 * Checks, without logging in, that the main screen's register button starts RegisterActivity. It
 * uses the plain Robolectric runner and none of the server helpers the other tests use.
 */
package com.lanrarel.qbaby;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;

import com.lanrarel.qbaby.activity.MainFramentActvity;
import com.lanrarel.qbaby.activity.RegisterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

	@Test
	public void loggedOutLauncherOffersRegistration() {
		Activity main = Robolectric.buildActivity(MainFramentActvity.class).setup().get();
		Button register = (Button) main.findViewById(R.id.register_btn);
		register.performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
	}
}
