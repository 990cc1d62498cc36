/*
 * Shows a paged list of dated news entries in three categories, chosen by three tabs or by
 * horizontal flings. Each load asks MemberService for news between fromDate and toDate. The result
 * comes back through onAPIDataSuccess, which reads the DatedBabyNews and passes it to setData.
 * setData builds a fresh PageAdapter when adapter is null (first load, category switch, refresh)
 * and otherwise appends. Stopping at the bottom of the list moves the date window back by num and
 * appends the next page, until an empty page sets isEnd. factor, adapter, the two dates and isEnd
 * are shared by all these paths.
 */
package com.lanrarel.qbaby.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrarel.qbaby.R;
import com.lanrarel.qbaby.activity.listener.QActivityListener;
import com.lanrarel.qbaby.activity.model.BabyNews;
import com.lanrarel.qbaby.activity.model.BabyNewsArticel;
import com.lanrarel.qbaby.activity.model.DatedBabyNews;
import com.lanrarel.qbaby.activity.model.SearchNewsFactor;
import com.lanrarel.qbaby.activity.service.MemberService;
import com.lanrarel.qbaby.activity.utils.DateUtil;
import com.lanrarel.qbaby.activity.utils.GlobalUtils;
import com.lanrarel.qbaby.base.BaseActivity;

import java.util.List;

public class BabyNewsFocusActivity extends BaseActivity implements AbsListView.OnScrollListener, GestureDetector.OnGestureListener, QActivityListener {
	private MemberService memberService;
	/**
	 * Latest response, set in onAPIDataSuccess and read only by setData.
	 */
	private DatedBabyNews datedBabyNews;
	/**
	 * The first non-empty page becomes the ArrayAdapter's backing list, so later adapter.add calls
	 * append into that same list.
	 */
	private List<BabyNews> plist = null;
	/**
	 * The current query. A category switch replaces it with a new object; its sortId drives fling
	 * navigation and the item click titles.
	 */
	private SearchNewsFactor factor = null;
	/**
	 * Null means the next response starts a new list instead of appending.
	 */
	private PageAdapter adapter;
	private SwipeRefreshLayout swipeRefreshLayout;
	private GestureDetector detector;

	/**
	 * Span passed to DateUtil.getBeforeDate for each window. With 4, a window runs from
	 * getBeforeDate(to, 4) to to, and the next window ends where this one began, so the windows
	 * abut.
	 */
	private int num = 4;
	/**
	 * Position just past the last visible row, kept up to date by onScroll.
	 */
	private int lastItem = 0;
	private boolean isEnd = false;
	private String fromDate;
	private String toDate;

	/**
	 * Index i in these three arrays belongs to tab i: its underline, its label and its clickable
	 * container.
	 */
	private View[] views = new View[3];
	private LinearLayout[] lls = new LinearLayout[3];
	private TextView[] tvs = new TextView[3];
	private TextView tv;
	/**
	 * Blocks a second refresh during the 2000 ms window before the spinner is hidden.
	 */
	private Boolean isRefreshing = false;

	private ListView listView;

	// 刷新
	private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {

		@Override
		public void onRefresh() {
			if (!isRefreshing) {
				isRefreshing = true;
				// Only the dates are reset; the same factor keeps the current sortId, and the null
				// adapter makes the response rebuild the list.
				adapter = null;
				toDate = DateUtil.getCurDate();
				fromDate = DateUtil.getBeforeDate(toDate, num);
				factor.setFromDate(fromDate);
				factor.setToDate(toDate);
				memberService.sendGetBabyNews(factor);// listView提交数据
				// The spinner is hidden after a fixed delay, whether or not the response has
				// arrived.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						isRefreshing = false;
						swipeRefreshLayout.setRefreshing(false);
					}
				}, 2000);
			}
		}
	};

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tool_baby_focus_list);

		memberService = new MemberService(this, this);
		// This activity is the gesture listener; dispatchTouchEvent feeds it every touch.
		detector = new GestureDetector(this);// 手势初始化

		setTitle("每日聚焦");
		setLeftMenuBack();

		listView = (ListView) findViewById(R.id.list);

		// 获取信息
		factor = new SearchNewsFactor();

		// 获取时间
		toDate = DateUtil.getCurDate();
		fromDate = DateUtil.getBeforeDate(toDate, num);

		factor.setFromDate(fromDate);
		factor.setToDate(toDate);
		// The first load uses category "71", which matches tab 0 being highlighted.
		factor.setSortId("71");

		// 获取控件
		views[0] = findViewById(R.id.line1);
		views[1] = findViewById(R.id.line2);
		views[2] = findViewById(R.id.line3);

		tvs[0] = (TextView) findViewById(R.id.tv1);
		tvs[1] = (TextView) findViewById(R.id.tv2);
		tvs[2] = (TextView) findViewById(R.id.tv3);

		lls[0] = (LinearLayout) findViewById(R.id.btn1);
		lls[1] = (LinearLayout) findViewById(R.id.btn2);
		lls[2] = (LinearLayout) findViewById(R.id.btn3);

		// The three tab handlers differ only in sortId and in which tab gets the highlight color
		// and visible underline. Each starts a fresh window ending today and clears the adapter so
		// the list is rebuilt.
		lls[0].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				factor = new SearchNewsFactor();

				toDate = DateUtil.getCurDate();
				fromDate = DateUtil.getBeforeDate(toDate, num);

				factor.setFromDate(fromDate);
				factor.setToDate(toDate);
				factor.setSortId("71");

				adapter = null;

				tvs[0].setTextColor(Color.parseColor("#fb135c"));
				tvs[1].setTextColor(Color.parseColor("#bfbfbf"));
				tvs[2].setTextColor(Color.parseColor("#bfbfbf"));
				views[0].setVisibility(View.VISIBLE);
				views[1].setVisibility(View.INVISIBLE);
				views[2].setVisibility(View.INVISIBLE);

				memberService.sendGetBabyNews(factor);
			}
		});

		lls[1].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				factor = new SearchNewsFactor();

				toDate = DateUtil.getCurDate();
				fromDate = DateUtil.getBeforeDate(toDate, num);

				factor.setFromDate(fromDate);
				factor.setToDate(toDate);
				factor.setSortId("72");

				adapter = null;

				tvs[0].setTextColor(Color.parseColor("#bfbfbf"));
				tvs[1].setTextColor(Color.parseColor("#fb135c"));
				tvs[2].setTextColor(Color.parseColor("#bfbfbf"));
				views[0].setVisibility(View.INVISIBLE);
				views[1].setVisibility(View.VISIBLE);
				views[2].setVisibility(View.INVISIBLE);

				memberService.sendGetBabyNews(factor);
			}
		});

		lls[2].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				factor = new SearchNewsFactor();

				toDate = DateUtil.getCurDate();
				fromDate = DateUtil.getBeforeDate(toDate, num);

				factor.setFromDate(fromDate);
				factor.setToDate(toDate);
				factor.setSortId("73");

				adapter = null;

				tvs[0].setTextColor(Color.parseColor("#bfbfbf"));
				tvs[1].setTextColor(Color.parseColor("#bfbfbf"));
				tvs[2].setTextColor(Color.parseColor("#fb135c"));
				views[0].setVisibility(View.INVISIBLE);
				views[1].setVisibility(View.INVISIBLE);
				views[2].setVisibility(View.VISIBLE);

				memberService.sendGetBabyNews(factor);
			}
		});

		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.main_refreshlayout);
		swipeRefreshLayout.setColorSchemeResources(R.color.main_one, R.color.main_two, R.color.main_three,
				R.color.main_fore);
		swipeRefreshLayout.setOnRefreshListener(refreshListener);
		memberService.sendGetBabyNews(factor);// listView提交数据
	}

	/**
	 * Appends each item of a later page to the shown list. It does nothing while no adapter exists
	 * or the page is empty.
	 */
	public void updateData(List l) {
		if (adapter != null && l != null && l.size() > 0) {
			for (int i = 0; i < l.size(); i++) {
				BabyNews citem =(BabyNews) l.get(i);
				adapter.add(citem);
			}
		}
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// For example, firstVisibleItem 5 and visibleItemCount 4 give 9, which equals a 9-row
		// adapter's count and so counts as reaching the bottom.
		lastItem = firstVisibleItem + visibleItemCount;
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// isEnd is set once an empty page arrives and cleared when a new list is built.
		if (adapter != null && !isEnd) {
			// Only a scroll that comes to rest at the bottom loads more. The new toDate is the old
			// fromDate, so with toDate T the next window ends at getBeforeDate(T, num).
			if (scrollState == SCROLL_STATE_IDLE && lastItem >= adapter.getCount()) {
				toDate = fromDate;
				fromDate = DateUtil.getBeforeDate(toDate, num);
				factor.setFromDate(fromDate);
				factor.setToDate(toDate);

				// The new rows arrive later through onAPIDataSuccess, setData and updateData.
				memberService.sendGetBabyNews(factor);
				adapter.notifyDataSetChanged();

			}
		}
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		Log.i("qbaby", "Fling Happened!");
		// A move of more than 260 pixels leftward steps to the next category (71 to 72, 72 to 73).
		// A move of more than 260 pixels rightward steps back (73 to 72, 72 to 71). The end
		// categories do not wrap around.
		if (e1.getX() - e2.getX() > 260) {
			if (factor.getSortId().equals("71")) {
				factor = new SearchNewsFactor();

				toDate = DateUtil.getCurDate();
				fromDate = DateUtil.getBeforeDate(toDate, num);

				factor.setFromDate(fromDate);
				factor.setToDate(toDate);
				factor.setSortId("72");

				adapter = null;

				tvs[0].setTextColor(Color.parseColor("#bfbfbf"));
				tvs[1].setTextColor(Color.parseColor("#fb135c"));
				tvs[2].setTextColor(Color.parseColor("#bfbfbf"));
				views[0].setVisibility(View.INVISIBLE);
				views[1].setVisibility(View.VISIBLE);
				views[2].setVisibility(View.INVISIBLE);

				memberService.sendGetBabyNews(factor);
			} else if (factor.getSortId().equals("72")) {
				factor = new SearchNewsFactor();

				toDate = DateUtil.getCurDate();
				fromDate = DateUtil.getBeforeDate(toDate, num);

				factor.setFromDate(fromDate);
				factor.setToDate(toDate);
				factor.setSortId("73");

				adapter = null;

				tvs[0].setTextColor(Color.parseColor("#bfbfbf"));
				tvs[1].setTextColor(Color.parseColor("#bfbfbf"));
				tvs[2].setTextColor(Color.parseColor("#fb135c"));
				views[0].setVisibility(View.INVISIBLE);
				views[1].setVisibility(View.INVISIBLE);
				views[2].setVisibility(View.VISIBLE);

				memberService.sendGetBabyNews(factor);
			}
		} else if (e1.getX() - e2.getX() < -260) {
			if (factor.getSortId().equals("73")) {
				factor = new SearchNewsFactor();

				toDate = DateUtil.getCurDate();
				fromDate = DateUtil.getBeforeDate(toDate, num);

				factor.setFromDate(fromDate);
				factor.setToDate(toDate);
				factor.setSortId("72");

				adapter = null;

				tvs[0].setTextColor(Color.parseColor("#bfbfbf"));
				tvs[1].setTextColor(Color.parseColor("#fb135c"));
				tvs[2].setTextColor(Color.parseColor("#bfbfbf"));
				views[0].setVisibility(View.INVISIBLE);
				views[1].setVisibility(View.VISIBLE);
				views[2].setVisibility(View.INVISIBLE);

				memberService.sendGetBabyNews(factor);
			} else if (factor.getSortId().equals("72")) {
				factor = new SearchNewsFactor();

				toDate = DateUtil.getCurDate();
				fromDate = DateUtil.getBeforeDate(toDate, num);

				factor.setFromDate(fromDate);
				factor.setToDate(toDate);
				factor.setSortId("71");

				adapter = null;

				tvs[0].setTextColor(Color.parseColor("#fb135c"));
				tvs[1].setTextColor(Color.parseColor("#bfbfbf"));
				tvs[2].setTextColor(Color.parseColor("#bfbfbf"));
				views[0].setVisibility(View.VISIBLE);
				views[1].setVisibility(View.INVISIBLE);
				views[2].setVisibility(View.INVISIBLE);

				memberService.sendGetBabyNews(factor);
			}
		}

		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return true;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {// 先交给手势识别
		// Every touch reaches the detector first, so flings over the list are seen while normal
		// dispatch still scrolls it.
		detector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	private void setData() {
		List<BabyNews> nlist = datedBabyNews.getList();
		// An empty page marks the end of data. It leaves a shown list unchanged, but a new list
		// (another category or a refresh) shows no rows instead of the old category's.
		if (nlist == null || nlist.size() == 0) {
			isEnd = true;
			if (adapter == null) listView.setAdapter(null);
			return;
		} else {
			// plist is replaced only by a non-empty page.
			plist = nlist;
		}

		if (plist == null || plist.size() == 0) {
			isEnd = true;
			return;
		}

		// A new list clears isEnd. The scroll listener is attached only here, so paging starts
		// once the first page is shown.
		if (adapter == null) {
			adapter = new PageAdapter(this, R.layout.tool_baby_news_f_item, R.id.tv1, plist);
			isEnd = false;
			listView.setAdapter(adapter);
			listView.setOnScrollListener(this);
		} else {
			updateData(plist);
		}
	}

	@Override
	public void onAPIDataSuccess(String requestTag) {
		// Only the news request tag is handled; any other success is ignored.
		if (requestTag.equals("QGetBabyNewsTag")) {
			datedBabyNews = memberService.getDatedBabyNews();
			setData();
		}
	}

	@Override
	public void onAPIDataFailure(String error, String requestTag) {
		DisplayToast(GlobalUtils.getString(error));
	}

	/**
	 * Each row inflates a new view. It shows the entry's date and, when the entry has articles,
	 * the first article's title and image. Further articles are not shown, and an entry with no
	 * articles shows only its date.
	 */
	class PageAdapter extends ArrayAdapter<BabyNews> {
		public PageAdapter(Context context, int resource, int textViewResourceId, List<BabyNews> objects) {
			super(context, resource, textViewResourceId, objects);
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			BabyNews data = getItem(position);
			View view = getLayoutInflater().inflate(R.layout.tool_baby_news_f_item, null);

			TextView dateStr = (TextView) view.findViewById(R.id.date);
			dateStr.setText(data.getDateStr());

			List<BabyNewsArticel> list = data.getList();
			int size = list.size();

			if (size > 0) {
				TextView tv1 = (TextView) view.findViewById(R.id.tv1);
				tv1.setText(list.get(0).getTitle());

				ImageView iv1 = (ImageView) view.findViewById(R.id.iv1);
				setSysImage(list.get(0).getPicUrl(), iv1);

				// The click handler captures the sortId at bind time, so a row opens with the
				// category in force when it was drawn.
				iv1.setOnClickListener(new OpenWebDialog(list.get(0).getDetailUrl(), list.get(0).getTitle(), list
						.get(0).getPicUrl(), factor.getSortId(), list.get(0).getId() + ""));
			}

			return view;
		}
	}

	/**
	 * Holds one article's URL, title, image, category and id, and opens WebPageActivity with them
	 * as extras when its view is tapped.
	 */
	class OpenWebDialog implements View.OnClickListener
	{
		private String url;
		private String subtitle;
		private String image;
		private String sortId;
		private String id;

		public OpenWebDialog(String url, String subtitle, String image, String sortId, String id) {
			this.url = url;
			this.subtitle = subtitle;
			this.image = image;
			this.sortId = sortId;
			this.id = id;
		}

		public void onClick(View v) {
			Intent intent = new Intent(BabyNewsFocusActivity.this, WebPageActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("pageUrl", url);
			bundle.putString("titleRe", subtitle);
			bundle.putString("id", id);
			bundle.putString("type", "4");
			// A null or "71" sortId gets the first category's titles. A sortId outside the three
			// codes puts no title or subtitle extras.
			if (sortId == null || sortId.equals("71")) {
				bundle.putString("title", "心灵手巧");
				bundle.putString("subtitle", "心灵手巧");
			} else if (sortId.equals("72")) {
				bundle.putString("title", "萌宝穿衣");
				bundle.putString("subtitle", "萌宝穿衣");
			} else if (sortId.equals("73")) {
				bundle.putString("title", "萌宝食谱");
				bundle.putString("subtitle", "萌宝食谱");
			}

			bundle.putString("image", image);

			intent.putExtras(bundle);

			startActivity(intent);
		}
	}
}
