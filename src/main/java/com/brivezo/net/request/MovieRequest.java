/*
 * Builds requests to the cinema server and decides their headers. The constructor copies the
 * "action" URL parameter into the request's action field. getHeaders reads the login state from
 * UserManager on every call, so a request built before login still sends the token if it runs
 * after login.
 */
package com.brivezo.net.request;

import android.content.Context;
import android.text.TextUtils;

import com.brivezo.core.UserManager;
import com.brivezo.net.HttpRequest;
import com.brivezo.net.RequestParams;

import java.util.HashMap;

/**
 * 影院服务器的请求：登录后在请求头中带上登录凭证（token）。
 */
public class MovieRequest extends HttpRequest {
	/** 请求参数中的请求码 */
	private static final String PARAM_ACTION = "action";
	/** 登录凭证请求头 */
	private static final String HEADER_TOKEN = "token";

	public MovieRequest(Context ctx, String url, RequestParams params) {
		super(ctx, url, params);
		// 缓存规则按RequestParams.action判断，请求码以参数形式传入，这里同步过去
		params.setAction(params.getUrlParam(PARAM_ACTION));
	}

	@Override
	protected HashMap<String, String> getHeaders() {
		// Returns null rather than an empty map when there is no login or no token, so only
		// logged-in requests carry the token header.
		String token = UserManager.getToken();
		if (!UserManager.isLogin() || TextUtils.isEmpty(token))
			return null;
		HashMap<String, String> headers = new HashMap<>();
		headers.put(HEADER_TOKEN, token);
		return headers;
	}
}
