/*
 * A callback pair through which MemberService reports each request's outcome.
 */
package com.lanrarel.qbaby.activity.listener;

/**
 * 接口请求结果回调（在主线程调用），requestTag 区分请求
 */
public interface QActivityListener {

	void onAPIDataSuccess(String requestTag);

	void onAPIDataFailure(String error, String requestTag);
}
