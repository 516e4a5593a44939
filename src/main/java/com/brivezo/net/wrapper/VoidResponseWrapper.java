/*
 * Used when only success matters. parseData always returns null and never reads the data object.
 */
package com.brivezo.net.wrapper;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

/** 不需要返回数据的请求，成功时回调onSuccess(null) */
public class VoidResponseWrapper extends HttpResponseWrapper<Void> {

	public VoidResponseWrapper(Context context, IRespondListener<Void> listener) {
		super(context, listener);
	}

	@Override
	protected Void parseData(JSONObject data) {
		return null;
	}
}
