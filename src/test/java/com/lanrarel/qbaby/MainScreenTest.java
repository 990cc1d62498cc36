/*
 * Drives the main screen after logging in as different accounts from the server's data. It covers
 * the state with no baby, the header's baby and parent pictures and which screen each opens by
 * role, and the camera dialog's four ways to record. It also checks timeline refresh and paging
 * and the first-use note that is shown once. Each check reads the started intents, dialogs, toasts
 * and list rows that the screen produces.
 */
package com.lanrarel.qbaby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.widget.AbsListView.OnScrollListener.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.lanrarel.qbaby.activity.*;
import com.lanrarel.qbaby.activity.model.Relationship;
import com.lanrarel.qbaby.activity.utils.ImageBean;
import com.lanrarel.qbaby.db.DatabaseHelper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class MainScreenTest extends JourTestCase {

	@Test
	public void withoutBabyOffersAddingOneOrAnInviteCode() {
		// The account xin has no baby, so the title keeps the default 记录.
		Activity main = main("xin");
		assertEquals("记录", text(main, R.id.title_text));
		main.findViewById(R.id.add_baby_btn).performClick();
		is(BabyAddActivity.class, nextStarted(main));
		main.findViewById(R.id.code_btn).performClick();
		is(InventActivity.class, nextStarted(main));
	}

	@Test
	public void headerShowsBabyAndParentsAndOpensScreensByRole() {
		// A birthday fourteen months back shows as 1岁2个月.
		server.babies.get(0).put("birthday", monthsAgo(14));
		Activity main = main("demo");
		list(main, 11);
		assertEquals("小米", text(main, R.id.title_text));
		assertEquals("1岁2个月", text(main, R.id.baby_birth));
		// shows compares the first pixel with the colour derived from the path's hash, so each
		// head must show its own picture.
		waitFor(() -> shows(main, R.id.baby_head, "seed/b1.png") && shows(main, R.id.mo_head, "seed/u1.png")
				&& shows(main, R.id.fa_head, "seed/u2.png"));
		assertTrue(shows(main, R.id.fa_head, "seed/u2.png"));
		main.findViewById(R.id.baby_head).performClick();
		IntentForResult edit = shadowOf(main).getNextStartedActivityForResult();
		is(BabyEditActivity.class, edit.intent);
		// For demo, the baby head opens the edit screen for result with request code 17, passing
		// the relationship of baby 1.
		assertEquals(17, edit.requestCode);
		assertEquals(1, ((Relationship) edit.intent.getSerializableExtra("Relationship")).getBaby().getId());
		shadowOf(main).clearNextStartedActivities();
		main.findViewById(R.id.fa_head).performClick(); // the father is there: nothing to invite
		assertNull(nextStarted(main));

		Activity yeye = main("yeye"); // grandfather: neither creator nor parent
		list(yeye, 11);
		yeye.findViewById(R.id.baby_head).performClick();
		// For this viewer the baby head opens BabyInfoActivity instead, with only the baby id.
		Intent info = is(BabyInfoActivity.class, nextStarted(yeye));
		assertEquals(1, info.getIntExtra("babyId", 0));

		Activity wang = main("wang"); // mother of 豆豆, who has no father yet
		// Two records plus the header make three rows.
		list(wang, 3);
		assertEquals("豆豆", text(wang, R.id.title_text));
		waitFor(() -> shows(wang, R.id.mo_head, "seed/u6.png"));
		assertTrue(shows(wang, R.id.mo_head, "seed/u6.png"));
		wang.findViewById(R.id.fa_head).performClick();
		// With no father, the father head opens the invite screen with the text 邀请爸爸加入.
		Intent invite = is(InventCodeActivity.class, nextStarted(wang));
		assertEquals("邀请爸爸加入", invite.getStringExtra("info"));
	}

	@Test
	public void cameraButtonOffersFourWaysToRecord() throws Exception {
		Activity main = main("demo");
		list(main, 11);
		choose(main, R.id.chose1);
		Intent pick = is(PicSelActivity.class, nextStarted(main));
		// From the main screen the picker allows nine pictures and is told it came from screen 1.
		assertEquals(9, pick.getIntExtra("TotalNum", 0));
		assertEquals(1, pick.getIntExtra("fromAct", 0));
		// The pictures go into the media store before the picker opens, so it lists them; tap
		// picks the second one.
		List<String> device = onDevice(main, "m.png", "n.png");
		Activity picker = tap(pick, 1);
		picker.findViewById(R.id.title_right).performClick();
		assertTrue(picker.isFinishing());
		// The picker starts JourAddActivity itself instead of returning a result.
		Intent toAdd = is(JourAddActivity.class, nextStarted(picker));
		assertEquals(device.get(1), ((ImageBean) ((List<?>) toAdd.getSerializableExtra("files")).get(0)).getPath());
		Activity adding = Robolectric.buildActivity(JourAddActivity.class, toAdd).setup().get();
		ViewGroup pics = (ViewGroup) adding.findViewById(R.jour.pic_list);
		waitFor(() -> pics.getChildCount() > 0);
		assertEquals(2, ((ViewGroup) pics.getChildAt(0)).getChildCount()); // the picture and the add button
		shadowOf(main).clearNextStartedActivities();
		choose(main, R.id.chose2); // no memory card
		assertEquals("内存卡不存在", ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted(main));
		// With storage mounted, the second choice asks the camera for a photo with an output file,
		// using request code 1.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		choose(main, R.id.chose2);
		IntentForResult photo = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, photo.intent.getAction());
		assertEquals(1, photo.requestCode);
		assertNotNull(photo.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		choose(main, R.id.chose3);
		Intent video = is(VideoTakeActivity.class, nextStarted(main));
		// The third choice opens the video screen with backTo 3.
		assertEquals(3, video.getIntExtra("backTo", 0));
		choose(main, R.id.chose4);
		IntentForResult add = shadowOf(main).getNextStartedActivityForResult();
		is(JourAddActivity.class, add.intent);
		assertEquals(5, add.intent.getIntExtra("FCN", 0));
		assertEquals(18, add.requestCode);
	}

	@Test
	public void pullReloadsPageOneAndTheEndOfTheListLoadsTheNext() throws Exception {
		Activity main = main("demo");
		ListView l = list(main, 11);
		assertEquals("第一次自己扶着沙发站起来了[fac001", text(row(l, 0), R.item.text1));
		// 20 s after the screen shows, page one is asked for again and replaces the rows
		server.jours.get(0).put("textDesp", "改过的一条");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
		waitFor(() -> text(row(l, 0), R.item.text1).equals("改过的一条"));
		assertEquals(11, l.getAdapter().getCount());
		for (int k = -1; k < 10; k++) { // a new record, and ten older than all others
			Map<String, Object> j = new LinkedHashMap<String, Object>(server.jours.get(1));
			j.put("id", 100 + k);
			j.put("textDesp", k < 0 ? "新的一条" : "补记" + k);
			// k from 0 to 9 gives dates 2000-01-10 to 2000-01-19, older than the rest; k = -1
			// gives a 2099 date, the newest record.
			j.put("jourWhen", k < 0 ? "2099-01-01 00:00:00" : "2000-01-1" + k + " 00:00:00");
			j.put("photo", new ArrayList<Object>());
			server.jours.add(j);
		}
		View pull = main.findViewById(R.id.main_refreshlayout);
		// Dragging down from 20 to 300 pulls the refresh layout and reloads page one.
		drag(pull, 20, 300);
		waitFor(() -> text(row(l, 0), R.item.text1).equals("新的一条"));
		assertEquals("新的一条", text(row(l, 0), R.item.text1));
		assertEquals(11, l.getAdapter().getCount());
		// 24 records: pages of 10, 10 and 4; each scroll to the end asks for the next page once, in order
		l.setSelection(l.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		// The list's scroll listener is read from its field, so the three scroll states can be fed
		// to it directly.
		AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(l, "mOnScrollListener");
		for (int state : new int[] { SCROLL_STATE_TOUCH_SCROLL, SCROLL_STATE_FLING, SCROLL_STATE_IDLE }) {
			scroll.onScrollStateChanged(l, state); // a fling to the end passes three states
		}
		waitFor(() -> l.getAdapter().getCount() > 11);
		// The pause and idle let any second request arrive, so 21 shows that exactly one page was
		// added.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(21, l.getAdapter().getCount());
		scrollToEnd(l, pull);
		// Header plus all 24 records: 25 rows.
		assertEquals(25, l.getAdapter().getCount());
		assertEquals("外公讲故事", text(row(l, 12), R.item.text1));
		for (int k = 0; k < 10; k++) {
			// The ten oldest come last, newest first: 补记9 (2000-01-19) down to 补记0.
			assertEquals("补记" + (9 - k), text(row(l, 14 + k), R.item.text1));
		}
		scrollToEnd(l, pull);
		// Once all pages are in, another scroll to the end adds nothing.
		assertEquals(25, l.getAdapter().getCount());
	}

	/** Jumps to the last row, drags the list on up and lets the answers come. */
	private static void scrollToEnd(ListView l, View pull) throws InterruptedException {
		// Jumps to the last row, then drags up from 300 to 200 on the refresh layout. Ten rounds
		// of a 50 ms idle and a 30 ms sleep give the background answers time to land.
		l.setSelection(l.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		drag(pull, 300, 200);
		for (int k = 0; k < 10; k++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(30);
		}
	}

	@Test
	public void emptyTimelineShowsTheFirstUseNoteOnce() {
		// Removing every record of baby 2 leaves wang's timeline empty.
		server.jours.removeIf(j -> n(j.get("babyId")) == 2);
		Activity main = main("wang");
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog note = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(note.isShowing());
		assertEquals(View.VISIBLE, main.findViewById(R.id.first_note).getVisibility());
		note.getWindow().findViewById(R.id.chose1).performClick();
		// The note's first choice closes it and stores the noted flag in the database.
		assertTrue(!note.isShowing() && new DatabaseHelper(main).isNoted());
		// A second main screen still shows the first_note view, but opens no new dialog: the
		// latest dialog is still the first one.
		Activity again = Robolectric.buildActivity(MainFramentActvity.class).setup().get();
		waitFor(() -> again.findViewById(R.id.first_note) != null && again.findViewById(R.id.first_note).isShown());
		assertTrue(again.findViewById(R.id.first_note).isShown());
		assertSame(note, ShadowAlertDialog.getLatestAlertDialog());
	}
}
