/*
 * Global mutable values shared across screens: the current baby relationship, third-party platform
 * app parameters, the pictures picked for upload, and the screen resolution.
 */
package com.lanrarel.qbaby.activity.utils;

import java.util.ArrayList;

import com.lanrarel.qbaby.activity.model.Relationship;

public class ParameterConfig {
	// 当前宝宝关系
	public static Relationship relation;

	// 第三方平台参数（占位）
	public static String appID_qq = "qq-app-id";
	public static String appSecret_qq = "qq-app-secret";
	public static String appID_weixin = "weixin-app-id";
	public static String appSecret_weixin = "weixin-app-secret";

	/**
	 * A single shared list, so every screen that reads or edits it sees the same picks.
	 */
	public static ArrayList<ImageBean> selectedPicList = new ArrayList<ImageBean>();

	// 屏幕分辨率 {宽, 高}
	public static int[] resolution;

	public static Object SR_LOG;
}
