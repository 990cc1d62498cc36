package com.lanrarel.qbaby.activity;

import android.os.Bundle;

import com.lanrarel.qbaby.base.BaseActivity;

/** 拍摄视频（只被其他页面打开，暂无内容） */
public class VideoTakeActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Only the base activity setup runs; no layout or content is set.
		super.onCreate(savedInstanceState);
	}
}
