/*
 * Checks how MainlistAdapter lays out timeline rows. It starts with the rows the main screen
 * builds from the server's records: each row's view type, pictures, face images, tag, creator,
 * date and age, and what a tap opens. It then takes a single record built in memory that stands
 * for the one just added, whose pictures come from ParameterConfig.selectedPicList. The server
 * data is changed before main loads it, so the changes reach the rows.
 */
package com.lanrarel.qbaby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrarel.qbaby.activity.*;
import com.lanrarel.qbaby.activity.model.Baby;
import com.lanrarel.qbaby.activity.model.Jour;
import com.lanrarel.qbaby.activity.model.Relationship;
import com.lanrarel.qbaby.activity.model.User;
import com.lanrarel.qbaby.activity.utils.DateUtil;
import com.lanrarel.qbaby.activity.utils.ImageBean;
import com.lanrarel.qbaby.activity.utils.ParameterConfig;
import com.lanrarel.qbaby.adapter.MainlistAdapter;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TimelineRowsTest extends JourTestCase {

	/**
	 * Each face code in the text becomes an ImageSpan, so this counts the faces that were turned
	 * into images.
	 */
	static int faces(View row) {
		Spanned s = (Spanned) ((TextView) row.findViewById(R.item.text1)).getText();
		return s.getSpans(0, s.length(), ImageSpan.class).length;
	}

	/**
	 * The id of the Jour handed to the next activity started from the main screen.
	 */
	static long opened(Activity main) {
		return ((Jour) is(JourActivity.class, shadowOf(main).getNextStartedActivity()).getSerializableExtra("jour")).getId();
	}

	@Test
	public void rowsOfEveryKindFromServerData() {
		// A birthday 14 months back and a record at today's first second give the row today's date
		// and the age 1岁2个月.
		server.babies.get(0).put("birthday", monthsAgo(14));
		server.jours.get(0).put("jourWhen", DateUtil.getCurDate() + " 00:00:01");
		server.jours.get(1).put("tag", Collections.singletonMap("id", 99)); // a tag the app does not know
		Activity main = main("demo");
		ListView l = list(main, 11);
		// The list wraps the adapter because it has header views; the wrapped one is asked so that
		// positions count records without the headers.
		MainlistAdapter a = (MainlistAdapter) ((HeaderViewListAdapter) l.getAdapter()).getWrappedAdapter();
		// By the rows checked below, 1 to 3 follow the picture count (four pictures still give 3),
		// 4 is a video and 5 a row without pictures.
		int[] kinds = { 1, 5, 2, 4, 3, 5, 3, 5, 1, 5 };
		for (int i = 0; i < kinds.length; i++) {
			assertEquals("row " + i, kinds[i], a.getItemViewType(i));
		}
		View r = row(l, 0); // one picture, a face, tag 走路 (fId 2), the user's own, today
		assertTrue(uri(r, R.jour.pic01).startsWith(FILES + "seed/p1.png_"));
		assertEquals("第一次自己扶着沙发站起来了[fac001", text(r, R.item.text1));
		assertEquals(1, faces(r));
		assertEquals("第一次走路", text(r, R.jour.tag_name));
		assertEquals("我", text(r, R.jour.creator));
		Calendar now = Calendar.getInstance();
		// Month with a trailing dot, then the day, as date2Str gives for a date in the current
		// year.
		assertEquals((now.get(Calendar.MONTH) + 1) + ".", text(r, R.jour.time1));
		assertEquals("" + now.get(Calendar.DATE), text(r, R.jour.time2));
		assertEquals("1岁2个月", text(r, R.jour.time3));
		r.performClick();
		assertEquals(1, opened(main));
		r = row(l, 1); // text with two faces by the father, unknown tag
		assertEquals(2, faces(r));
		assertEquals("小米爸爸", text(r, R.jour.creator));
		assertNotEquals(View.VISIBLE, r.findViewById(R.jour.tag_ll).getVisibility());
		assertEquals(View.GONE, r.findViewById(R.jour.pic01).getVisibility());
		r = row(l, 2); // two pictures, tag 旅行 (fId 1)
		assertTrue(uri(r, R.jour.pic01).startsWith(FILES + "seed/p2.png_"));
		assertTrue(uri(r, R.jour.pic02).startsWith(FILES + "seed/p3.png_"));
		assertEquals("旅行", text(r, R.jour.tag_name));
		r = row(l, 3); // video
		assertTrue(uri(r, R.id.play_pic).startsWith(FILES + "seed/v1.png_"));
		r.findViewById(R.id.play_video).performClick();
		assertEquals("seed/v1.mp4", is(VideoPlayerActivity.class, shadowOf(main).getNextStartedActivity()).getStringExtra("strVideoUrl"));
		r = row(l, 4); // four pictures in order, the grid's fifth and sixth slots kept, the last row gone
		for (int k = 0; k < 4; k++) {
			assertTrue(uri(r, PICS[k]).startsWith(FILES + "seed/p" + (4 + k) + ".png_"));
		}
		assertEquals(View.INVISIBLE, r.findViewById(R.jour.pic05).getVisibility());
		assertEquals(View.GONE, r.findViewById(R.jour.pic07).getVisibility());
		r = row(l, 6); // three pictures with a sound of 21 seconds
		assertEquals(View.VISIBLE, r.findViewById(R.id.player).getVisibility());
		assertEquals("00:21", text(r, R.id.play_time));
		r.findViewById(R.id.play_music).performClick();
		// The sound row's play button opens the record instead of playing in place.
		assertEquals(7, opened(main));
	}

	/** The record just added shows its own pictures, from the list's last index down. */
	@Test
	public void newRecordShowsItsOwnPicturesFromTheLastDown() {
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		Baby baby = new Baby();
		baby.setBirthday("2025-06-18");
		// Set on the static ParameterConfig, since this test opens no screen that would set it.
		ParameterConfig.relation = new Relationship();
		ParameterConfig.relation.setBaby(baby);
		Jour j = new Jour();
		j.setId(42);
		j.setType(2);
		j.setJourWhen("2026-01-02 10:00:00");
		for (int n = 1; n <= 9; n++) {
			ImageBean b = new ImageBean();
			b.setPath("/sdcard/p" + (n - 1) + ".jpg");
			// The list grows by one picture per round and a new adapter is built each time, so
			// round n shows n pictures.
			ParameterConfig.selectedPicList.add(b);
			// 42 is j's id, which makes j the record that takes the pictures of selectedPicList.
			MainlistAdapter a = new MainlistAdapter(act, Arrays.asList(j), 42, null, new User());
			View r = a.getView(0, null, new FrameLayout(act));
			assertEquals(Math.min(n, 3), a.getItemViewType(0));
			for (int k = 0; k < n; k++) {
				// Slot k holds the list's entry n-1-k: with three pictures slot 0 shows p2, slot 1
				// p1 and slot 2 p0.
				assertTrue(n + " pictures, slot " + k, uri(r, PICS[k]).startsWith("file:///sdcard/p" + (n - 1 - k) + ".jpg_"));
			}
			// From 3 to 8 pictures the slot after the last is not visible; with 9 every slot is
			// filled.
			if (n > 2 && n < 9) {
				assertNotEquals(View.VISIBLE, r.findViewById(PICS[n]).getVisibility());
			}
		}
	}
}
