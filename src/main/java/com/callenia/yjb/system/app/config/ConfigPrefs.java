/*
 * Reads string values from the private SharedPreferences file named config, falling back to the
 * caller's default when a key is missing.
 */
package com.callenia.yjb.system.app.config;

import android.content.Context;

/**
 * 在线配置，保存在名为 config 的 SharedPreferences 中。配置服务不属于本程序，这里只读取；没有配置时使用调用者给出的默认值。
 */
public final class ConfigPrefs {

	private ConfigPrefs() {
	}

	public static String getString(Context context, String key, String defValue) {
		return context.getSharedPreferences("config", Context.MODE_PRIVATE).getString(key, defValue);
	}
}
