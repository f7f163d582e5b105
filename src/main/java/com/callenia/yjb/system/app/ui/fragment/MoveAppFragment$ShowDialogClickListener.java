package com.callenia.yjb.system.app.ui.fragment;

import android.app.Activity;
import android.view.View;

final class MoveAppFragment$ShowDialogClickListener implements View.OnClickListener {

	final MoveAppFragment fragment;

	MoveAppFragment$ShowDialogClickListener(MoveAppFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		Activity activity = fragment.getActivity();
		if(activity != null) {
			MoveAppFragment.MoveAppTipDialog dialogInfo = fragment.new MoveAppTipDialog(activity);
			// Showing a dialog on a finishing activity can fail with a bad window token, so it is
			// skipped then.
			if(!activity.isFinishing()) {
				dialogInfo.show();
			}
		}
	}
}
