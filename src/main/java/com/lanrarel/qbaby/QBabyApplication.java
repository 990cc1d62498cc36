/*
 * Prepares process-wide state before any activity starts: the toast and global helpers, the shared
 * image loader with its default configuration, and the current user.
 */
package com.lanrarel.qbaby;

import android.app.Application;

import com.lanrarel.qbaby.activity.utils.GlobalUtils;
import com.lanrarel.qbaby.activity.utils.JsonUtil;
import com.lanrarel.qbaby.activity.utils.QToast;
import com.lanrarel.qbaby.db.DatabaseHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用入口：初始化工具类、图片加载和当前用户
 */
public class QBabyApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		QToast.init(this);
		GlobalUtils.init(this);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		// Loads the user saved by the last login or bind into JsonUtil, the same holder that
		// LoginActivity and MemberService.logout update.
		JsonUtil.setUser(new DatabaseHelper(this).getUser());
	}
}
