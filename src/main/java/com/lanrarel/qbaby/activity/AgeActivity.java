/*
 * Shows the locally stored age ranges as a pick list. Tapping one saves its id as the AGE user
 * setting and replaces this screen with the wiki screen.
 */
package com.lanrarel.qbaby.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.lanrarel.qbaby.base.BaseActivity;
import com.lanrarel.qbaby.db.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** 年龄段选择：本地数据库的年龄段，点选后保存为用户配置 AGE，再打开育儿百科 */
public class AgeActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final DatabaseHelper db = new DatabaseHelper(this);
		Map<String, String> ages = db.getAges();
		// Ids and labels are copied from the same unchanged map, whose key and value views iterate
		// in the same order, so list position lines up in both.
		final List<String> ids = new ArrayList<String>(ages.keySet());
		setPickList("选择年龄", new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				new ArrayList<String>(ages.values())), new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Stores the key, not the label shown, so tapping the third row saves the
						// third key.
						db.setUserConfig("AGE", ids.get(position));
						startActivity(new Intent(AgeActivity.this, WikiActivity.class));
						finish();
					}
				});
	}
}
