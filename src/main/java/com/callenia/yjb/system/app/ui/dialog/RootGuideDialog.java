/*
 * A confirm dialog preset with the root guide title and message; both buttons only close it.
 */
package com.callenia.yjb.system.app.ui.dialog;

import android.content.Context;

import com.callenia.yjb.system.app.R;

/**
 * 说明如何获取 root 权限
 */
public class RootGuideDialog extends ConfirmDialog {

	public RootGuideDialog(Context context) {
		super(context);
		setTitle(R.string.root_guide_title);
		setMessage(context.getString(R.string.root_guide_message));
	}
}
