/*
 * Robolectric tests that drive three screens against the server that ServerTestCase starts. The
 * first is the article web page: which URL loads, the bottom bar on touch, favouriting, sharing to
 * three platforms and the way back. The second is the two-level city picker: login required,
 * province then city, cityId saved on the server's user. The third is the account screen: binding
 * and unbinding QQ, WeChat and Weibo, then logging out. A click runs on the main thread, and
 * waitFor then idles the looper until a toast, a server record or a view's text shows the answer.
 * Sign-ins go through the static account map of UMServiceFactory, which signOut clears after each
 * test.
 */
package com.lanrarel.qbaby;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrarel.qbaby.activity.CityActivity;
import com.lanrarel.qbaby.activity.IndexActivity;
import com.lanrarel.qbaby.activity.LoginActivity;
import com.lanrarel.qbaby.activity.UserAccountActivity;
import com.lanrarel.qbaby.activity.UserInfoActivity;
import com.lanrarel.qbaby.activity.WebPageActivity;
import com.lanrarel.qbaby.activity.model.City;
import com.lanrarel.qbaby.db.DatabaseHelper;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;

import java.time.Duration;
import java.util.Map;
import java.util.Objects;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class PageCityAccountTest extends ServerTestCase {

	/**
	 * The account map is static, so without this a platform signed in by one test would let shares
	 * and binds succeed in the next.
	 */
	@After
	public void signOut() {
		for (SHARE_MEDIA p : SHARE_MEDIA.values()) UMServiceFactory.setAccount(p, null);
	}

	/**
	 * The toast record is reset first so that a toast left from an earlier step is not taken for
	 * this click's answer; waitFor then idles until a new one is shown.
	 */
	String toastAfter(View v) {
		ShadowToast.reset();
		v.performClick();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * The share icon opens an alert dialog; choice is the id of one of its rows (chose1 to
	 * chose3), and the answer is the toast shown after tapping that row.
	 */
	String share(Activity a, int choice) {
		a.findViewById(R.id.webview_Iv_share).performClick();
		return toastAfter(ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(choice));
	}

	/**
	 * url, type and isPush vary per case, and a null isPush is stored as a null string extra; the
	 * fixed id 322 is what the favourite record is checked against.
	 */
	WebPageActivity page(String url, String type, String isPush) {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), WebPageActivity.class).putExtra("pageUrl", url).putExtra("type", type)
				.putExtra("id", "322").putExtra("title", "育儿知识").putExtra("titleRe", "要点").putExtra("isPush", isPush);
		return Robolectric.buildActivity(WebPageActivity.class, in).setup().get();
	}

	String loaded(Activity a) {
		return shadowOf((WebView) a.findViewById(R.id.myWebView1)).getLastLoadedUrl();
	}

	/** A finger on the page at a screen height; the page sits 150 below the screen's top. */
	static void touch(View page, int action, float screenY) {
		MotionEvent e = MotionEvent.obtain(0, 0, action, 100, screenY, 0);
		// offsetLocation moves only what getY returns, so for a screenY of 300 the page sees getY
		// 150 while getRawY stays 300, as for a view placed 150 below the top.
		e.offsetLocation(0, -150);
		page.dispatchTouchEvent(e);
		// Moves the main looper's clock on by 100 ms, so anything the page posts with a delay up
		// to that runs before the next event.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	@Test
	public void webPageLoadFavouriteShareBack() {
		// Logged in first, since the favourite record carries the user's id (1 for the demo user).
		loginDemo();
		WebPageActivity a = page("article/322.html", "1", null);
		// A relative pageUrl is loaded under the server's page address.
		assertEquals("http://app-service.example/page/article/322.html", loaded(a));
		// a tap hides the bar; a drag hides it, and it comes back once the page rests after the finger leaves
		View bar = a.findViewById(R.id.webview_bootom), web = a.findViewById(R.id.myWebView1);
		touch(web, MotionEvent.ACTION_DOWN, 300);
		// DOWN at 300 and UP at 302 move the finger only 2 px, which counts as a tap.
		touch(web, MotionEvent.ACTION_UP, 302);
		assertEquals(View.GONE, bar.getVisibility());
		touch(web, MotionEvent.ACTION_DOWN, 400);
		touch(web, MotionEvent.ACTION_MOVE, 300);
		touch(web, MotionEvent.ACTION_UP, 300);
		assertEquals(View.VISIBLE, bar.getVisibility());
		View collect = a.findViewById(R.id.webview_Iv_collect);
		assertEquals(View.VISIBLE, collect.getVisibility());
		assertEquals("收藏成功", toastAfter(collect));
		// contentId comes from the id extra and sortId from the type extra.
		assertEquals(Map.of("userId", 1, "contentId", "322", "sortId", "1"), server.collects.get(0));
		// A second tap is refused and posts no second record.
		assertEquals("已经收藏过了", toastAfter(collect));
		assertEquals(1, server.collects.size());
		int[] choices = { R.id.chose1, R.id.chose2, R.id.chose3 };
		SHARE_MEDIA[] platforms = { SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE };
		for (int k = 0; k < 3; k++) {
			// When choice k first fails, the accounts of the earlier platforms are already set, so
			// its -101 shows it asks for its own platform rather than any signed-in one.
			assertEquals("分享失败[-101] 没有授权", share(a, choices[k]));
			// The stub's postShare answers 200 for a platform with any account, so the map's
			// content does not matter here.
			UMServiceFactory.setAccount(platforms[k], Map.of("openid", "o1", "unionid", "u1"));
			assertEquals("分享成功.", share(a, choices[k]));
		}
		while (nextStarted(a) != null) ;
		// The loop above drained the intents started so far, so the null below shows that back
		// only finishes this page.
		a.findViewById(R.id.webview_Iv_back).performClick();
		assertTrue(a.isFinishing());
		assertNull(nextStarted(a));

		// A full URL loads unchanged; type 99 hides the favourite icon and isPush 1 makes back
		// open IndexActivity.
		a = page("http://app-service.example/page/news/71000.html", "99", "1");
		assertEquals("http://app-service.example/page/news/71000.html", loaded(a));
		assertEquals(View.INVISIBLE, a.findViewById(R.id.webview_Iv_collect).getVisibility());
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());
		assertEquals(IndexActivity.class.getName(), nextStarted(a).getComponent().getClassName());
		assertTrue(page("", "4", null).isFinishing());
	}

	CityActivity city(Intent in) {
		return Robolectric.buildActivity(CityActivity.class, in).setup().get();
	}

	/**
	 * Clicks every row whose City has that name, then returns the next started intent, or null
	 * when nothing was started; with no match nothing is clicked.
	 */
	Intent pick(CityActivity c, String name) {
		ListView l = (ListView) c.findViewById(R.city.list);
		for (int k = 0; k < l.getCount(); k++) {
			if (((City) l.getItemAtPosition(k)).getName().equals(name)) shadowOf(l).performItemClick(k);
		}
		return nextStarted(c);
	}

	void userHas(String key, Object value) {
		// Objects.equals lets a null value wait for the field to be cleared; the assert after it
		// makes a timeout fail with the value actually found.
		waitFor(() -> Objects.equals(value, server.users.get(0).get(key)));
		assertEquals(value, server.users.get(0).get(key));
	}

	/**
	 * For a pick that ends the picker: nothing started, cityId saved on the server and result code
	 * 17 set as it finishes.
	 */
	void picked(CityActivity c, String name, int id) {
		assertNull(pick(c, name));
		userHas("cityId", id);
		waitFor(() -> c.isFinishing());
		assertEquals(17, shadowOf(c).getResultCode());
	}

	@Test
	public void cityPicker() {
		Intent top = new Intent(RuntimeEnvironment.getApplication(), CityActivity.class);
		// A copy, so that top carries no reTo until it is added further down.
		CityActivity c = city(new Intent(top).putExtra("reTo", "main"));
		// Before login the pick starts nothing, shows 请先登录 and leaves the server user's cityId
		// unset.
		assertNull(pick(c, "上海"));
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertFalse(c.isFinishing());
		assertNull(server.users.get(0).get("cityId"));
		loginDemo();
		while (nextStarted(c) != null) ;
		c = city(top);
		assertEquals("选择地区", ((TextView) c.findViewById(R.id.title_text)).getText().toString());
		assertEquals(4, ((ListView) c.findViewById(R.city.list)).getCount());
		// Picking a province starts the picker again with the province as fName and finishes this
		// one; 北京 and 上海 are picked directly at the top level.
		Intent next = pick(c, "广东");
		assertEquals("广东", next.getStringExtra("fName"));
		assertTrue(c.isFinishing());
		c = city(next);
		assertEquals(3, ((ListView) c.findViewById(R.city.list)).getCount());
		// Without reTo a city pick goes on to UserInfoActivity.
		assertEquals(UserInfoActivity.class.getName(), pick(c, "深圳").getComponent().getClassName());
		userHas("cityId", 3);
		assertEquals(UserInfoActivity.class.getName(), pick(city(top), "北京").getComponent().getClassName());
		userHas("cityId", 8);
		// From here on reTo is main, which the province level passes on and which makes a city
		// pick return result 17 instead.
		top.putExtra("reTo", "main");
		next = pick(city(top), "浙江");
		assertEquals("main", next.getStringExtra("reTo"));
		picked(city(next), "宁波", 7);
		picked(city(top), "上海", 9);
	}

	String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	void shows(Activity a, int id, String t) {
		waitFor(() -> text(a, id).equals(t));
		assertEquals(t, text(a, id));
	}

	@Test
	public void accountBindUnbindLogout() {
		loginDemo();
		UserAccountActivity a = Robolectric.buildActivity(UserAccountActivity.class).setup().get();
		assertEquals("绑定", text(a, R.id.qq_name));
		assertEquals("绑定", text(a, R.id.weixin_name));
		assertEquals("绑定", text(a, R.id.sina_name));
		// With no QQ account the stub cancels the authorisation at once on this thread, so the
		// toast is there without waiting.
		a.findViewById(R.id.qq_name).performClick();
		assertEquals("授权取消", ShadowToast.getTextOfLatestToast());
		UMServiceFactory.setAccount(SHARE_MEDIA.QQ, Map.of("openid", "q-1", "screen_name", "米妈QQ"));
		// WeChat's unionid reaches the app only through the platform info, as the stub bundles
		// just openid, uid and access_token.
		UMServiceFactory.setAccount(SHARE_MEDIA.WEIXIN, Map.of("unionid", "w-1", "nickname", "米妈"));
		UMServiceFactory.setAccount(SHARE_MEDIA.SINA, Map.of("uid", "s-1", "screen_name", "米妈微博"));
		a.findViewById(R.id.qq_name).performClick();
		shows(a, R.id.qq_name, "米妈QQ 解绑定");
		userHas("qqId", "q-1");
		assertEquals("米妈QQ", server.users.get(0).get("qqName"));
		a.findViewById(R.id.weixin_name).performClick();
		shows(a, R.id.weixin_name, "米妈 解绑定");
		userHas("weixinId", "w-1");
		a.findViewById(R.id.sina_name).performClick();
		shows(a, R.id.sina_name, "米妈微博 解绑定");
		userHas("sinaId", "s-1");
		a.findViewById(R.id.qq_name).performClick();
		// Tapping a bound platform asks first; chose1 is the row that goes on to unbind.
		ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.chose1).performClick();
		shows(a, R.id.qq_name, "绑定");
		userHas("qqId", null);

		// opened again, the screen shows what the server now holds
		DatabaseHelper db = new DatabaseHelper(a);
		// Waits until the local copy of the user shows both the QQ unbinding and the Weibo
		// binding; the password survives these updates.
		waitFor(() -> db.getUser().getQqId() == null && db.getUser().getSinaId() != null);
		assertEquals("123456", db.getUser().getPsd());
		a = Robolectric.buildActivity(UserAccountActivity.class).setup().get();
		assertEquals("绑定", text(a, R.id.qq_name));
		assertEquals("米妈 解绑定", text(a, R.id.weixin_name));
		assertEquals("米妈微博 解绑定", text(a, R.id.sina_name));
		// Logout starts LoginActivity, finishes this screen and clears the logged-in state in the
		// database.
		a.findViewById(R.id.logout_btn).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted(a).getComponent().getClassName());
		assertTrue(a.isFinishing());
		assertFalse(new DatabaseHelper(a).isLogin());
	}
}
