// Stand-in for the unavailable share/sign-in SDK: hands out services and holds the accounts tests sign in.
package com.umeng.socialize.controller;

import java.util.HashMap;
import java.util.Map;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMServiceFactory {
	static final Map<SHARE_MEDIA, Map<String, Object>> accounts = new HashMap<SHARE_MEDIA, Map<String, Object>>();

	public static UMSocialService getUMSocialService(String descriptor) {
		return new UMSocialService();
	}

	/**
	 * Signs an account in on a platform (null signs it out). Its keys "openid", "uid", "access_token" go into
	 * the authorisation bundle; the whole map is the platform info (values must not be null).
	 */
	public static void setAccount(SHARE_MEDIA platform, Map<String, Object> info) {
		if (info == null) {
			accounts.remove(platform);
		} else {
			accounts.put(platform, info);
		}
	}
}
