/*
 * Reads and writes boolean flags in the private "config" preferences file; saving uses commit,
 * which writes synchronously and blocks until the write is done.
 */
package com.zendara.zendara_android.utils;

import android.content.Context;

/**
 * 保存在"config"里的开关
 */
public class SharePreUtil {

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return context.getSharedPreferences("config", Context.MODE_PRIVATE).getBoolean(key, defValue);
	}

	public static void saveBoolean(Context context, String key, boolean value) {
		context.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
	}
}
