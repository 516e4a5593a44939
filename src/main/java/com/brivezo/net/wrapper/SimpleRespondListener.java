/*
 * Gives empty failure and cache callbacks, so callers override only onSuccess and any others they
 * need.
 */
package com.brivezo.net.wrapper;

import com.brivezo.net.result.HttpResult;

/** 只需实现onSuccess的请求结果监听器 */
public abstract class SimpleRespondListener<T> implements IRespondListener<T> {

	@Override
	public void onFailure(int status, String msg, HttpResult result) {
	}

	@Override
	public void onFetchCache(T t) {
	}
}
