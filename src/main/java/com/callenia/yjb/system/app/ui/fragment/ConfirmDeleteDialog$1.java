package com.callenia.yjb.system.app.ui.fragment;

import android.view.View;

import com.callenia.yjb.system.app.ui.dialog.ConfirmDialog;

final class ConfirmDeleteDialog$1 implements View.OnClickListener {
	final AppListFragment.ConfirmDeleteDialog deleteDialog;
	final ConfirmDialog confirmDialog;
	ConfirmDeleteDialog$1(AppListFragment.ConfirmDeleteDialog deleteDialog,ConfirmDialog confirmDialog) {
		this.deleteDialog = deleteDialog;
		this.confirmDialog = confirmDialog;
	}
	@Override
	public final void onClick(View v) {
		// The confirm dialog is closed before deletion starts, so it is already gone while
		// deleteSelected runs.
		this.confirmDialog.dismiss(); // 关闭确认对话框
		
		this.deleteDialog.appListFragment.deleteSelected(); // 执行删除
	}
}
