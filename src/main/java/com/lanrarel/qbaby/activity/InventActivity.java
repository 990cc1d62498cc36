/*
 * Only calls the BaseActivity setup; this screen defines no content itself.
 */
package com.lanrarel.qbaby.activity;

import android.os.Bundle;

import com.lanrarel.qbaby.base.BaseActivity;

/** 邀请亲友（只被其他页面打开，暂无内容） */
public class InventActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
