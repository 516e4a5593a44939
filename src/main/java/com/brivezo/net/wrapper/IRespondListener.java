package com.brivezo.net.wrapper;

import com.brivezo.net.result.HttpResult;

/** 请求结果监听器，回调在发起请求的线程（主线程）中执行 */
public interface IRespondListener<T> {

	/** 请求成功 */
	void onSuccess(T t);

	/**
	 * 请求失败
	 * @param status	结果状态码（服务器返回的status或客户端生成的状态码）
	 * @param msg		提示信息
	 * @param result	请求结果
	 */
	void onFailure(int status, String msg, HttpResult result);

	/** 取到有效的缓存数据，在请求结果之前回调 */
	void onFetchCache(T t);
}
