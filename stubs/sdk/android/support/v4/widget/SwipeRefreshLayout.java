// Stand-in for the unavailable support library's SwipeRefreshLayout: calls onRefresh when its content is pulled down at the top.
package android.support.v4.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class SwipeRefreshLayout extends FrameLayout {

	public interface OnRefreshListener {
		void onRefresh();
	}

	/** How far (px) the finger must move down from where it went down. */
	private static final int PULL_DISTANCE = 100;

	private OnRefreshListener listener;
	private boolean refreshing;
	private int[] colors = new int[0];
	private float downY;
	private final Paint paint = new Paint();

	public SwipeRefreshLayout(Context context) {
		this(context, null);
	}

	public SwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	public void setRefreshing(boolean refreshing) {
		this.refreshing = refreshing;
		invalidate();
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	public void setColorSchemeResources(int... colorResIds) {
		colors = new int[colorResIds.length];
		for (int i = 0; i < colorResIds.length; i++) {
			colors[i] = getResources().getColor(colorResIds[i]);
		}
		invalidate();
	}

	private boolean pulledDown(MotionEvent ev) {
		return !refreshing && ev.getY() - downY > PULL_DISTANCE
				&& !(getChildCount() > 0 && getChildAt(0).canScrollVertically(-1));
	}

	private void startRefresh() {
		setRefreshing(true);
		if (listener != null) {
			listener.onRefresh();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			return false;
		case MotionEvent.ACTION_MOVE:
			// From here on the gesture comes to onTouchEvent, which refreshes on ACTION_UP.
			return pulledDown(ev);
		case MotionEvent.ACTION_UP:
			if (pulledDown(ev)) {
				startRefresh();
				return true;
			}
			return false;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			if (pulledDown(ev)) {
				startRefresh();
			}
			break;
		}
		return true;
	}

	@Override
	public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
		// A list asks this once it scrolls; ignored so a pull at the top still reaches onInterceptTouchEvent.
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (refreshing && colors.length > 0) {
			paint.setColor(colors[0]);
			canvas.drawRect(0, 0, getWidth(), 4 * getResources().getDisplayMetrics().density, paint);
		}
	}
}
