// Stand-in for the unavailable share/sign-in SDK: WeChat handler (Moments when setToCircle(true)).
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {
	boolean toCircle;

	/**
	 * Arguments ignored here; the SDK registers appId with WeChat.
	 */
	public UMWXHandler(Context context, String appId, String appSecret) {
		super(10086);
	}

	public void setToCircle(boolean toCircle) {
		this.toCircle = toCircle;
	}
}
