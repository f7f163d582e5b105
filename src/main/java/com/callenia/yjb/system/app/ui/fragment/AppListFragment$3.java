package com.callenia.yjb.system.app.ui.fragment;

import android.view.View;

final class AppListFragment$3 implements View.OnClickListener {
	final AppListFragment appListFragment;

	AppListFragment$3(AppListFragment appListFragment) {
		this.appListFragment = appListFragment;
	}

	@Override
	public final void onClick(View v) {

		// menuController must be set on the fragment before this click arrives.
		this.appListFragment.menuController.showMenu(); // 显示菜单
	}
}
