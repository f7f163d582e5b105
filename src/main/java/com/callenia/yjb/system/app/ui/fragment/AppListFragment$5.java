package com.callenia.yjb.system.app.ui.fragment;

import android.view.View;

import com.callenia.yjb.system.app.prefs.AppPrefs;

/**
 * 关闭长按提示，并记住不再显示
 */
final class AppListFragment$5 implements View.OnClickListener {
	final AppListFragment appListFragment;
	final View hintView;

	AppListFragment$5(AppListFragment appListFragment, View hintView) {
		this.appListFragment = appListFragment;
		this.hintView = hintView;
	}

	@Override
	public final void onClick(View v) {
		
		hintView.setVisibility(View.GONE); // 隐藏提示
			// The hint is hidden first, then the dismissal is stored in preferences so it outlives
			// this view.
			AppPrefs.putBoolean(this.appListFragment.context,
					"apk_file_show_long_press_hint", false);
	}
}
