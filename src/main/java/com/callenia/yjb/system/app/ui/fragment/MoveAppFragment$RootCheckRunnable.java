package com.callenia.yjb.system.app.ui.fragment;

import com.callenia.yjb.system.app.root.RootChecker;

final class MoveAppFragment$RootCheckRunnable implements Runnable {

	final MoveAppFragment fragment;

	MoveAppFragment$RootCheckRunnable(MoveAppFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		// hasRootAccess is written before message 2 is sent, so the handler sees the result. The
		// message goes out in both cases.
		if(RootChecker.isRooted()) {
			fragment.hasRootAccess = true;
			//友盟统计
			com.umeng.a.a_2.a(fragment.context, "property_root_access_given", "true");
		} else {
			fragment.hasRootAccess = false;
			//友盟统计
			com.umeng.a.a_2.a(fragment.context, "property_root_access_given", "false");
		}
		//通知界面root检查已完成
		fragment.handler.sendEmptyMessage(2);
	}
}
