/*
 * Checks the wiki screens against the server: the home screen's keywords, category icons and links
 * for the stored age, the age picker that stores a new age and reopens the home screen, and the
 * article list that loads further pages as it is flung to its end. The age comes from the app
 * database, which age writes to directly. The list field is shared by toEnd and rows and set in
 * articlesPageByPage.
 */
package com.lanrarel.qbaby;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrarel.qbaby.activity.AgeActivity;
import com.lanrarel.qbaby.activity.SearchResultActivity;
import com.lanrarel.qbaby.activity.WebPageActivity;
import com.lanrarel.qbaby.activity.WikiActivity;
import com.lanrarel.qbaby.activity.WikiListActivity;
import com.lanrarel.qbaby.activity.model.Article;
import com.lanrarel.qbaby.db.DatabaseHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class WikiTest extends ServerTestCase {
	ListView list;

	void age(String age) {
		// Writes the AGE setting straight into user_config before the screen is opened.
		new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase().execSQL(
				"INSERT OR REPLACE INTO user_config (configKey, configValue) VALUES (?, ?)", new Object[] { "AGE", age });
	}

	WikiActivity wiki() {
		WikiActivity w = Robolectric.buildActivity(WikiActivity.class).setup().get();
		// Done once the first keyword is filled or a toast has appeared.
		waitFor(() -> text(w, R.id.word1).length() > 0 || ShadowToast.getLatestToast() != null);
		return w;
	}

	String text(WikiActivity w, int id) {
		return ((TextView) w.findViewById(id)).getText().toString();
	}

	int icon(WikiActivity w, int id) {
		// The resource the drawable was made from, to compare with R.drawable ids.
		return shadowOf(((ImageView) w.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	Intent click(WikiActivity w, int id) {
		w.findViewById(id).performClick();
		return nextStarted(w);
	}

	@Test
	public void wikiHomeByAge() {
		loginDemo();
		WikiActivity w = wiki();
		// With no age stored the button reads 年龄 and the categories carry ageId 1.
		assertEquals("年龄", text(w, R.id.title_right));
		assertEquals("辅食", text(w, R.id.word1));
		assertEquals("吐奶", text(w, R.id.word6));
		Intent i = click(w, R.id.word2);
		assertEquals(SearchResultActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("湿疹", i.getStringExtra("word"));
		i = click(w, R.wiki.wiki3);
		assertEquals(WikiListActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("早教", i.getStringExtra("sortName"));
		assertEquals(3, i.getIntExtra("sortId", 0));
		assertEquals(1, i.getIntExtra("ageId", 0));
		assertEquals(R.drawable.icon_age_1_3, icon(w, R.wiki.wiki3));
		// the age button: the age picker stores the choice and opens the wiki again
		Intent picker = click(w, R.id.title_right);
		assertEquals(AgeActivity.class.getName(), picker.getComponent().getClassName());
		assertTrue(w.isFinishing());
		// Row 4 is 4-6岁; choosing it opens the wiki again, whose categories then carry ageId 5.
		Activity ages = tap(picker, 4);
		assertEquals("4-6岁", ((ListView) ages.findViewById(R.id.pick_list)).getItemAtPosition(4));
		assertEquals(WikiActivity.class.getName(), nextStarted(ages).getComponent().getClassName());
		assertTrue(ages.isFinishing());
		w = wiki();
		assertEquals("4-6岁", text(w, R.id.title_right));
		assertEquals("幼小衔接", text(w, R.id.word1));
		assertEquals("识字", text(w, R.id.word6));
		i = click(w, R.wiki.wiki8);
		assertEquals("安全", i.getStringExtra("sortName"));
		assertEquals(40, i.getIntExtra("sortId", 0));
		assertEquals(5, i.getIntExtra("ageId", 0));
		assertEquals(R.drawable.icon_age_4_8, icon(w, R.wiki.wiki8));
	}

	@Test
	public void ageBlocksOfIcons() {
		age("2");
		// Ages 3 and 4 share one icon; age 6 gets icon_age_1_2, and that slot takes no clicks.
		assertEquals(R.drawable.icon_age_2_1, icon(wiki(), R.wiki.wiki1));
		age("3");
		WikiActivity w = wiki();
		assertEquals(R.drawable.icon_age_3_2, icon(w, R.wiki.wiki2));
		assertEquals(18, click(w, R.wiki.wiki2).getIntExtra("sortId", 0));
		age("4");
		assertEquals(R.drawable.icon_age_3_2, icon(wiki(), R.wiki.wiki2));
		age("6");
		w = wiki();
		assertEquals(R.drawable.icon_age_1_2, icon(w, R.wiki.wiki2));
		assertFalse(w.findViewById(R.wiki.wiki2).hasOnClickListeners());
	}

	void toEnd(WikiListActivity a) {
		// Each round is a fling upwards: DOWN at 440, four moves of 95 px to 60, UP at 60 within
		// 50 ms. It repeats up to six times and stops once the last row shows.
		int k = 0;
		do {
			long t = SystemClock.uptimeMillis();
			a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 440, 0));
			for (int m = 1; m <= 4; m++) a.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * m, MotionEvent.ACTION_MOVE, 200, 440 - 95 * m, 0));
			a.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 200, 60, 0));
		} while (++k < 6 && list.getLastVisiblePosition() < list.getCount() - 1);
	}

	void rows(int n) {
		// getCount needs an adapter, so a missing one counts as not yet loaded.
		waitFor(() -> list.getAdapter() != null && list.getCount() == n);
		assertEquals(n, list.getCount());
	}

	@Test
	public void articlesPageByPage() {
		loginDemo();
		Intent in = new Intent(RuntimeEnvironment.getApplication(), WikiListActivity.class).putExtra("sortName", "早教").putExtra("sortId", 3).putExtra("ageId", 1);
		WikiListActivity a = Robolectric.buildActivity(WikiListActivity.class, in).setup().get();
		list = (ListView) a.findViewById(R.wiki.list);
		// Pages of ten: 10, then 20, then 23 when the last page brings three.
		rows(10);
		assertEquals("0-1岁早教要点（1）", ((Article) list.getItemAtPosition(0)).getTitle());
		toEnd(a);
		rows(20);
		toEnd(a);
		rows(23);
		toEnd(a);
		// 1.5 s of real time with the looper running, so a late page or toast would have shown.
		long until = System.currentTimeMillis() + 1500;
		waitFor(() -> System.currentTimeMillis() > until);
		assertEquals(23, list.getCount());
		assertNull(ShadowToast.getLatestToast());
		// Row 21 is the 22nd article, matching （22） in titleRe.
		shadowOf(list).performItemClick(21);
		Intent web = nextStarted(a);
		assertEquals(WebPageActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("article/322.html", web.getStringExtra("pageUrl"));
		assertEquals("育儿知识", web.getStringExtra("title"));
		assertEquals("0-1岁早教小知识（22）", web.getStringExtra("titleRe"));
		assertEquals("关键词：早教 0-1岁", web.getStringExtra("subtitle"));
		assertEquals("322", web.getStringExtra("id"));
		assertEquals("1", web.getStringExtra("type"));
		// A list opened for ageId 2 answers with the toast 已经是最后一篇.
		Robolectric.buildActivity(WikiListActivity.class, in.putExtra("ageId", 2)).setup();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("已经是最后一篇", ShadowToast.getTextOfLatestToast());
	}
}
