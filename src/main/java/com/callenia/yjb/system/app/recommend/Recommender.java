/*
 * Base for recommendation views. Static helpers read the config to decide whether recommendations
 * are on and which page to open. Subclasses attach to a fragment's view and refresh its
 * visibility.
 */
package com.callenia.yjb.system.app.recommend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;

import com.callenia.yjb.system.app.config.ConfigPrefs;

/**
 * 应用推荐：是否开启和推荐页面的地址都来自在线配置
 */
public abstract class Recommender {

	/**
	 * @return true when the config sets recommend_enabled to "true".
	 */
	public static boolean isRecommendEnabled(Context context) {
		// Only the exact lowercase string true enables it. A missing key yields false, and values
		// such as TRUE or 1 do not count.
		return "true".equals(ConfigPrefs.getString(context, "recommend_enabled", "false"));
	}

	/**
	 * 打开配置的推荐页面
	 */
	public static void showRecommend(Activity activity) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse(ConfigPrefs.getString(activity, "recommend_url", ""))));
	}

	/** 更新推荐的显示 */
	public abstract void refresh();

	/** 把推荐放到 fragment 的界面上 */
	public abstract void attach(Fragment fragment, View view);
}
