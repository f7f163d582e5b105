package com.callenia.yjb.system.app.ui.fragment;

import android.view.View;

import com.callenia.yjb.system.app.prefs.AppPrefs;

final class MoveAppFragment$HintDismissListener implements View.OnClickListener {
	
	final MoveAppFragment fragment;
	final View view;
	
	MoveAppFragment$HintDismissListener(MoveAppFragment fragment, View dismissedView) {
		this.fragment = fragment;
		this.view = dismissedView;
	}

	@Override
	public void onClick(View v) {
		this.view.setVisibility(View.GONE);
		// Hides the hint now and saves false under its key so the dismissal lasts.
		AppPrefs.putBoolean(fragment.context, "move_app_show_long_press_hint", false);
	}
}
