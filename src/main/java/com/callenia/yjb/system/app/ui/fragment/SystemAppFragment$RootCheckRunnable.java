package com.callenia.yjb.system.app.ui.fragment;

import com.callenia.yjb.system.app.root.RootChecker;

final class SystemAppFragment$RootCheckRunnable implements Runnable {

	final SystemAppFragment fragment;

	SystemAppFragment$RootCheckRunnable(SystemAppFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		// Unlike the move page, no flag is stored here, and message 2 is sent only when root is
		// missing.
		if(!RootChecker.isRooted()) {
			//没有root权限时通知界面
			fragment.handler.sendEmptyMessage(2);
			//友盟统计
			com.umeng.a.a_2.a(fragment.context, "property_root_access_given", "false");
		} else {
			//友盟统计
			com.umeng.a.a_2.a(fragment.context, "property_root_access_given", "true");
		}
	}
}
