/*
 * Reads the array under arrayKey from the response's "data" object and converts each element to
 * clazz. The listener gets null, not an empty list, when the key is absent.
 */
package com.brivezo.net.wrapper;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

/** 将data中arrayKey对应的数组解析为clazz的列表，数组不存在时为null */
public class JSONArrayResponseWrapper<T> extends HttpResponseWrapper<List<T>> {
	private final String arrayKey;
	private final Class<T> clazz;

	public JSONArrayResponseWrapper(Context context, String arrayKey, Class<T> clazz,
			IRespondListener<List<T>> listener) {
		super(context, listener);
		this.arrayKey = arrayKey;
		this.clazz = clazz;
	}

	/**
	 * An array that is present but empty yields an empty list, while a missing key yields null.
	 */
	@Override
	protected List<T> parseData(JSONObject data) {
		JSONArray array = data.getJSONArray(arrayKey);
		return array == null ? null : array.toJavaList(clazz);
	}
}
