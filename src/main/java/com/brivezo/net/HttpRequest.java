/*
 * Runs one HTTP request through OkHttp on whichever thread executes run, reporting each stage to
 * an AsyncHttpResponseHandler. The order is: start, the cached result (or an empty one), an early
 * finish when the action is cacheable and its cache has not expired, a network check, building the
 * Request, a synchronous call, parsing, saving to the cache and the final result. Each finish
 * notification sends a result and removes the request from HttpRequestClient under urlRequestKey.
 * A thread interrupt is checked at several points and turns the outcome into a cancelled result.
 * setOkHttpClient must be called before run, because run calls newCall on that field.
 */
package com.brivezo.net;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.brivezo.core.Configurators;
import com.brivezo.net.cache.CacheData;
import com.brivezo.net.cache.RequestCacheManager;
import com.brivezo.net.core.HttpMethod;
import com.brivezo.net.core.NetworkManager;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.result.HttpResultFactory;
import com.brivezo.util.TextUtil;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;

/**
 * 封装<code>okhttp</code>的网络请求
 * @see com.squareup.okhttp.OkHttpClient
 */
public class HttpRequest implements Runnable {
	private static final HttpMethod defaultMethod = HttpMethod.GET;
	
	/** 唯一的请求特征值 */
	private final String urlRequestKey;
	
	protected Context mContext;
	protected String mUrl;
	protected RequestParams mParams;
	private AsyncHttpResponseHandler responseHandler;
    private OkHttpClient okHttpClient;

	public String getUrlRequestKey() {
		return urlRequestKey;
	}
	
	/**
	 * params must be non-null; its createUrlParams output, the same string later used as the GET
	 * URL, becomes the key for caching and for removal from HttpRequestClient.
	 */
	public HttpRequest(Context ctx, String url, RequestParams params) {
		super();
		this.mContext = ctx;
		this.mUrl = url;
		this.mParams = params;
		
		this.urlRequestKey = params.createUrlParams(mUrl);
	}

	/** 设置响应监听器 */
	HttpRequest setResponseHandler(AsyncHttpResponseHandler responseHandler) {
		this.responseHandler = responseHandler;
		return this;
	}
	
	protected void notifyStartMessage() {
		if (responseHandler != null)
			responseHandler.sendStartMessage();
	}
	
	protected void notifyFetchCacheMessage(HttpResult result) {
		if (responseHandler != null)
			responseHandler.sendCacheMessage(result);
	}
	
	/**
	 * Every completion path in run goes through here; it logs, delivers the result and then
	 * unregisters the request from HttpRequestClient.
	 */
	protected void notifyFinishMessage(HttpResult result, String requestID) {
		logWithLevel(Log.INFO, "Request finished. ",
				"Url: " + requestID,
				"Result: " + (result != null ? result : "NULL"));
		if (responseHandler != null) {
			responseHandler.sendFinishMessage(result);
		}
		HttpRequestClient.getInstance().remove(mContext, requestID);
	}
	
	/**
	 * Hooks for subclasses: getHeaders supplies extra headers, where null means none, and
	 * onCreateRequest runs first inside buildRequest, before the URL is checked.
	 */
	protected HashMap<String, String> getHeaders(){
		return null;
	}
	
	protected void onCreateRequest() {
	}
	

	@Override
	public void run() {
		notifyStartMessage();
		//查看当前线程是否已被中断
		if(Thread.currentThread().isInterrupted()){
			notifyFinishMessage(
					HttpResultFactory.makeRequestCancelledResult(),
			urlRequestKey);
			return;
		}
		HttpResult result = null;
		// 尝试获取缓存结果
		CacheData cacheData = tryFetchFromCache(urlRequestKey);
		if (cacheData != null && !TextUtils.isEmpty(cacheData.data)) {
			// 包装结果数据
			result = makeHttpResult(cacheData.data);
		}
		// A missing or empty cache entry is replaced by an empty result, so onFetchCache always
		// receives a non-null value.
		if (result == null)
			result = HttpResultFactory.makeEmptyResult();
		// 通知缓存数据
		notifyFetchCacheMessage(result);

		// 判断是否需要继续请求网络数据
		if (result != null && result.isSuccess()
				&& RequestCacheManager.isRespondCacheable(mParams.getAction())) {
			// The cache counts as fresh only while expiredTime is later than now; for example, an
			// entry that expires 5000 ms ahead ends the request here without touching the network.
			long curTime = System.currentTimeMillis();
			//判断当前是否有可用缓存
			if (cacheData != null && cacheData.expiredTime > curTime) {
				//判断是否中断
				if(!Thread.currentThread().isInterrupted()){
					logWithLevel(Log.INFO, "fetched cache data: " + result);
					// 返回成功并且结果有缓存的时候，缓存未过期
					notifyFinishMessage(result, urlRequestKey);
					return;
				}
			}
		}
		
		//判断网络是否可用
		if (!NetworkManager.isNetworkAvailable(mContext)) {
			logWithLevel(Log.WARN, "------ NETWORK IS DISABLED");
			
			// When the thread is interrupted while offline, this branch does not return, and the
			// next interrupt check reports a cancelled result instead.
			if(!Thread.currentThread().isInterrupted()){
				// 断网条件下直接返回网络已断开
				notifyFinishMessage(
						HttpResultFactory.makeNetworkDisabledResult(mContext),
						urlRequestKey);
			return;  //如果断网 返回断网结果
				
			}
			
		}
		//判断当前线程是否已中断
		if(Thread.currentThread().isInterrupted()){
			notifyFinishMessage(
					HttpResultFactory.makeRequestCancelledResult(),
			urlRequestKey);
			return;
		}
		//当前网络可用 构造请求request 并执行请求
		Request request = null;
		try {
			request = buildRequest();
		} catch(UnknownHostException e){
			e.printStackTrace();
			notifyFinishMessage(HttpResultFactory.makeUnknownHostResult(),urlRequestKey);
			return;
		
		}
		
		try {
			// execute blocks this thread until the response arrives, so run must not be executed
			// on the Android main thread.
			Call call = okHttpClient.newCall(request);
			//同步执行请求
			Response response = call.execute();
			//结果解析
			result = processHttpResponse(response);
			//缓存结果数据
			saveCache(urlRequestKey, result);
			//通知
			if (Thread.currentThread().isInterrupted()) {
				// The result has already been saved to the cache at this point, so a request
				// cancelled at this stage still updates the cache.
				notifyFinishMessage(
						HttpResultFactory.makeRequestCancelledResult(), urlRequestKey);
			} else
				notifyFinishMessage(result, urlRequestKey);
		} catch(SocketTimeoutException e) {
            e.printStackTrace();
			// Timeouts get their own result; because SocketTimeoutException is an IOException, its
			// catch has to come before the general one, and the compiler rejects the reverse
			// order.
			if (Thread.currentThread().isInterrupted()) {
				notifyFinishMessage(
						HttpResultFactory.makeRequestCancelledResult(),
						urlRequestKey);
			} else
				notifyFinishMessage(HttpResultFactory.makeTimeoutResult(),
						urlRequestKey);
        } catch (IOException e) {
			e.printStackTrace();
			if (Thread.currentThread().isInterrupted()) {
				notifyFinishMessage(
						HttpResultFactory.makeRequestCancelledResult(),
						urlRequestKey);
			} else
				notifyFinishMessage(HttpResultFactory.makeDefaultExceptionResult(),
						urlRequestKey);
		}
	}

	private Request buildRequest() throws UnknownHostException {
		onCreateRequest();
		
		if (TextUtil.isEmpty(mUrl) || !mUrl.matches("^https?://\\S+"))
			throw new UnknownHostException("UnknownHost: host->" + mUrl);
		
		Request.Builder requestBuilder = new Request.Builder();
		
		//添加请求头部
		HashMap<String, String> headers = getHeaders();
		if (headers != null && !headers.isEmpty()){

            for (String key : headers.keySet()) {
                Log.i("net.HttpRequest", key + ":" + headers.get(key) + "\n");
                try{
                    // OkHttp throws IllegalArgumentException for header names or values it
                    // rejects; catching it per header lets the remaining headers still be added.
                    requestBuilder.addHeader(key, headers.get(key));
                }catch (IllegalArgumentException e){
                    e.printStackTrace();
                }

            }
			Log.d("net.HttpRequest", "Has Added Headers"); 
		}
		//添加请求Url与参数信息
		if (mParams.method == HttpMethod.GET) {
			// GET and DELETE carry the parameters in the URL; POST and PUT send the body from
			// getRequestBody to the plain URL.
			requestBuilder.get();
			requestBuilder.url(mParams.createUrlParams(mUrl));
			Log.d("net.HttpRequest", "Begin Request: GET-->" + mParams.createUrlParams(mUrl));
		} else if (mParams.method == HttpMethod.POST) {
			requestBuilder.url(mUrl);
			requestBuilder.post(mParams.getRequestBody());
			Log.d("net.HttpRequest", "Begin Request: POST-->" + mUrl);
			for (String key : mParams.getKeyList()) {
				Log.d("net.HttpRequest", "Begin Request: POST -->" + key + ":"
						+ mParams.getUrlParam(key));
			}
			for (String key : mParams.getFileKeyList()) {
				Log.d("net.HttpRequest", "Begin Request: POST(file) -->" + key
						+ ":" + mParams.getFileParams(key).getFileName());
			}
		} else if (mParams.method == HttpMethod.PUT) {
			requestBuilder.url(mUrl);
			requestBuilder.put(mParams.getRequestBody());
			Log.d("net.HttpRequest", "Request Method: PUT-->" + mUrl);
			for (String key : mParams.getKeyList()) {
				Log.d("net.HttpRequest", "Begin Request: POST -->" + key + ":"
						+ mParams.getUrlParam(key));
			}
			for (String key : mParams.getFileKeyList()) {
				Log.d("net.HttpRequest", "Begin Request: POST(file) -->" + key
						+ ":" + mParams.getFileParams(key).getFileName());
			}
		} else if (mParams.method == HttpMethod.DELETE) {
			requestBuilder.url(mParams.createUrlParams(mUrl));
			requestBuilder.delete();
			Log.d("net.HttpRequest", "Request Method: DELETE-->" + mParams.createUrlParams(mUrl));
		} else {
			// This exception is not caught in run, so it leaves run without any finish message.
			throw new IllegalArgumentException("Not support this method: " + mParams.method);
		}
	
		return requestBuilder.build();

	}
	


	
	/**
	 * 包装请求结果
	 */
	protected HttpResult makeHttpResult(String json) {
		return HttpResultFactory.makeResult(json);
	}
	
	// 请求结果处理------------------------------------------------------------------------
	/**
	 * 处理同步请求结果
	 */
	protected HttpResult processHttpResponse(Response response) throws IOException {
		com.brivezo.log.Log.i("net.HttpRequest", "Response --> " + response);
		HttpResult ret = null;
		// isSuccessful is true for status codes 200 to 299; any other code, such as 404, becomes
		// the default exception result.
		if (response.isSuccessful())
			ret =  processResponseSuccess(response);
		else
			ret =  processResponseFailure(response);
		return ret;
	}
	
	protected HttpResult processResponseSuccess(Response response) throws IOException {
		// string() reads the whole body into memory; the body is then closed so the connection can
		// be released.
		String json = response.body().string();
		response.body().close();
		logWithLevel(Log.DEBUG, "Response success. ",
				"Origin Response Content:" + json);
		return makeHttpResult(json);
	}
	
	protected HttpResult processResponseFailure(Response response) throws IOException {
		response.body().close();
		com.brivezo.log.Log.e("net.HttpRequest", "Response Failure. Response Code:" + response.code());
		return HttpResultFactory.makeDefaultExceptionResult();
	}
	
	// 缓存--------------------------------------------------------------------------------

	/**
	 * 尝试从缓存中获取数据
	 */
	protected CacheData tryFetchFromCache(String urlKey) {
		logWithLevel(Log.DEBUG, "try fetch from JSON cache");
		return RequestCacheManager.getCacheData(urlKey);
	}
	

	
	/**
	 * 需要缓存的请求，在请求结果成功的时候会将数据缓存至本地
	 * @param urlKey		请求特征值
	 * @param result		请求结果
	 */
	protected void saveCache(String urlKey, HttpResult result) {
		// Nothing is cached when caching is off, when the result is null, or when
		// RequestCacheManager does not judge the result a success for this action; the expiry time
		// comes from the action.
		if (!Configurators.isCacheable() || result == null)
			return;
		//获取请求码信息
		String action = this.mParams.getAction();
		//判断返回结果是否成功
		if(!RequestCacheManager.isResultSuccess(mParams.action,result))
			return;
		//获取缓存的有效期时间
		final long cachetime = RequestCacheManager.getExpireTime(action);
		//将返回结果以json形式保存至本地 取为缓存data
				RequestCacheManager.saveCacheData(action, urlKey, result.getData(),cachetime);
	}

	
	// 辅助----------------------------------------------------------------------------
	/**
	 * 输出日志
	 */
	private void logWithLevel(int priority, String prefix, Object... dataArray) {
		if (!com.brivezo.log.Log.isEnabled()) {
			return;
		}
		StringBuilder sb = new StringBuilder();
		sb.append(prefix);
		if (dataArray != null) {
			for (Object data : dataArray) {
				// Null entries are skipped, and every other entry goes on its own line after the
				// prefix.
				if (data == null)
					continue;
				sb.append("\n").append(data.toString());
			}
		}
		com.brivezo.log.Log.log(priority, "net.HttpRequest", sb);
	}
	
	/** 将InputStream转为byte数组 */
	public static byte[] readStream(InputStream inStream) throws IOException {	
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();  
        byte[] buffer = new byte[1024];  
        int len = 0;  
        // Copies the stream in 1024-byte chunks until read returns -1, then closes both streams,
        // so the caller cannot reuse its stream afterwards.
        while( (len=inStream.read(buffer)) != -1){  
            outStream.write(buffer, 0, len);  
        }  
        outStream.close();  
        inStream.close(); 
        return outStream.toByteArray();
    }

	public OkHttpClient getOkHttpClient() {
		return okHttpClient;
	}

    /**
     * Returns this so the client can be set in a chained call before the request is run.
     */
    public HttpRequest setOkHttpClient(OkHttpClient okHttpClient) {
        this.okHttpClient = okHttpClient;
		return this;
    }
}
