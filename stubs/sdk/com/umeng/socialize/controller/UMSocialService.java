// Stand-in for the unavailable share/sign-in SDK: answers at once, on the caller's thread, from the account set with UMServiceFactory.setAccount.
package com.umeng.socialize.controller;

import java.util.HashMap;
import java.util.Map;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;

public class UMSocialService {
	/** Status the listeners get when the platform has no account signed in. */
	static final int NOT_AUTHORIZED = -101;

	private final SocializeEntity entity = new SocializeEntity();
	private final Map<Class<?>, BaseShareContent> shareMedia = new HashMap<Class<?>, BaseShareContent>();

	public SocializeConfig getConfig() {
		return SocializeConfig.getSocializeConfig();
	}

	public void setShareMedia(BaseShareContent content) {
		shareMedia.put(content.getClass(), content);
	}

	/**
	 * Nothing is posted and the content from setShareMedia is never read: the status is 200 when
	 * UMServiceFactory holds an account for the platform, else -101. The SDK's postShare instead
	 * sends the set content to the platform.
	 */
	public void postShare(Activity activity, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
		listener.onStart();
		listener.onComplete(platform, UMServiceFactory.accounts.containsKey(platform) ? 200 : NOT_AUTHORIZED, entity);
	}

	public void doOauthVerify(Context context, SHARE_MEDIA platform, SocializeListeners.UMAuthListener listener) {
		listener.onStart(platform);
		Map<String, Object> account = UMServiceFactory.accounts.get(platform);
		if (account == null) {
			listener.onCancel(platform);
			return;
		}
		Bundle value = new Bundle();
		for (String key : new String[] { "openid", "uid", "access_token" }) {
			if (account.get(key) != null) {
				value.putString(key, account.get(key).toString());
			}
		}
		listener.onComplete(value, platform);
	}

	public void getPlatformInfo(Context context, SHARE_MEDIA platform, SocializeListeners.UMDataListener listener) {
		listener.onStart();
		Map<String, Object> account = UMServiceFactory.accounts.get(platform);
		if (account == null) {
			listener.onComplete(NOT_AUTHORIZED, null);
		} else {
			listener.onComplete(200, new HashMap<String, Object>(account));
		}
	}

	public void deleteOauth(Context context, SHARE_MEDIA platform, SocializeListeners.SocializeClientListener listener) {
		listener.onStart();
		if (UMServiceFactory.accounts.remove(platform) != null) {
			listener.onComplete(200, entity);
		} else {
			listener.onComplete(NOT_AUTHORIZED, entity);
		}
	}
}
