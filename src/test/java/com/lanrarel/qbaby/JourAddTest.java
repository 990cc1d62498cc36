/*
 * Drives the add-record screen end to end under Robolectric. The screen is opened from the main
 * screen's camera dialog and filled through its text field, face grid, range dialog, date picker,
 * tag list, picture picker and sound recorder, then published. Each test checks what reached the
 * server in server.jours, server.files and server.requests, the result code and extras handed
 * back, and the reward toast. The second test also passes that result back to the main screen and
 * checks the reloaded timeline. The field started links the two steps: open sets it, and the main
 * screen's receiveResult later answers that same request.
 */
package com.lanrarel.qbaby;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrarel.qbaby.activity.*;
import com.lanrarel.qbaby.activity.utils.DateUtil;
import com.lanrarel.qbaby.activity.utils.ImageBean;
import com.lanrarel.qbaby.activity.utils.ParameterConfig;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

public class JourAddTest extends JourTestCase {
	/**
	 * Set by open to the main screen's launch request, so the result can later be delivered
	 * against the intent the main screen started.
	 */
	private IntentForResult started;

	/** The main screen's quick-record choice opens the add screen (for result 18), here with the given extras. */
	private JourAddActivity open(Activity main, Intent extras) {
		// The fourth choice of the camera dialog starts JourAddActivity for result with request
		// code 18 and the extra FCN 5.
		choose(main, R.id.chose4);
		started = shadowOf(main).getNextStartedActivityForResult();
		// The add screen gets a copy of the started intent with the test's extras merged on top,
		// so FCN is kept; setup runs the activity through create, start and resume.
		JourAddActivity add = Robolectric.buildActivity(JourAddActivity.class, new Intent(started.intent).putExtras(extras)).setup().get();
		// open returns only once the picture list has drawn its first row, so callers can read
		// pictureRow straight away.
		waitFor(() -> ((ViewGroup) add.findViewById(R.jour.pic_list)).getChildCount() > 0);
		return add;
	}

	/**
	 * First row of the picture grid; in the second test it holds the two given pictures and then
	 * the add button.
	 */
	private static ViewGroup pictureRow(Activity add) {
		return (ViewGroup) ((ViewGroup) add.findViewById(R.jour.pic_list)).getChildAt(0);
	}

	/** Runs the main looper task by task and gives the result the activity had when it finished. */
	private static Intent resultAtFinish(Activity a) throws InterruptedException {
		// Steps the main looper one task at a time, for at most 1000 steps. When it is idle, a 10
		// ms sleep lets background work post its answers. The loop stops as soon as the activity
		// is finishing, so later tasks cannot change the result before it is read.
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		for (int i = 0; i < 1000 && !a.isFinishing(); i++) {
			if (looper.isIdle()) {
				Thread.sleep(10);
			} else {
				looper.runOneTask();
			}
		}
		// If 1000 steps pass and the activity has not finished, this check fails.
		assertEquals(18, shadowOf(a).getResultCode());
		return shadowOf(a).getResultIntent();
	}

	@Test
	public void textRecordWithFaceRangeDateAndTag() {
		server.jours.get(0).put("createTime", DateUtil.getCurDate() + " 00:00:00"); // not the first record of the day
		Activity main = main("demo");
		list(main, 11);
		JourAddActivity add = open(main, new Intent());
		// Publishing with no text, picture or sound is refused with a toast, and the screen stays
		// open.
		add.findViewById(R.id.title_right).performClick();
		assertEquals("请先添加内容，才能发表~", ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
		EditText text = (EditText) add.findViewById(R.jour.text);
		text.setText("会笑了");
		// The cursor sits after the three characters, so the face chosen at grid position 1 goes
		// in there as the code [fac001.
		text.setSelection(3);
		add.findViewById(R.jour.face).performClick();
		((GridView) add.findViewById(R.id.face_grid)).performItemClick(null, 1, 1);
		assertEquals("会笑了[fac001", text.getText().toString());
		add.findViewById(R.jour.range).performClick();
		// The range dialog's third choice shows as 宝爸宝妈 and is sent as visibleRange -2.
		ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.chose3).performClick();
		assertEquals("宝爸宝妈", text(add, R.jour.range));
		add.findViewById(R.jour.time).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The month passed to updateDate is zero-based, so 0 is January. Idling after the click
		// lets the posted update of the time field run.
		date.updateDate(2026, 0, 2);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2026-01-02", text(add, R.jour.time));
		add.findViewById(R.jour.tag).performClick();
		// The tag button starts TagListActivity for result with request code 11; picking row 1
		// finishes the list at once.
		IntentForResult tags = shadowOf(add).getNextStartedActivityForResult();
		is(TagListActivity.class, tags.intent);
		assertEquals(11, tags.requestCode);
		Activity tagList = tap(tags.intent, 1);
		ListView rows = (ListView) tagList.findViewById(R.id.pick_list);
		assertEquals("生日", rows.getItemAtPosition(0)); // fId 1: the name alone
		assertEquals("第一次走路", rows.getItemAtPosition(1));
		assertTrue(tagList.isFinishing());
		// The tag list's result is delivered to the add screen by hand. The chosen 第一次走路 is sent
		// as the tag with id 2.
		shadowOf(add).receiveResult(tags.intent, shadowOf(tagList).getResultCode(), shadowOf(tagList).getResultIntent());
		assertEquals("第一次走路", text(add, R.jour.tag));
		// Counting first proves that publishing adds exactly one record.
		int before = server.jours.size();
		add.findViewById(R.id.title_right).performClick();
		waitFor(() -> add.isFinishing());
		assertEquals(before + 1, server.jours.size());
		Map<String, Object> j = lastJour();
		assertEquals("会笑了[fac001", j.get("textDesp"));
		// A text-only record goes out as type 1; the record with pictures and sound in the next
		// test goes out as type 5.
		assertEquals(1, n(j.get("type")));
		assertEquals(-2, n(j.get("visibleRange")));
		assertEquals(2, n(((Map<?, ?>) j.get("tag")).get("id")));
		assertTrue(j.get("jourWhen").toString().startsWith("2026-01-02 "));
		assertEquals(18, shadowOf(add).getResultCode());
		// The reward toast uses a custom view holding the action name and the coin and score
		// increments.
		View toast = ShadowToast.getLatestToast().getView();
		assertEquals("发记录", text(toast, R.id.action));
		assertEquals("+1", text(toast, R.id.addcoins));
		assertEquals("+2", text(toast, R.id.addscores));
	}

	/** The device's recorder: stop fails while it has no sound yet. */
	@Implements(MediaRecorder.class)
	public static class DeviceRecorder extends ShadowMediaRecorder {
		/**
		 * stop throws while the recorder's output file is still empty and otherwise defers to the
		 * shadow. Writing bytes into the file is how the test turns a failing stop into a kept
		 * recording.
		 */
		@Implementation
		protected void stop() {
			if (new File(getOutputPath()).length() == 0) throw new RuntimeException("stop failed.");
			super.stop();
		}
	}

	/**
	 * The Config annotation installs DeviceRecorder for this test only.
	 */
	@Test
	@Config(shadows = DeviceRecorder.class)
	public void picturesAndSoundAreUploadedAndTheNewRecordIsMarked() throws Exception {
		Activity main = main("demo");
		ListView l = list(main, 11);
		// Two small PNG files from pictures are passed as the files extra.
		JourAddActivity add = open(main, new Intent().putExtra("files", pictures(main, "a.png", "b.png")));
		assertEquals(3, pictureRow(add).getChildCount()); // two pictures and the add button
		// Child 2 is the add button after the two pictures; its dialog's first choice opens the
		// picker.
		pictureRow(add).getChildAt(2).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.chose1).performClick();
		IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
		is(PicSelActivity.class, pick.intent);
		assertEquals(2, pick.requestCode);
		// Seven more may be picked: the nine allowed from the main screen minus the two already
		// shown.
		assertEquals(7, pick.intent.getIntExtra("TotalNum", 0));
		// the device's pictures: seven may be ticked; an eighth is refused until one is unticked
		List<String> device = onDevice(main, "c.png", "d.png", "e.png", "f.png", "g.png", "h.png", "i.png", "j.png");
		Activity picker = tap(pick.intent, 0, 1, 2, 3, 4, 5, 6, 7);
		assertEquals("最多只能选择7张图片", ShadowToast.getTextOfLatestToast());
		((ListView) picker.findViewById(R.id.pick_list)).performItemClick(null, 6, 6);
		((ListView) picker.findViewById(R.id.pick_list)).performItemClick(null, 7, 7);
		// Position 6 is unticked and position 7 ticked, so positions 0-5 and 7 are kept;
		// confirming finishes the picker.
		picker.findViewById(R.id.title_right).performClick();
		assertTrue(picker.isFinishing());
		List<?> files = (List<?>) shadowOf(picker).getResultIntent().getSerializableExtra("files");
		// k < 6 ? k : 7 maps the seventh returned picture to device position 7.
		for (int k = 0; k < 7; k++) {
			assertEquals(device.get(k < 6 ? k : 7), ((ImageBean) files.get(k)).getPath()); // c-h, then j
		}
		shadowOf(add).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		ViewGroup all = (ViewGroup) add.findViewById(R.jour.pic_list);
		// Nine pictures at four per row make rows of 4, 4 and 1. The limit is reached, so no add
		// button is drawn.
		waitFor(() -> all.getChildCount() == 3); // rows of 4, 4 and 1 picture, no add button
		assertEquals(1, ((ViewGroup) all.getChildAt(2)).getChildCount());
		add.findViewById(R.jour.sound).performClick();
		add.findViewById(R.id.record_btn).performClick();
		add.findViewById(R.id.record_btn).performClick(); // stopped at once: nothing recorded, no file kept
		// The failed stop leaves the audio folder empty.
		assertEquals(0, new File(add.getFilesDir(), "audio").listFiles().length);
		add.findViewById(R.id.record_btn).performClick();
		assertEquals("开始录音", text(add, R.id.record_btn));
		add.findViewById(R.id.record_btn).performClick();
		// While recording, exactly one file exists in the audio folder.
		File[] recorded = new File(add.getFilesDir(), "audio").listFiles();
		assertEquals(1, recorded.length);
		byte[] sound = "#!AMR\n0123456789".getBytes("UTF-8"); // the shadowed recorder writes nothing
		// The bytes make the file non-empty, so the next stop succeeds and the recording is kept;
		// the same bytes are later expected on the server.
		Files.write(recorded[0].toPath(), sound);
		// The fourth click stops the recording: the button then reads 重新录音 and the play button
		// appears.
		add.findViewById(R.id.record_btn).performClick();
		assertEquals("重新录音", text(add, R.id.record_btn));
		assertEquals(View.VISIBLE, add.findViewById(R.id.play_btn).getVisibility());
		EditText text = (EditText) add.findViewById(R.jour.text);
		text.setText("九张照片");
		text.setSelection(4);
		add.findViewById(R.jour.face).performClick();
		((GridView) add.findViewById(R.id.face_grid)).performItemClick(null, 1, 1);
		add.findViewById(R.id.title_right).performClick();
		Intent result = resultAtFinish(add);
		Map<String, Object> j = lastJour();
		// NewjourId carries the new record's id, which the main screen receives in the result.
		assertEquals(n(j.get("id")), result.getLongExtra("NewjourId", 0));
		// Waits until the uploads are attached to the stored record: nine photos and a media URL.
		waitFor(() -> list(lastJour().get("photo")).size() == 9 && lastJour().get("mediaUrl") != null);
		assertEquals(5, n(j.get("type")));
		// server.files maps the media URL to the uploaded bytes, which must match the written
		// sound exactly.
		assertArrayEquals(sound, server.files.get(j.get("mediaUrl")));
		// the password goes with each request and upload, so they all travel encrypted
		assertTrue(server.requests.contains("https://www.photo-upload.example/app/Upload"));
		// Any Service or Upload request over plain http fails the test, with the request as the
		// message.
		for (String r : server.requests) assertFalse(r, r.startsWith("http:") && r.matches(".*/(Service|Upload)"));
		// the pictures reach the server in the order chosen
		List<ImageBean> mine = ParameterConfig.selectedPicList;
		assertEquals(9, mine.size());
		for (int k = 0; k < 9; k++) {
			// Each stored photo name ends in "_" plus the local file name at the same index.
			assertTrue(list(j.get("photo")).get(k).toString().endsWith("_" + new File(mine.get(k).getPath()).getName()));
		}
		// back on the main screen: page one again, the new record shown from its own pictures, its face as an image
		shadowOf(main).receiveResult(started.intent, 18, result);
		waitFor(() -> text(row(l, 0), R.item.text1).equals("九张照片[fac001"));
		View r = row(l, 0);
		Spanned s = (Spanned) ((TextView) r.findViewById(R.item.text1)).getText();
		ImageSpan[] face = s.getSpans(0, s.length(), ImageSpan.class);
		assertEquals(1, face.length);
		// The face ImageSpan ends where the text ends, because the face code was inserted last.
		assertEquals(s.length(), s.getSpanEnd(face[0]));
		for (int k = 0; k < 9; k++) {
			// The row loads the pictures in reverse order, so PICS[k] shows mine[8 - k].
			// ImageLoader keys end in _WxH, which is why only the prefix up to "_" is compared.
			assertTrue(uri(r, PICS[k]).startsWith(Uri.fromFile(new File(mine.get(8 - k).getPath())) + "_"));
		}
		// Still the header plus page one: 11 rows.
		assertEquals(11, l.getAdapter().getCount());
	}
}
