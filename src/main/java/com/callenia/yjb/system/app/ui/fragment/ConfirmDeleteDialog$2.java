package com.callenia.yjb.system.app.ui.fragment;

import android.content.DialogInterface;

import com.callenia.yjb.system.app.operation.AppOperation;

final class ConfirmDeleteDialog$2 implements DialogInterface.OnDismissListener {
	final AppListFragment.ConfirmDeleteDialog deleteDialog;

	ConfirmDeleteDialog$2(AppListFragment.ConfirmDeleteDialog deleteDialog) {
		// Runs when the delete dialog closes; it reaches the fragment through the dialog's
		// appListFragment field.
		this.deleteDialog = deleteDialog;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {

		AppOperation operation = this.deleteDialog.appListFragment.appOperation;
	}
}
