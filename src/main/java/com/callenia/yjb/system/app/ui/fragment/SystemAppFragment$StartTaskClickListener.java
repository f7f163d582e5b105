package com.callenia.yjb.system.app.ui.fragment;

import android.os.AsyncTask;
import android.view.View;

import com.callenia.yjb.system.app.ui.dialog.ConfirmDialog;

final class SystemAppFragment$StartTaskClickListener implements View.OnClickListener {

	final SystemAppFragment fragment;
	final ConfirmDialog dialog;
	
	SystemAppFragment$StartTaskClickListener(SystemAppFragment fragment, ConfirmDialog dialog) {
		this.fragment = fragment;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		this.dialog.dismiss();
		// An AsyncTask can run only once, and executing one that is running or finished throws. So
		// only a PENDING task is started.
		if (fragment.operationTask != null && AsyncTask.Status.PENDING == fragment.operationTask.getStatus()) {
			fragment.operationTask.execute();
		}
	}
}
