/*
 * Static store for the current user's request credentials. setUser fills it from a User or clears
 * it when given null, and each getter returns whatever was last stored.
 */
package com.lanrarel.qbaby.activity.utils;

import com.lanrarel.qbaby.activity.model.User;

/**
 * 请求凭据：当前登录用户
 */
public class JsonUtil {
	private static String userId;
	private static String userPsd;
	private static String thirdOrigin;
	private static String thirdId;

	public static void setUser(User user) {
		if (user == null) {
			userId = null;
			userPsd = null;
			thirdOrigin = null;
			thirdId = null;
		} else {
			// The numeric id is kept as text; this branch leaves thirdOrigin and thirdId
			// unchanged.
			userId = String.valueOf(user.getId());
			userPsd = user.getPsd();
		}
	}

	public static String getUserId() {
		return userId;
	}

	public static String getUserPsd() {
		return userPsd;
	}

	public static String getThirdOrigin() {
		return thirdOrigin;
	}

	public static String getThirdId() {
		return thirdId;
	}
}
