/*
 * Static helpers over the default SharedPreferences. Reads fall back to the given default, and
 * each write is committed before the method returns.
 */
package com.callenia.yjb.system.app.prefs;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * 用户设置，保存在应用默认的 SharedPreferences 中
 */
public final class AppPrefs {

	private AppPrefs() {
	}

	public static int getInt(Context context, String key, int defValue) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defValue);
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defValue);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		// commit writes on the calling thread and blocks until it is done, so a later read sees
		// the stored value.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).commit();
	}
}
