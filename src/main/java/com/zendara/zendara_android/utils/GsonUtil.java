/*
 * Parses a JSON string into an instance of the given class, using a new Gson on each call.
 */
package com.zendara.zendara_android.utils;

import com.google.gson.Gson;

/**
 * json转bean
 */
public class GsonUtil {

	public static <T> T jsonToBean(String json, Class<T> clazz) {
		return new Gson().fromJson(json, clazz);
	}
}
