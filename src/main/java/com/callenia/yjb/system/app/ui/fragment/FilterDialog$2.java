package com.callenia.yjb.system.app.ui.fragment;

import android.content.DialogInterface;

import com.callenia.yjb.system.app.operation.AppOperation;

final class FilterDialog$2 implements DialogInterface.OnDismissListener {
	final AppListFragment.FilterDialog filterDialog;

	FilterDialog$2(AppListFragment.FilterDialog filterDialog) {
		// Runs when the filter dialog closes, reaching the fragment through the dialog's field.
		this.filterDialog = filterDialog;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		
		AppOperation operation = this.filterDialog.appListFragment.appOperation;
	}
}
