/*
 * Shows the locally stored record tags as a pick list and returns the chosen Tag object with
 * result code 11.
 */
package com.lanrarel.qbaby.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.lanrarel.qbaby.activity.model.Tag;
import com.lanrarel.qbaby.base.BaseActivity;
import com.lanrarel.qbaby.db.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

/** 记录标签选择：本地数据库的标签，点选后以 "tag" 返回（结果 11） */
public class TagListActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final List<Tag> tags = new DatabaseHelper(this).getTags();
		List<String> names = new ArrayList<String>();
		for (Tag tag : tags) {
			// Tags with an fId of 2 get a prefix on screen only; the Tag that is returned keeps
			// its plain name.
			names.add(tag.getfId() == 2 ? "第一次" + tag.getName() : tag.getName());
		}
		setPickList("选择标签", new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names),
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// The Tag object itself goes into the intent, which works because Tag is
						// Serializable; names were built in the same order, so the position
						// matches.
						setResult(11, new Intent().putExtra("tag", tags.get(position)));
						finish();
					}
				});
	}
}
