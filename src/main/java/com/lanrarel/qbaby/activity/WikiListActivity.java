/*
 * Shows a growing list of articles that match the sort and age ids passed in the launching intent.
 * onCreate builds a search factor and asks MemberService for the first page. The result arrives in
 * onAPIDataSuccess, which reads the paged result and hands it to setData; setData appends the rows
 * and adopts the server's page info. Resting the scroll at the last row raises the page number and
 * requests the next page. Tapping a row opens WebPageActivity with that article's details.
 */
package com.lanrarel.qbaby.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrarel.qbaby.R;
import com.lanrarel.qbaby.activity.listener.QActivityListener;
import com.lanrarel.qbaby.activity.model.Article;
import com.lanrarel.qbaby.activity.model.Page;
import com.lanrarel.qbaby.activity.model.PagedArticle;
import com.lanrarel.qbaby.activity.model.SearchArticleFactor;
import com.lanrarel.qbaby.activity.service.MemberService;
import com.lanrarel.qbaby.activity.utils.GlobalUtils;
import com.lanrarel.qbaby.adapter.WikilistAdapter;
import com.lanrarel.qbaby.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class WikiListActivity extends BaseActivity implements
		AbsListView.OnScrollListener, QActivityListener {
	private TextView tv;
	private MemberService memberService;
	private WikilistAdapter adapter;
	private PagedArticle pagedArticle;
	private List<Article> plist = new ArrayList<Article>();
	private ListView listView;
	private List<Article> articleList = null;
	private SearchArticleFactor factor = null;
	/**
	 * Paging state shared by the factor and the scroll handler; setData replaces it with the
	 * response's page object, so totalPageCount always comes from the latest response.
	 */
	private Page page = new Page();
	/**
	 * Number of rows from the top through the bottom of the visible window; it equals
	 * adapter.getCount() once the last row is on screen.
	 */
	private int lastItem=0;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tool_wiki_list);
		memberService = new MemberService(this, this);

		listView = (ListView) findViewById(R.wiki.list);
		this.setTitle(R.string.wiki);
		setLeftMenuBack();

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Without extras no factor is built and no request is sent, so the list stays empty.
		if (bundle != null) {
			int sortId = bundle.getInt("sortId");
			int ageId = bundle.getInt("ageId");

			factor = new SearchArticleFactor();
			// A missing key reads as 0, which is then sent as "0".
			factor.setSortId(sortId + "");
			factor.setAgeId(ageId + "");
			factor.setPage(page);
			memberService.sendGetArticles(factor);
		}



	}


	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
						 int visibleItemCount, int totalItemCount) {
		// For example, first visible row 10 with 8 rows visible gives 18, one past the last
		// visible position.
		lastItem=firstVisibleItem + visibleItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		// Paging stops once the page number reaches the total from the last response.
		if(page.getPageNum()<page.getTotalPageCount()){
			// load the next page once the list rests at its last item
			if(lastItem==adapter.getCount() && scrollState==SCROLL_STATE_IDLE)
			{
				page.setPageNum(page.getPageNum()+1);
				factor.setPage(page);
				memberService.sendGetArticles(factor);
			}
		}
	}

	private void setData() {
		List<Article> nlist = pagedArticle.getList();
		Page p = pagedArticle.getPage();
		// A null or empty page means there is nothing more to add: a toast is shown and the list
		// and page state stay unchanged.
		if (nlist != null && nlist.size() != 0) {
			articleList = nlist;
		} else {
			DisplayToast("已经是最后一篇");
			return;
		}

		// plist keeps the rows from every page in order, and both the adapter and the click
		// handler index into it by position.
		plist.addAll(articleList);
		if (plist == null || plist.size() == 0) {
			DisplayToast("没有记录~");
		} else {
			if (p != null) {
				page = p;
			}
			// The adapter and both listeners are attached only for the first non-empty page.
			// Adding the scroll listener here means onScrollStateChanged never runs before adapter
			// exists. Later pages only refresh the existing adapter.
			if (adapter == null) {
				adapter = new WikilistAdapter(this, plist);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> arg0, View arg1,
											int arg2, long arg3) {
						// arg2 is the tapped row's position, which matches plist order.
						Article item = plist.get(arg2);
						Intent intent = new Intent(WikiListActivity.this, WebPageActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("pageUrl", item.getDetailUrl());
						bundle.putString("title","育儿知识");
						bundle.putString("titleRe", item.getTitle());
						bundle.putString("subtitle", "关键词："+item.getKeyWord());
						bundle.putString("id",item.getId()+"");
						bundle.putString("typeid","1");
						bundle.putString("type","1");
						intent.putExtras(bundle);
						startActivity(intent);

					}
				});
				listView.setAdapter(adapter);
				listView.setOnScrollListener(this);
			} else {
				adapter.refreshAdapter(plist);
			}
		}
	}

	@Override
	public void onAPIDataSuccess(String requestTag) {
		// Responses carrying any other request tag are ignored.
		if (requestTag.equals("QGetArticlesTag")) {
			pagedArticle=memberService.getPagedArticle();
			setData();

		}
	}

	@Override
	public void onAPIDataFailure(String error, String requestTag) {
		DisplayToast(GlobalUtils.getString(error));
	}
}
