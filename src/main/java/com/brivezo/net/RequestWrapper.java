/*
 * Starts requests whose JSON responses are parsed into typed results. Each query or post method
 * wraps the caller's IRespondListener in a wrapper for the expected shape: nothing, one object, an
 * array or several named objects. It attaches the shared login-expired interceptor and passes the
 * request to the HttpRequestClient singleton, with the Context as the cancel key. The static
 * helpers show error toasts, throttling the network-disabled one, and carry out the logout when a
 * result reports an expired login.
 */
package com.brivezo.net;

import android.content.Context;

import com.brivezo.app.ActivityController;
import com.brivezo.core.UserManager;
import com.brivezo.lib.special.movie.R;
import com.brivezo.net.core.HttpMethod;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.wrapper.HttpResponseWrapper;
import com.brivezo.net.wrapper.HttpResponseWrapper.IPerformResponseInterceptor;
import com.brivezo.net.wrapper.IRespondListener;
import com.brivezo.net.wrapper.JSONArrayResponseWrapper;
import com.brivezo.net.wrapper.JSONObjectResponseWrapper;
import com.brivezo.net.wrapper.MultiJSONObjectResponseWrapper;
import com.brivezo.net.wrapper.VoidResponseWrapper;
import com.brivezo.util.Progress;
import com.brivezo.util.TextUtil;
import com.brivezo.util.ToastUtil;

import java.util.List;
import java.util.Map;

/**
 * http请求封装类，简化各种请求的发起
 */
public final class RequestWrapper {
	/** 网络错误提示上次显示时间，用于避免重复显示 */
	private static long lastNetworkToastTime = -1;
	
	/** 登录过期拦截器，在登录过期时处理 */
	private static IPerformResponseInterceptor loginExpiredInterceptor = new LoginExpiredInterceptor();
	
	/** 提示网络错误信息
	 * <p>如果调用频率过快，会忽略掉该请求，不弹提示
	 */
	public static void toastNetworkDisabled(Context context){
		// The string is looked up before the time check, so the lookup happens even when the toast
		// is then skipped.
		final String notice = TextUtil.getString(context, R.string.msg_network_disabled);
		long current = System.currentTimeMillis();
		// Example: a toast at time t blocks others until more than 8000 ms have passed. A call at
		// t + 8000 is ignored and one at t + 8001 is shown; the start value of -1 lets the first
		// call through.
		if((current - lastNetworkToastTime) > 8000){
			lastNetworkToastTime = current;
			ToastUtil.showShort(context, notice);
		}
	}

	/** 显示返回失败时的错误提示，如果是网络不可用，提示受调用频率限制
	 */
	public static void toastResultError(Context context, HttpResult result){
		if(result != null){
			if(isNetworkDisabledResult(result)){
				toastNetworkDisabled(context);
			}else{
				String msg = result.getMessage();
				// An empty server message falls back to the generic network-error string.
				ToastUtil.showShort(context, TextUtil.isEmpty(msg) ? TextUtil.getString(context, R.string.status_network_error) : msg);
			}
		}
	}
	
	/** 返回的结果是否表示网络不可用 */
	public static boolean isNetworkDisabledResult(HttpResult result){
		// Unlike isLoginExpired, this does not check for null, so callers must pass a non-null
		// result, as toastResultError does.
		return result.getStatus() == HttpResult.STATUS_NETWORK_DISABLED;
	}
	
	/** 返回是否表示登录过期 */
	public static boolean isLoginExpired(HttpResult result){
		return result != null && result.getStatus() == HttpResult.STATUS_LOGIN_EXPIRED;
	}
	
	/**
	 * 执行登录过期
	 */
	public static void performLoginExpired(Context context){
		// The progress dialog is dismissed and the user logged out before the login screen is
		// opened.
		Progress.dismissProgress();
		UserManager.logout();
		ActivityController.gotoActivityLogin(context);
	}
	
//---------------------------------------- start execute request --------------------------------------------	
	/** 以请求中设置的方式发起请求 **/
	public static void query(final Context context, HttpRequest request, final IRespondListener<Void> listener) {
		final HttpResponseWrapper<Void> responseWrapper = new VoidResponseWrapper(context, listener);
		// The same interceptor instance is shared by every wrapper created in this class.
		responseWrapper.setIPerformResponseInterceptor(loginExpiredInterceptor);
		// Because the Context is passed on, HttpRequestClient.cancelRequests(context) also cancels
		// this request.
		HttpRequestClient.getInstance().startRequest(context, request, responseWrapper);
	}

	public static <T> void queryObject(final Context context, HttpRequest request, final String objectKey, final Class<T> clazz, final IRespondListener<T> listener) {
		final HttpResponseWrapper<T> responseWrapper = new JSONObjectResponseWrapper<>(context, objectKey, clazz, listener);
		responseWrapper.setIPerformResponseInterceptor(loginExpiredInterceptor);
		HttpRequestClient.getInstance().startRequest(context, request, responseWrapper);
	}
	
	public static <T> void queryArray(final Context context, HttpRequest request, final String arrayKey, final Class<T> clazz, final IRespondListener<List<T>> listener) {
		final HttpResponseWrapper<List<T>> responseWrapper = new JSONArrayResponseWrapper<T>(context, arrayKey, clazz, listener);
		responseWrapper.setIPerformResponseInterceptor(loginExpiredInterceptor);
		HttpRequestClient.getInstance().startRequest(context, request, responseWrapper);
	}
	
	public static void queryObjects(final Context context, HttpRequest request, final String[] subObjects, final Class<?>[] subClazz, final IRespondListener<Map<String, Object>> listener) {
		final HttpResponseWrapper<Map<String, Object>> responseWrapper = new MultiJSONObjectResponseWrapper(context, subObjects, subClazz, listener);
		responseWrapper.setIPerformResponseInterceptor(loginExpiredInterceptor);
		HttpRequestClient.getInstance().startRequest(context, request, responseWrapper);
	}
	
	//post
	@Deprecated
	public static void  post(final Context context,HttpRequest request,final IRespondListener<Void> listener) {
		final HttpResponseWrapper<Void> responseWrapper = new VoidResponseWrapper(context, listener);
		responseWrapper.setIPerformResponseInterceptor(loginExpiredInterceptor);
		// Setting POST on the params is what sets these deprecated methods apart from query, since
		// startRequest runs whatever method the params hold.
		request.mParams.setMethod(HttpMethod.POST);
		HttpRequestClient.getInstance().startRequest(context, request, responseWrapper);
	}
	
	@Deprecated
	public static <T> void  postObject(final Context context,HttpRequest request,final String objectKey, final Class<T> clazz,final IRespondListener<T> listener) {
		final HttpResponseWrapper<T> responseWrapper = new JSONObjectResponseWrapper<>(context, objectKey, clazz, listener);
		responseWrapper.setIPerformResponseInterceptor(loginExpiredInterceptor);
		request.mParams.setMethod(HttpMethod.POST);
		HttpRequestClient.getInstance().startRequest(context, request, responseWrapper);
	}
	
	@Deprecated
	public static <T> void postArray(final Context context,HttpRequest request,final String arrayKey, final Class<T> clazz,final IRespondListener<List<T>> listener) {
		// Here the method is set before the wrapper is built. The order has no effect, because the
		// request only starts at the last line.
		request.mParams.setMethod(HttpMethod.POST);
		final HttpResponseWrapper<List<T>> responseWrapper = new JSONArrayResponseWrapper<T>(context, arrayKey, clazz, listener);
		responseWrapper.setIPerformResponseInterceptor(loginExpiredInterceptor);
		HttpRequestClient.getInstance().startRequest(context, request, responseWrapper);
	}
}
