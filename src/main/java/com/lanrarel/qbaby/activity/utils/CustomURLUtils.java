/*
 * Helpers for custom-scheme URL strings. It defines constants for the scheme prefix and for two
 * path prefixes built from it, plus a public entry point that only shows a toast. Private helpers
 * strip a leading "url=" flag and URL-decode the rest.
 */
package com.lanrarel.qbaby.activity.utils;

import android.content.Context;

import java.net.URLDecoder;

public class CustomURLUtils {
	public static final String kMMDUrlPrefix = "nan://";
	public static final String kMMDHairStyleURL = kMMDUrlPrefix + "hairstyle/";

	public static final String kHTTPUrlPrefix = "http://";
	public static final String kMMDWeixinURL = CustomURLUtils.kMMDUrlPrefix
			+ "weixin/";


	
	
	public static void goToMeimeidouURL(Context context, String url, int type) {
		
		
		QToast.showToast("进入APP");
	}


	private static void goActivity(String url, Context context, int type) {
		if (StringUtils.isEmptyString(url)) {
			return;
		}
		String[] memArr = url.split("&");
		for (int i = 0; i < memArr.length; i++) {
			if (url.startsWith("url=")) {
				URLDecoder.decode(getParamsFromUrl(url, "url="));
			} else if (url.startsWith("image=")) {
				//doNothing
			}

		}
	}


	/**
	 * Returns the decoded value only when the input starts with "url=" and has text after it;
	 * otherwise it returns null.
	 */
	private static String getUrlFromUrl(String originalUrl) {
		String result = null;
		if (StringUtils.isEmptyString(originalUrl))
			return result;
		String flag = "url=";
		if (!originalUrl.startsWith(flag))
			return result;
		String url = getParamsFromUrl(originalUrl, flag);
		if (!StringUtils.isEmptyString(url))
			result = URLDecoder.decode(url);
		return result;
	}

	/**
	 * Returns the text after the flag, or null when either string is empty or the input is no
	 * longer than the flag. For example, "url=abc" with "url=" gives "abc".
	 */
	private static String getParamsFromUrl(String allParamsUrl,
										   String paramsFlag) {
		if (StringUtils.isEmptyString(allParamsUrl)
				|| StringUtils.isEmptyString(paramsFlag)) {
			return null;
		}
		if (allParamsUrl.length() <= paramsFlag.length()) {
			return null;
		}
		return allParamsUrl.substring(paramsFlag.length());
	}


}
