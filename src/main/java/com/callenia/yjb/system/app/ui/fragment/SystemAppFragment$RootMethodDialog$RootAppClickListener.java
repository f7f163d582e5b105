package com.callenia.yjb.system.app.ui.fragment;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import com.callenia.yjb.system.app.config.ConfigPrefs;
import com.callenia.yjb.system.app.ui.dialog.ConfirmDialog;
import com.callenia.yjb.system.app.ui.dialog.RootGuideDialog;
import com.callenia.yjb.system.app.util.AppFormatter;

final class SystemAppFragment$RootMethodDialog$RootAppClickListener implements View.OnClickListener {

	final SystemAppFragment.RootMethodDialog owner;
	final ConfirmDialog dialog;

	SystemAppFragment$RootMethodDialog$RootAppClickListener(SystemAppFragment.RootMethodDialog owner, ConfirmDialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// The dialog closes first, even when the activity is gone and nothing else follows.
		dialog.dismiss();
		//获取上下文
		FragmentActivity activity = owner.fragment.getActivity();
		if(activity != null) {
			//首先决定是否已经选择获取了常用的可用root方法
			String nowPackage = ConfigPrefs.getString(
					owner.fragment.context, 
					"root_now_package", 
					"com.baidu.easyroot"
			);
			// The preferred package comes from config with a built-in default. When it is
			// installed it is launched directly.
			if(!AppFormatter.isPackageInstalled(owner.fragment.context, nowPackage)) {
				//判断本地 是否安装了可以使用的root软件
				for(String packageName : "com.kingroot.RushRoot;com.zhiqupk.root;com.qihoo.permroot;com.baidu.easyroot".split(";")) {
					// Fixed candidates are tried in list order, and only the first installed one
					// is launched. Empty entries are skipped.
					if(!TextUtils.isEmpty(packageName) && AppFormatter.isPackageInstalled(owner.fragment.context, packageName)) {
						AppFormatter.launchApp(owner.fragment.context, packageName);
						return;
					}
				}
				//不存在可用的root方法时，弹出的窗口
				RootGuideDialog dialogInfo = new RootGuideDialog(activity);
				// Shown only when neither the preferred package nor any candidate is installed.
				dialogInfo.show();
			} else {
				//已经配置过常用的root方法， 直接打开该root程序
				AppFormatter.launchApp(owner.fragment.context, nowPackage);
			}
		}
	}
}
