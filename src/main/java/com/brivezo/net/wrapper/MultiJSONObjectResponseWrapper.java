/*
 * Converts several entries of one response's "data" into a map keyed by the same names. An empty
 * or null key maps to the whole data object. For example, keys {"cinema",""} give the entry under
 * "cinema" and the full data converted to subClazz[1].
 */
package com.brivezo.net.wrapper;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 同时解析data中的多个对象：subObjects[i]对应的对象解析为subClazz[i]，以subObjects[i]为键放入结果；键为""时解析整个data对象
 */
public class MultiJSONObjectResponseWrapper extends HttpResponseWrapper<Map<String, Object>> {
	private final String[] subObjects;
	private final Class<?>[] subClazz;

	public MultiJSONObjectResponseWrapper(Context context, String[] subObjects, Class<?>[] subClazz,
			IRespondListener<Map<String, Object>> listener) {
		super(context, listener);
		this.subObjects = subObjects;
		this.subClazz = subClazz;
	}

	@Override
	protected Map<String, Object> parseData(JSONObject data) {
		Map<String, Object> result = new HashMap<>();
		// subClazz must be at least as long as subObjects. Duplicate keys keep only the last
		// conversion, and missing keys store null values.
		for (int i = 0; i < subObjects.length; i++) {
			String key = subObjects[i];
			Object value;
			if (key == null || key.length() == 0)
				value = data.toJavaObject(subClazz[i]);
			else
				value = data.getObject(key, subClazz[i]);
			result.put(key, value);
		}
		return result;
	}
}
