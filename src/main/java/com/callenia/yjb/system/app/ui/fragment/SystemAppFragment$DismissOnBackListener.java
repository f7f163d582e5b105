package com.callenia.yjb.system.app.ui.fragment;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class SystemAppFragment$DismissOnBackListener implements DialogInterface.OnKeyListener {

	final SystemAppFragment fragment;

	SystemAppFragment$DismissOnBackListener(SystemAppFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		boolean result = false;
		// Identical to DismissOnKeyListener: back dismisses, refreshes and consumes the key; other
		// keys return false.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			dialog.dismiss();
			fragment.refresh();
			result = true;
		}
		return result;
	}
}
