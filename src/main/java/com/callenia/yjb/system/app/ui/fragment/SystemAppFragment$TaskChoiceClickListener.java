package com.callenia.yjb.system.app.ui.fragment;

import android.os.AsyncTask;
import android.view.View;

import com.callenia.yjb.system.app.ui.dialog.ConfirmDialog;

/**
 * a click listener that will start the operation chosen by the mode of the pending task.
 *
 */
final class SystemAppFragment$TaskChoiceClickListener implements View.OnClickListener {
	
	final SystemAppFragment fragment;
	final ConfirmDialog dialog;
	
	SystemAppFragment$TaskChoiceClickListener(SystemAppFragment fragment, ConfirmDialog dialog) {
		this.fragment = fragment;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		this.dialog.dismiss();
		// Only a PENDING task is used, since an AsyncTask runs once. Mode 0 executes it, 1 and 2
		// call startRecycleAsync with true or false, and other modes only close the dialog.
		if (fragment.operationTask != null && AsyncTask.Status.PENDING == fragment.operationTask.getStatus()) {
			switch(fragment.operationTask.getMode()) {
			case 0:
				fragment.operationTask.execute();
				break;
			case 1:
				fragment.startRecycleAsync(true);
				break;
			case 2:
				fragment.startRecycleAsync(false);
				break;
			default:
				break;
			}
		}
	}
}
