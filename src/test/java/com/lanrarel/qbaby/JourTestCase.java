package com.lanrarel.qbaby;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrarel.qbaby.activity.LoginActivity;
import com.lanrarel.qbaby.activity.MainFramentActvity;
import com.lanrarel.qbaby.activity.utils.ImageBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** Helpers for the main screen, timeline and add-record tests. */
public abstract class JourTestCase extends ServerTestCase {
	static final String FILES = "http://app-service.example/files/";
	/**
	 * The nine picture slots of a timeline row, in slot order.
	 */
	static final int[] PICS = { R.jour.pic01, R.jour.pic02, R.jour.pic03, R.jour.pic04, R.jour.pic05, R.jour.pic06, R.jour.pic07,
			R.jour.pic08, R.jour.pic09 };

	/** Logs in with the account and opens the launcher's main screen. */
	protected Activity main(String account) {
		// All test accounts share this password.
		final LoginActivity login = login(account, "123456");
		waitFor(() -> login.isFinishing());
		// Built only after the login finished, so the screen opens as logged in.
		Activity main = Robolectric.buildActivity(MainFramentActvity.class).setup().get();
		// Drops starts made during setup, so a test sees only what its own clicks start.
		shadowOf(main).clearNextStartedActivities();
		return main;
	}

	/** Waits until the timeline holds count rows, header included. */
	protected ListView list(Activity main, int count) {
		ListView l = (ListView) main.findViewById(R.id.main_list);
		// The adapter stays null until the screen sets it.
		waitFor(() -> l.getAdapter() != null && l.getAdapter().getCount() == count);
		org.junit.Assert.assertEquals(count, l.getAdapter().getCount());
		return l;
	}

	/** Checks that the intent opens the screen c. */
	static Intent is(Class<?> c, Intent i) {
		org.junit.Assert.assertEquals(c.getName(), i.getComponent().getClassName());
		return i;
	}

	static View row(ListView l, int i) {
		// Position 0 is the header, so record i sits at i + 1. A new view is built each time
		// because no convertView is passed.
		return l.getAdapter().getView(i + 1, null, l);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** The address an image view was last asked to load (ImageLoader's key: address_WxH). */
	static String uri(View v, int id) {
		return ImageLoader.getInstance().getLoadingUriForView((ImageView) v.findViewById(id));
	}

	/** The stand-in server colours each generated picture after its path. */
	static boolean shows(Activity a, int id, String path) {
		Drawable d = ((ImageView) a.findViewById(id)).getDrawable();
		// Only the low 24 bits are compared, because the alpha is forced to 0xff when the colour
		// is drawn.
		return d instanceof BitmapDrawable && (((BitmapDrawable) d).getBitmap().getPixel(0, 0) & 0xffffff) == (path.hashCode() & 0xffffff);
	}

	/** Opens the camera button's dialog on the main screen and picks one of its choices. */
	static void choose(Activity main, int id) {
		main.findViewById(R.id.title_right).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(id).performClick();
	}

	/** A finger moved from one height to another over the view. */
	static void drag(View v, float from, float to) {
		long t = android.os.SystemClock.uptimeMillis();
		// Five moves 20 ms apart, then the lift at 120 ms; 100 ms of idling then runs the work
		// posted by the gesture.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, from, 0));
		for (int k = 1; k <= 5; k++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * k, MotionEvent.ACTION_MOVE, 100, from + (to - from) * k / 5, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, to, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** First day of the month n months ago. */
	static String monthsAgo(int n) {
		Calendar c = Calendar.getInstance();
		// The day is set first so the result is always the 1st; for example, n = 14 in March gives
		// 1 January of the year before.
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.add(Calendar.MONTH, -n);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	/** Small real PNG files in the app's files dir, as picture beans. */
	static ArrayList<ImageBean> pictures(Activity a, String... names) throws Exception {
		ArrayList<ImageBean> l = new ArrayList<ImageBean>();
		for (String name : names) {
			// The ARGB_8888 config keeps the full colour that shows() reads back.
			Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
			// The colour comes from the name's hash with full alpha, so each file can be
			// recognised by its first pixel.
			b.eraseColor(0xff000000 | name.hashCode());
			File f = new File(a.getFilesDir(), name);
			FileOutputStream out = new FileOutputStream(f);
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			ImageBean bean = new ImageBean();
			bean.setPath(f.getPath());
			l.add(bean);
		}
		return l;
	}

	/** The device's media store: the picture rows inserted into it. */
	public static class Pictures extends ContentProvider {
		/**
		 * Rows come back in insertion order; insert returns the new row count as the id, starting
		 * at 1.
		 */
		final List<String> paths = new ArrayList<String>();

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Only the DATA column is offered, whatever projection, selection or order is asked
			// for.
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			for (String path : paths) c.addRow(new Object[] { path });
			return c;
		}

		public Uri insert(Uri uri, ContentValues values) {
			paths.add(values.getAsString(MediaStore.Images.Media.DATA));
			return ContentUris.withAppendedId(uri, paths.size());
		}

		public String getType(Uri uri) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Writes the pictures and inserts them into the device's media store; gives their paths. */
	static List<String> onDevice(Activity a, String... names) throws Exception {
		// Each call registers a new provider under the media store's authority, so paths from an
		// earlier call are not kept.
		Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
		List<String> paths = new ArrayList<String>();
		for (ImageBean b : pictures(a, names)) {
			ContentValues v = new ContentValues();
			v.put(MediaStore.Images.Media.DATA, b.getPath());
			a.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
			paths.add(b.getPath());
		}
		return paths;
	}

	protected Map<String, Object> lastJour() {
		// The last entry in the server's list of records.
		return server.jours.get(server.jours.size() - 1);
	}

	static int n(Object o) {
		// Takes any Number type, whatever type the stored value has.
		return ((Number) o).intValue();
	}

	static List<?> list(Object o) {
		return (List<?>) o;
	}
}
