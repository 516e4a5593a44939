/*
 * Checks each result through RequestWrapper.isLoginExpired. On a match it runs performLoginExpired
 * with the request's context and then returns true; it keeps no state of its own.
 */
package com.brivezo.net;

import android.content.Context;

import com.brivezo.net.result.HttpResult;
import com.brivezo.net.wrapper.HttpResponseWrapper.IPerformResponseInterceptor;

/**
 * 登录过期拦截器：结果表示登录过期（status -99）时注销并打开登录界面，结果不再交给监听器。
 * 所有请求共用一个实例，Context由请求传入。
 */
class LoginExpiredInterceptor implements IPerformResponseInterceptor {

	@Override
	public boolean interceptResponse(Context context, HttpResult result) {
		if (RequestWrapper.isLoginExpired(result)) {
			RequestWrapper.performLoginExpired(context);
			return true;
		}
		return false;
	}
}
