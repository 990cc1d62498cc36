/*
 * Lets the user pick a relation label and hands it to the relation screen, either as an activity
 * result or by reopening that screen.
 */
package com.lanrarel.qbaby.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.lanrarel.qbaby.base.BaseActivity;

/**
 * 关系类型选择：backTo 100 时以 "otherrelation" 返回（结果 100）；否则带着收到的参数和 "otherrelation"
 * 重新打开设置关系页（清掉原来那一个，不叠第二个）
 */
public class BabyAllRelaitionActivity extends BaseActivity {
	/**
	 * Labels in display order; the tapped position indexes straight into this array.
	 */
	private static final String[] RELATIONS = { "妈妈", "爸爸", "爷爷", "奶奶", "外公", "外婆", "自定义" };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPickList("选择关系", new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, RELATIONS),
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Copies every extra this screen received, so the relation screen gets its
						// own arguments back plus the chosen label.
						Intent intent = new Intent(BabyAllRelaitionActivity.this, BabyRelaitionActivity.class)
								.putExtras(getIntent()).putExtra("otherrelation", RELATIONS[position]);
						if (getIntent().getIntExtra("backTo", 0) == 100) {
							setResult(100, intent);
						} else {
							// With CLEAR_TOP an existing relation screen in the task comes forward
							// and the activities above it close, instead of stacking a new copy.
							startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
						}
						finish();
					}
				});
	}
}
