package com.callenia.yjb.system.app.ui.fragment;

import android.content.DialogInterface;

import com.callenia.yjb.system.app.operation.AppOperation;

final class SelectionHolder$2 implements DialogInterface.OnDismissListener{
	final AppListFragment.SelectionHolder selectionHolder;

	/**
	 * Runs when the selection dialog closes; it reaches the fragment through the holder's
	 * appListFragment field.
	 */
	SelectionHolder$2(AppListFragment.SelectionHolder selectionHolder) {
		this.selectionHolder = selectionHolder;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		
		AppOperation operation = this.selectionHolder.appListFragment.appOperation;
		
	}
}
