/*
 * Bridges the HTTP handler callbacks to an IRespondListener. A cached result and the final result
 * each go through parseResult, which extracts the "data" object and passes it to the subclass's
 * parseData. Every instance sits in a static set from construction until onFinish or onCancel.
 * After cancellation nothing reaches the listener. An optional interceptor can take a finished
 * result before the listener sees it.
 */
package com.brivezo.net.wrapper;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brivezo.log.Log;
import com.brivezo.net.AsyncHttpResponseHandler;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.result.HttpResultFactory;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 将请求结果解析为数据对象并交给{@link IRespondListener}。
 * <p>服务器返回格式为 {"status": 0, "message": "...", "data": {...}}，子类从data中取出需要的数据。
 * <p>请求被取消后不再回调监听器。
 */
public abstract class HttpResponseWrapper<T> extends AsyncHttpResponseHandler {

	/** 请求结果拦截器，在结果交给监听器之前处理 */
	public interface IPerformResponseInterceptor {
		/**
		 * @return true 表示结果已被处理，不再交给监听器
		 */
		boolean interceptResponse(Context context, HttpResult result);
	}

	/**
	 * 尚未结束的请求。消息处理器只弱引用响应处理器，这里强引用，保证结束回调不会因回收而丢失。
	 */
	private static final Set<HttpResponseWrapper<?>> pendingWrappers = Collections
			.newSetFromMap(new ConcurrentHashMap<HttpResponseWrapper<?>, Boolean>());

	protected final Context mContext;
	protected final IRespondListener<T> mListener;
	/**
	 * Set after construction. It is read only in onFinish, so it must be set before the request
	 * completes to have any effect.
	 */
	private IPerformResponseInterceptor interceptor;
	/**
	 * Volatile so that a cancel flagged from one thread is seen by callbacks running on another.
	 */
	private volatile boolean cancelled;

	public HttpResponseWrapper(Context context, IRespondListener<T> listener) {
		super();
		this.mContext = context;
		this.mListener = listener;
		pendingWrappers.add(this);
	}

	public void setIPerformResponseInterceptor(IPerformResponseInterceptor interceptor) {
		this.interceptor = interceptor;
	}

	/**
	 * 从返回的data对象中解析数据
	 * @param data	返回内容中的data对象，不为null
	 */
	protected abstract T parseData(JSONObject data);

	@Override
	public void onStart() {
	}

	@Override
	public void onFetchCache(HttpResult result) {
		// 只回调成功的缓存；没有缓存或缓存无法解析时不回调
		if (cancelled || mListener == null || result == null || !result.isSuccess())
			return;
		T data;
		try {
			data = parseResult(result);
		} catch (Exception e) {
			Log.e("net.HttpResponseWrapper", "parse cache failed", e);
			return;
		}
		mListener.onFetchCache(data);
	}

	@Override
	public void onFinish(HttpResult result) {
		// Removal happens before every early return, so cancelled or intercepted results still
		// release the strong reference.
		pendingWrappers.remove(this);
		// The interceptor is never consulted for cancelled requests. Failure results reach it only
		// after this check, and it runs even when no listener was given.
		if (cancelled || result == null || result.getStatus() == HttpResult.STATUS_CANCELLED)
			return;
		if (interceptor != null && interceptor.interceptResponse(mContext, result))
			return;
		if (mListener == null)
			return;
		if (!result.isSuccess()) {
			// Failures keep the server or client status, for example -99 for an expired login,
			// unless the interceptor consumed them.
			mListener.onFailure(result.getStatus(), result.getMessage(), result);
			return;
		}
		T data;
		try {
			data = parseResult(result);
		} catch (Exception e) {
			Log.e("net.HttpResponseWrapper", "parse result failed", e);
			// A successful status whose data cannot be parsed is reported as -205, so the listener
			// always gets either onSuccess or onFailure.
			HttpResult failure = HttpResultFactory.makeDefaultExceptionResult();
			mListener.onFailure(failure.getStatus(), failure.getMessage(), failure);
			return;
		}
		mListener.onSuccess(data);
	}

	@Override
	public void onCancel(int why) {
		cancelled = true;
		pendingWrappers.remove(this);
	}

	private T parseResult(HttpResult result) {
		JSONObject data = null;
		if (result.getData() != null) {
			// The raw response text is parsed a second time here. For {"status":0,"message":"ok"}
			// there is no "data", so parseData receives an empty object instead of null.
			JSONObject root = JSON.parseObject(result.getData());
			if (root != null)
				data = root.getJSONObject("data");
		}
		return parseData(data != null ? data : new JSONObject());
	}
}
