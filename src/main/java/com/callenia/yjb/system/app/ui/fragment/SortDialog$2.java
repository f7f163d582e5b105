package com.callenia.yjb.system.app.ui.fragment;

import android.content.DialogInterface;

import com.callenia.yjb.system.app.operation.AppOperation;

final class SortDialog$2 implements DialogInterface.OnDismissListener {
	final AppListFragment.SortDialog sortDialog;

	SortDialog$2(AppListFragment.SortDialog sortDialog) {
		// Runs when the sort dialog closes, reaching the fragment through the dialog's field.
		this.sortDialog = sortDialog;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {

		AppOperation operation = this.sortDialog.appListFragment.appOperation;
	}
}
