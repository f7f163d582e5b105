package com.callenia.yjb.system.app.ui.fragment;

import android.app.Activity;
import android.view.View;

final class AppListFragment$4 implements View.OnClickListener {
	final AppListFragment appListFragment;

	AppListFragment$4(AppListFragment appListFragment) {
		this.appListFragment = appListFragment;
	}

	@Override
	public final void onClick(View v) {
		
		//显示信息对话框
		Activity activity =  this.appListFragment.getActivity();
		if(activity != null){
			final AppListFragment.InfoDialog dialog = this.appListFragment.new InfoDialog(activity);
			// Showing a dialog on a finishing activity can fail with a window error, so it is
			// skipped then.
			if (!activity.isFinishing()) {
				dialog.show();
			}
		}
	}
}
