/*
 * Runs HttpRequest objects asynchronously on the shared thread pool and remembers each pending
 * task per Context so it can be cancelled later. Every public start method gets an OkHttpClient
 * from OkHttpClientGenerator and attaches it and the response handler to the request. It then goes
 * through dispatch and submit, which hand the request to ThreadPoolManager and record the returned
 * Future with its handler in requestMap, under the Context and the request's URL key. The cancel
 * methods read the same map, cancel the Future, tell the handler through onCancel and drop the
 * entries. One instance is created lazily by the holder class.
 */
package com.brivezo.net;

import android.content.Context;

import com.brivezo.net.core.DoubleKeyHashMap;
import com.brivezo.net.core.HttpMethod;
import com.brivezo.net.core.ThreadPoolManager;
import com.squareup.okhttp.OkHttpClient;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;

/**
 * Http请求管理类，该类提供的方法都不需要手动操作与管理http请求，
 * 该类不与user相关联，可以在任意地方使用该类发起http请求。
 * 
 * @see RequestWrapper
 */
public final class HttpRequestClient {
	
	/**
	 * Two-level map: the first key is the Context that started the request and the second is the
	 * request's URL key. submit and all the cancel methods share it.
	 */
	private static DoubleKeyHashMap<Context, String, FutureData> requestMap;
	
	/**
	 * The static map is assigned in this constructor, so it exists once the holder class has
	 * created the singleton; getInstance is the way to reach that instance.
	 */
	HttpRequestClient() {
		requestMap = new DoubleKeyHashMap<>();
	}
	
	public static HttpRequestClient getInstance(){
		// Created on first use through the holder class, which relies on JVM class initialisation
		// to run the constructor once.
		return InternalClientHolder.instance;
	}
	
//---------------------------------------- start execute request --------------------------------------------
	/**
	 * 使用OkHttpClient标准配置，以GET方式异步发起http请求
	 */
	@Deprecated
	public void get(Context context,HttpRequest request, AsyncHttpResponseHandler handler) {
		get(context, request, null, handler);
	}
	
	@Deprecated
	public void get(Context context,HttpRequest request, OkHttpClientConfig config, AsyncHttpResponseHandler handler) {
		// A null config is passed on to the generator, which falls back to the default
		// configuration only when it builds its first client.
		OkHttpClient client = OkHttpClientGenerator.getClient(config);
		// The deprecated verb methods overwrite the method stored in the request's params.
		// startRequest leaves it as it is, which is GET from RequestParams unless the caller
		// changed it.
		request.mParams.method = HttpMethod.GET;
		request.setOkHttpClient(client).setResponseHandler(handler);
		dispatch(context, request, handler);
	}

	/**
	 * 使用OkHttpClient标准配置，以POST方式异步发起http请求
	 */
	@Deprecated
	public void post(Context context,HttpRequest request,  AsyncHttpResponseHandler handler) {
		post(context, request, null, handler);
	}
	
	@Deprecated
	public void post(Context context,HttpRequest request, OkHttpClientConfig config, AsyncHttpResponseHandler handler) {
		OkHttpClient client = OkHttpClientGenerator.getClient(config);
		request.mParams.method = HttpMethod.POST;
		request.setOkHttpClient(client).setResponseHandler(handler);
		dispatch(context, request, handler);
	}
	
	@Deprecated
	public void put(Context context,HttpRequest request, AsyncHttpResponseHandler handler) {
		put(context, request, null, handler);
	}
	
	@Deprecated
	public void put(Context context,HttpRequest request, OkHttpClientConfig config, AsyncHttpResponseHandler handler) {
		OkHttpClient client = OkHttpClientGenerator.getClient(config);
		request.mParams.method = HttpMethod.PUT;
		request.setOkHttpClient(client).setResponseHandler(handler);
		dispatch(context, request, handler);
	}
	
	@Deprecated
	public void delete(Context context,HttpRequest request, AsyncHttpResponseHandler handler) {
		delete(context, request, null, handler);
	}

	@Deprecated
	public void delete(Context context,HttpRequest request, OkHttpClientConfig config, AsyncHttpResponseHandler handler) {
		OkHttpClient client = OkHttpClientGenerator.getClient(config);
		request.mParams.method = HttpMethod.DELETE;
		request.setOkHttpClient(client).setResponseHandler(handler);
		dispatch(context, request, handler);
	}
	
	/**
	 * 使用OkHttpClient标准配置发起http请求，根据请求中封装的请求方式（method）执行请求。
	 */
	public void startRequest(Context context, HttpRequest request, AsyncHttpResponseHandler handler) {
		startRequest(context, request, null, handler);
	}
	
	/**
	 * 使用自定义的OkHttpClient配置发起http请求。根据请求中封装的请求方式（method）执行请求。
	 */
	public void startRequest(Context context, HttpRequest request, OkHttpClientConfig config, AsyncHttpResponseHandler handler) {
		OkHttpClient client = OkHttpClientGenerator.getClient(config);
		request.setOkHttpClient(client).setResponseHandler(handler);
		dispatch(context, request, handler);
	}

	/**
	 * 以异步方式执行请求
	 */
	private void dispatch(Context context, HttpRequest request, AsyncHttpResponseHandler handler){
		// The key comes from the request itself, so a later cancelRequests with the same request
		// looks up this same entry.
		String key = request.getUrlRequestKey();
		submit(context, key, request, handler);
	}
	
	/** 提交请求到线程池，并将返回的Future对象缓存 */
	private void submit(Context context, String key, HttpRequest request, AsyncHttpResponseHandler handler){
		// The request runs as a task on the pool; the Future it returns is what later allows
		// cancel(mayInterruptIfRunning).
		Future<?> future = ThreadPoolManager.submit(request);
		FutureData data = new FutureData(future, handler);
		requestMap.put(context, key, data);
	}
//---------------------------------------- end execute request --------------------------------------------
	
	/** 取消所有尚未完成的请求 
	 * @see #cancelRequests(Context, boolean)
	 */
	public void cancelRequests(Context context) {
		cancelRequests(context, true);
	}
	
	/** 取消所有尚未完成的请求 */
	public void cancelRequests(Context context, boolean mayInterruptIfRunning) {
		// Null when nothing was recorded for this Context; in that case only the final remove
		// runs.
		ConcurrentHashMap<String, FutureData> map = requestMap.get(context);
		if(map != null){
			Set<Map.Entry<String, FutureData>> set = map.entrySet();
			if(set != null){
				for(Map.Entry<String, FutureData> entry : set){
					FutureData data = entry.getValue();
					if(data != null){
						// Either reference held in FutureData can yield null; such a value is
						// skipped rather than cancelled or notified.
						if(data.futureRef != null && data.futureRef.get() != null){
							data.futureRef.get().cancel(mayInterruptIfRunning);
						}
						if (data.handlerRef != null && data.handlerRef.get() != null) {
							// The handler is told about the cancel even if the Future had already
							// completed, because no completion check is made here.
							data.handlerRef.get().onCancel(22);
						}
					}
				}
			}
		}
		// Drops every entry for the Context after the loop, so a second call finds nothing to
		// cancel.
		requestMap.remove(context);
	}

	/** 取消对应的请求 */
	public void cancelRequests(Context context, HttpRequest request, boolean mayInterruptIfRunning) {
		String key = request.getUrlRequestKey();
		FutureData data = requestMap.get(context, key);
		if(data != null){
			if(data.futureRef != null && data.futureRef.get() != null){
				data.futureRef.get().cancel(mayInterruptIfRunning);
			}
			if(data.handlerRef != null && data.handlerRef.get() != null){
				data.handlerRef.get().onCancel(22);
			}
		}
		// The removal runs even when no entry was found, and it leaves the other requests of the
		// same Context in place.
		requestMap.remove(context, key);
	}

	/** 移除指定的映射 */
	public void remove(Context context, String key){
		// Removes the mapping without cancelling the Future or calling the handler.
		requestMap.remove(context, key);
	}
	
//--------------------------------------- inner class ----------------------------------------
	/** 单例持有类 */
	private static class InternalClientHolder{
		static HttpRequestClient instance = new HttpRequestClient();
	}
	
}
