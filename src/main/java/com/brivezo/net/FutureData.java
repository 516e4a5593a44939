/*
 * Pairs a request's Future with its handler so the request can be cancelled. Both are weak
 * references, so either get() may return null once the object has been collected.
 */
package com.brivezo.net;

import java.lang.ref.WeakReference;
import java.util.concurrent.Future;

/** 已提交请求的Future与其响应处理器，用于取消请求 */
class FutureData {
	final WeakReference<Future<?>> futureRef;
	final WeakReference<AsyncHttpResponseHandler> handlerRef;

	FutureData(Future<?> future, AsyncHttpResponseHandler handler) {
		futureRef = new WeakReference<Future<?>>(future);
		handlerRef = new WeakReference<AsyncHttpResponseHandler>(handler);
	}
}
