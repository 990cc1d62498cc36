/*
 * Performs only the BaseActivity setup; no views or behavior are added here.
 */
package com.lanrarel.qbaby.activity;

import android.os.Bundle;

import com.lanrarel.qbaby.base.BaseActivity;

/** 首页（只被其他页面打开，暂无内容） */
public class IndexActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
