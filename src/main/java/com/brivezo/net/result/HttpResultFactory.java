/*
 * Turns raw response text or local failure conditions into HttpResult objects. makeResult accepts
 * only a JSON object that has an integer "status". Anything else becomes the generic -205 result.
 * The other factory methods give fixed codes and user-facing messages for cache misses,
 * cancellation, no network, unknown host and timeouts, each with null data.
 */
package com.brivezo.net.result;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brivezo.lib.special.movie.R;

/**
 * 生成请求结果。服务器返回格式：{"status": 0, "message": "...", "data": {...}}
 */
public final class HttpResultFactory {

	private HttpResultFactory() {
	}

	/** 解析服务器返回内容，无法解析时返回异常结果 */
	public static HttpResult makeResult(String json) {
		try {
			JSONObject object = JSON.parseObject(json);
			// A response without "status", such as {"message":"x"}, leaves status null and falls
			// through to the -205 result. It is not treated as success.
			Integer status = object == null ? null : object.getInteger("status");
			if (status != null) {
				// The message is null when the response has no "message" field. The full text is
				// kept so the caller can parse "data" later.
				return new HttpResult(status, object.getString("message"), json);
			}
		} catch (Exception e) {
			// Parse errors are only logged here. Control then reaches the same -205 result as a
			// missing status.
			com.brivezo.log.Log.e("net.HttpResultFactory", "Unparsable response: " + json);
		}
		return makeDefaultExceptionResult();
	}

	/** 没有缓存 */
	public static HttpResult makeEmptyResult() {
		return new HttpResult(HttpResult.STATUS_EMPTY, "", null);
	}

	/** 请求已取消 */
	public static HttpResult makeRequestCancelledResult() {
		return new HttpResult(HttpResult.STATUS_CANCELLED, "请求已取消", null);
	}

	/** 网络不可用 */
	public static HttpResult makeNetworkDisabledResult(Context context) {
		// Needs a Context only to load this message from the string resources; the other results
		// use inline text.
		return new HttpResult(HttpResult.STATUS_NETWORK_DISABLED,
				context.getString(R.string.msg_network_disabled), null);
	}

	/** 无法访问服务器地址 */
	public static HttpResult makeUnknownHostResult() {
		return new HttpResult(HttpResult.STATUS_UNKNOWN_HOST, "无法连接服务器", null);
	}

	/** 请求超时 */
	public static HttpResult makeTimeoutResult() {
		return new HttpResult(HttpResult.STATUS_TIMEOUT, "网络请求超时，请稍后重试", null);
	}

	/** 其它异常 */
	public static HttpResult makeDefaultExceptionResult() {
		return new HttpResult(HttpResult.STATUS_DEFAULT_EXCEPTION, "网络异常，请稍后重试", null);
	}
}
