// Stand-in for the unavailable share/sign-in SDK: QQ handler.
package com.umeng.socialize.sso;

import android.app.Activity;

public class UMQQSsoHandler extends UMSsoHandler {

	/**
	 * appId and appKey are ignored here; the SDK's QQ handler needs them.
	 */
	public UMQQSsoHandler(Activity activity, String appId, String appKey) {
		super(5658);
	}
}
