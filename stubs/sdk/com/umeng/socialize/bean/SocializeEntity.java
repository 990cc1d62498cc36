// Stand-in for the unavailable share/sign-in SDK: passed to the listeners; carries nothing.
package com.umeng.socialize.bean;

public class SocializeEntity {
}
