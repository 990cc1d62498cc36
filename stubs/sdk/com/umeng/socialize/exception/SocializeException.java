// Stand-in for the unavailable share/sign-in SDK: error type of UMAuthListener.onError (never raised by this stand-in).
package com.umeng.socialize.exception;

public class SocializeException extends RuntimeException {
}
