/*
 * Converts either one keyed entry of the response's "data" object, or the whole object when
 * objectKey is null or empty, into an instance of clazz.
 */
package com.brivezo.net.wrapper;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

/**
 * 将data中objectKey对应的对象解析为clazz；objectKey为""时解析整个data对象
 */
public class JSONObjectResponseWrapper<T> extends HttpResponseWrapper<T> {
	private final String objectKey;
	private final Class<T> clazz;

	public JSONObjectResponseWrapper(Context context, String objectKey, Class<T> clazz,
			IRespondListener<T> listener) {
		super(context, listener);
		this.objectKey = objectKey;
		this.clazz = clazz;
	}

	@Override
	protected T parseData(JSONObject data) {
		if (objectKey == null || objectKey.length() == 0)
			return data.toJavaObject(clazz);
		// A missing key gives null to onSuccess rather than a failure.
		return data.getObject(objectKey, clazz);
	}
}
