/*
 * Runs a request on the calling thread and returns its result. get attaches a client and a handler
 * that stores the outcome in the result field. execute then calls request.run directly instead of
 * using the thread pool and returns whatever the handler stored; a cancel stores a cancelled
 * result.
 */
package com.brivezo.net;

import android.content.Context;

import com.brivezo.net.result.HttpResult;
import com.brivezo.net.result.HttpResultFactory;
import com.squareup.okhttp.OkHttpClient;

/** Http同步请求类 */
public final class SyncHttpClient {
	HttpResult result;
	
	public HttpResult get(Context context, HttpRequest request) {
		return get(context, request, null);
	}
	
	public HttpResult get(Context context, HttpRequest request, OkHttpClientConfig config) {
		OkHttpClient client = OkHttpClientGenerator.getClient(config);
		SyncHttpResponseHandler handler = new SyncHttpResponseHandler();
		request.setOkHttpClient(client).setResponseHandler(handler);
		return execute(context, request, config);
	}
	
	/** 在当前线程执行同步请求 */
	private HttpResult execute(Context context, HttpRequest request, OkHttpClientConfig config){
		// The field is read only after run returns, so the handler must set it during run.
		// Otherwise the previous value is returned, which is null for a new instance.
		request.run();
		return result;
	}

	class SyncHttpResponseHandler extends AsyncHttpResponseHandler.SimpleHttpResponseHandler {
		@Override
		public void onFinish(HttpResult response) {
			result = response;
		}

		@Override
		public void onCancel(int type) {
			result = HttpResultFactory.makeRequestCancelledResult();
		}
	}
}
