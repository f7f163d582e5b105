package com.callenia.yjb.system.app.ui.fragment;

import android.content.DialogInterface;

/**
 * Dismiss listener of an access dialog; it reaches the fragment through the dialog it holds.
 */
final class MoveAppFragment$AccessDialog$AccessDialogDismissListener implements DialogInterface.OnDismissListener {

	final MoveAppFragment.AccessDialog accessDialog;

	MoveAppFragment$AccessDialog$AccessDialogDismissListener(MoveAppFragment.AccessDialog accessDialog) {
		this.accessDialog = accessDialog;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		Object callback = accessDialog.fragment.operationCallback;
	}
}
