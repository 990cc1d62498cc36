// Stand-in for the unavailable share/sign-in SDK: the platforms the app names.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	QQ, WEIXIN, WEIXIN_CIRCLE, SINA
}
