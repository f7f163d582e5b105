package com.callenia.yjb.system.app.ui.fragment;

import android.app.Activity;
import android.view.View;

import com.callenia.yjb.system.app.R;
import com.callenia.yjb.system.app.ui.activity.MainActivity;

final class MoveAppFragment$BackClickListener implements View.OnClickListener {

	final MoveAppFragment fragment;

	MoveAppFragment$BackClickListener(MoveAppFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		Activity activity = fragment.getActivity();
		// No activity means the fragment is detached, so the click is ignored.
		if(activity != null) {
			// Inside MainActivity, back opens the sliding menu instead of closing the screen.
			if(activity instanceof MainActivity) {
				((MainActivity)activity).getSlidingMenu().showMenu();
			} else {
				activity.finish();
				// Called right after finish so the slide animation applies to this closing.
				activity.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			}
		}
	}
}
