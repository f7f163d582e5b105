package com.callenia.yjb.system.app.ui.fragment;

import android.view.View;

import com.callenia.yjb.system.app.ui.dialog.ConfirmDialog;

/**
 * a click listener which will dismiss the dialog and refresh current page.
 *
 */
final class SystemAppFragment$DismissAndRefreshClickListener implements View.OnClickListener {
	
	final SystemAppFragment fragment;
	final ConfirmDialog dialog;
	
	SystemAppFragment$DismissAndRefreshClickListener(SystemAppFragment fragment, ConfirmDialog dialog) {
		this.fragment = fragment;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// Closes the given dialog, then refreshes the fragment, whichever button it is attached
		// to.
		this.dialog.dismiss();
		fragment.refresh();
	}
}
