/*
 * Logs in through the login screen against the server set up by ServerTestCase and checks the
 * login state stored in the app's database. A good login is stored and lets the main screen load;
 * a wrong password or empty fields store nothing.
 */
package com.lanrarel.qbaby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrarel.qbaby.activity.LoginActivity;
import com.lanrarel.qbaby.activity.MainFramentActvity;
import com.lanrarel.qbaby.db.DatabaseHelper;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends ServerTestCase {

	@Test
	public void demoLoginShowsBabyAndFirstPageOfRecords() {
		loginDemo();
		// isLogin reads the stored login state through the app's database helper.
		assertTrue(new DatabaseHelper(RuntimeEnvironment.getApplication()).isLogin());
		Activity main = Robolectric.buildActivity(MainFramentActvity.class).setup().get();
		final ListView list = (ListView) main.findViewById(R.id.main_list);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// More than one row is needed because row 0 is always the header.
				return list.getAdapter() != null && list.getAdapter().getCount() > 1;
			}
		});
		assertEquals("小米", ((TextView) main.findViewById(R.id.title_text)).getText().toString());
		// the header plus the first page of ten records
		assertEquals(11, list.getAdapter().getCount());
	}

	@Test
	public void wrongPasswordStoresNoUser() {
		login("demo", "bad");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getLatestToast() != null;
			}
		});
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(new DatabaseHelper(RuntimeEnvironment.getApplication()).isLogin());
	}

	@Test
	public void emptyFieldsAreRefusedBeforeAnyRequest() {
		// The empty-fields toast is checked at once, with no waiting, since the screen refuses
		// before sending any request.
		LoginActivity login = login("", "");
		assertEquals("账号和密码不能为空~", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
	}
}
