/*
 * Performs only the BaseActivity setup; no views or behavior are added here.
 */
package com.lanrarel.qbaby.activity;

import android.os.Bundle;

import com.lanrarel.qbaby.base.BaseActivity;

/** 添加宝贝亲友（暂无内容） */
public class BabyAddFriendActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
