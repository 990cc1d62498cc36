/*
 * Backs a ListView of articles, binding each article's title and keyword into a reused or newly
 * inflated row; refreshAdapter swaps in a whole new list and redraws.
 */
package com.lanrarel.qbaby.adapter;

import java.util.List;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanrarel.qbaby.R;
import com.lanrarel.qbaby.activity.model.Article;

/**
 * 育儿知识文章列表
 */
public class WikilistAdapter extends BaseAdapter {
	private Context mContext;
	private List<Article> list;

	public WikilistAdapter(Context context, List<Article> list) {
		this.mContext = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row position doubles as the id, so ids do not stay with an article across refreshes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled: inflate only when no old view is supplied, and set every field each
		// time so stale text never remains.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.wiki_list_item, parent, false);
		}
		Article article = list.get(position);
		((TextView) convertView.findViewById(R.id.wiki_item_title))
				.setText(article.getTitle());
		((TextView) convertView.findViewById(R.id.wiki_item_keyword))
				.setText(article.getKeyWord());
		return convertView;
	}

	public void refreshAdapter(List<Article> list) {
		// The list reference is kept as given, so later edits by the caller show after the next
		// notify.
		this.list = list;
		notifyDataSetChanged();
	}
}
