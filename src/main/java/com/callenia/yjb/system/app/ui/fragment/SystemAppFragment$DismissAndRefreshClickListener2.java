package com.callenia.yjb.system.app.ui.fragment;

import android.view.View;

import com.callenia.yjb.system.app.ui.dialog.ConfirmDialog;

/**
 * a click listener which will dismiss the dialog and refresh current page.
 *
 */
final class SystemAppFragment$DismissAndRefreshClickListener2 implements View.OnClickListener {
	
	final SystemAppFragment fragment;
	final ConfirmDialog dialog;
	
	SystemAppFragment$DismissAndRefreshClickListener2(SystemAppFragment fragment, ConfirmDialog dialog) {
		this.fragment = fragment;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// Same behaviour as DismissAndRefreshClickListener: closes the given dialog, then
		// refreshes the fragment.
		this.dialog.dismiss();
		fragment.refresh();
	}
}
