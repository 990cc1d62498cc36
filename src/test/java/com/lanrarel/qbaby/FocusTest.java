/*
 * Exercises the news feed screen with synthetic touches. One helper builds a drag from a down,
 * four evenly spaced moves and an up; another drags upward until the list grows or shows its last
 * row. The test checks the login prompt, pull-down refresh, horizontal swipes between categories,
 * the tab buttons, page loading up to a cap, and opening an item in the web page screen.
 */
package com.lanrarel.qbaby;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrarel.qbaby.activity.BabyNewsFocusActivity;
import com.lanrarel.qbaby.activity.WebPageActivity;
import com.lanrarel.qbaby.activity.model.BabyNews;
import com.lanrarel.qbaby.activity.utils.DateUtil;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class FocusTest extends ServerTestCase {
	/**
	 * Set by the test before any helper runs: row, title, rows and toEnd all read list, and swipe
	 * sends its events to act.
	 */
	BabyNewsFocusActivity act;
	ListView list;

	BabyNews row(int i) {
		return (BabyNews) list.getAdapter().getItem(i);
	}

	String title(int i) {
		return row(i).getList().get(0).getTitle();
	}

	void rows(String first, int count) {
		// title(0) is the first item of row 0, so the wait holds only once the expected category
		// and page have loaded, not just any rows of that count.
		waitFor(() -> list.getAdapter() != null && list.getCount() == count && title(0).equals(first));
		assertEquals(first, title(0));
		assertEquals(count, list.getCount());
	}

	void swipe(float x0, float y0, float x1, float y1) {
		long t = SystemClock.uptimeMillis();
		act.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		// Moves land at 1/4, 2/4, 3/4 and the full distance, 10 ms apart. swipe(200, 440, 200, 60)
		// passes y = 345, 250, 155 and 60.
		for (int k = 1; k <= 4; k++) act.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * k, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * k / 4, y0 + (y1 - y0) * k / 4, 0));
		act.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x1, y1, 0));
	}

	/** drags the list up until it rests at its last row (a drag lets the list settle: rows grow as their pictures come) */
	void toEnd() throws InterruptedException {
		int n = list.getCount();
		// Repeats the drag until a load adds rows or the last row becomes visible.
		do {
			swipe(200, 440, 200, 60);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			Thread.sleep(300);
			shadowOf(Looper.getMainLooper()).idle();
		} while (list.getCount() == n && list.getLastVisiblePosition() < n - 1);
	}

	@Test
	public void categoriesWindowsPagingAndRefresh() throws InterruptedException {
		act = Robolectric.buildActivity(BabyNewsFocusActivity.class).setup().get();
		// Before login, the screen only shows the 请先登录 toast.
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		loginDemo();
		act = Robolectric.buildActivity(BabyNewsFocusActivity.class).setup().get();
		list = (ListView) act.findViewById(R.id.list);
		String today = DateUtil.getCurDate();
		rows("折纸小船", 4);
		assertEquals(today, row(0).getDateStr());
		assertEquals(DateUtil.getBeforeDate(today, 3), row(3).getDateStr());
		Map<String, Object> fresh = new HashMap<String, Object>(server.news.get(0));
		fresh.put("title", "新的一天");
		server.news.add(0, fresh);
		// A downward drag refreshes the list and brings the newly inserted item to the head.
		swipe(200, 200, 200, 460);
		rows("新的一天", 4);
		// A right-to-left swipe moves to the next category, whose tab tv2 turns #fb135c.
		swipe(600, 300, 100, 300);
		rows("秋冬叠穿小技巧", 4);
		assertEquals(Color.parseColor("#fb135c"), ((TextView) act.findViewById(R.id.tv2)).getCurrentTextColor());
		swipe(600, 300, 100, 300);
		rows("南瓜小米粥", 4);
		swipe(100, 300, 600, 300);
		rows("秋冬叠穿小技巧", 4);
		swipe(100, 300, 600, 300);
		rows("新的一天", 4);
		act.findViewById(R.id.btn3).performClick();
		rows("南瓜小米粥", 4);
		// Each drag to the end adds 4 rows up to a cap of 35: p = 2 gives 8, and p = 9 gives
		// min(35, 36) = 35. The last row's date is count - 1 days before today.
		for (int p = 2; p <= 9; p++) {
			toEnd();
			rows("南瓜小米粥", Math.min(35, 4 * p));
			assertEquals(DateUtil.getBeforeDate(today, list.getCount() - 1), row(list.getCount() - 1).getDateStr());
		}
		toEnd();
		// After the cap, one more drag must add nothing, even after 1.5 s.
		long until = System.currentTimeMillis() + 1500;
		waitFor(() -> System.currentTimeMillis() > until);
		assertEquals(35, list.getCount());
		act.findViewById(R.id.btn2).performClick();
		rows("秋冬叠穿小技巧", 4);
		toEnd();
		rows("秋冬叠穿小技巧", 8);
		// Clicking an item's picture opens the web page with title 萌宝穿衣 and that item's detail
		// URL.
		list.getChildAt(0).findViewById(R.id.iv1).performClick();
		Intent web = nextStarted(act);
		assertEquals(WebPageActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("萌宝穿衣", web.getStringExtra("title"));
		assertEquals(row(list.getFirstVisiblePosition()).getList().get(0).getDetailUrl(), web.getStringExtra("pageUrl"));
	}
}
