package com.callenia.yjb.system.app.ui.fragment;

import android.app.Activity;
import android.view.View;

import com.callenia.yjb.system.app.R;
import com.callenia.yjb.system.app.ui.activity.MainActivity;

/**
 * 在MainActivity中切换侧边菜单，否则关闭当前Activity
 */
final class AppListFragment$1 implements View.OnClickListener {
	final AppListFragment appListFragment; // 外部应用列表Fragment
	
	AppListFragment$1(AppListFragment appListFragment) {
		this.appListFragment = appListFragment;
	}

	@Override
	public final void onClick(View v) {
		Activity activity = this.appListFragment.getActivity();
		// getActivity() is null once the fragment is detached, so the click is ignored then.
		if (activity != null) {
			if (activity instanceof MainActivity) {
				final MainActivity mActivity = (MainActivity) activity;
				mActivity.getSlidingMenu().toggle();
			} else {
				// Outside MainActivity the button closes the host; the slide animation must be set
				// right after finish() to apply to this exit.
				activity.finish();
				activity.overridePendingTransition(R.anim.in_from_left,
						R.anim.out_to_right);
			}
		}
	}
}
