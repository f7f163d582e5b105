/*
 * A platform dialog without a title bar, using a custom layout with a title, a message and two
 * buttons. By default both buttons only dismiss it. setOkClickListener replaces the OK handler,
 * and from then on closing the dialog is up to the new listener.
 */
package com.callenia.yjb.system.app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.callenia.yjb.system.app.R;

/**
 * 确认对话框：标题、内容、确定和取消按钮；取消和默认的确定只关闭对话框
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {

	private final TextView titleView;
	private final TextView messageView;

	public ConfirmDialog(Context context) {
		super(context);
		// requestWindowFeature has to run before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_confirm);
		titleView = (TextView) findViewById(R.id.dialog_title);
		messageView = (TextView) findViewById(R.id.dialog_message);
		findViewById(R.id.btn_ok).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
	}

	@Override
	public void setTitle(CharSequence title) {
		// Only this overload is overridden. The platform's setTitle(int) resolves the string and
		// calls it, so resource ids also reach the custom title view.
		titleView.setText(title);
	}

	public void setMessage(CharSequence message) {
		messageView.setText(message);
	}

	public void setOkClickListener(View.OnClickListener listener) {
		// The new listener takes the place of this dialog's dismiss handler on the OK button.
		findViewById(R.id.btn_ok).setOnClickListener(listener);
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}
}
