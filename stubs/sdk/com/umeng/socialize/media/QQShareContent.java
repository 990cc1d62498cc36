// Stand-in for the unavailable share/sign-in SDK: QQ share content.
package com.umeng.socialize.media;

public class QQShareContent extends BaseShareContent {
}
