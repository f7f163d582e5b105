package com.callenia.yjb.system.app.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.callenia.yjb.system.app.R;
import com.callenia.yjb.system.app.ui.activity.RecycleBinActivity;

final class SystemAppFragment$OpenRecycleBinClickListener implements View.OnClickListener {

	final SystemAppFragment fragment;

	SystemAppFragment$OpenRecycleBinClickListener(SystemAppFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		Activity activity = fragment.getActivity();
		// No activity means the fragment is detached, so the click is ignored.
		if(activity != null) {
			Intent it = new Intent(activity, RecycleBinActivity.class);
			fragment.startActivity(it);
			// Applied right after starting so the recycle bin slides in from the right.
			activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		}
	}
}
