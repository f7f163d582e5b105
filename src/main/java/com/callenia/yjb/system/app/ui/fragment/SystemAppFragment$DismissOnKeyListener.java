package com.callenia.yjb.system.app.ui.fragment;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class SystemAppFragment$DismissOnKeyListener implements DialogInterface.OnKeyListener {

	final SystemAppFragment fragment;

	SystemAppFragment$DismissOnKeyListener(SystemAppFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		boolean result = false;
		// Back dismisses the dialog, refreshes the page and returns true to consume the key. Other
		// keys pass on.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			dialog.dismiss();
			fragment.refresh();
			result = true;
		}
		return result;
	}
}
