package com.lanrarel.qbaby.activity;

import android.os.Bundle;

import com.lanrarel.qbaby.base.BaseActivity;

/** 视频播放（只被其他页面打开，暂无内容） */
public class VideoPlayerActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Only the base activity setup runs; this page sets no layout.
		super.onCreate(savedInstanceState);
	}
}
