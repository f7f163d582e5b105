package com.callenia.yjb.system.app.ui.fragment;

import android.content.DialogInterface;

/**
 * Dismiss listener of a DismissDialog; it reaches the fragment through the dialog it holds.
 */
final class SystemAppFragment$DismissDialog$DismissDialogListener implements DialogInterface.OnDismissListener {

	final SystemAppFragment.DismissDialog dismissDialog;

	SystemAppFragment$DismissDialog$DismissDialogListener(SystemAppFragment.DismissDialog dismissDialog) {
		this.dismissDialog = dismissDialog;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		Object callback = dismissDialog.fragment.operationCallback;
	}
}
