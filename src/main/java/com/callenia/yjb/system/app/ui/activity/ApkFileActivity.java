/*
 * Hosts one AppListFragment in the content area. The fragment is added only on a fresh start,
 * because after recreation the fragment manager restores the earlier one.
 */
package com.callenia.yjb.system.app.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.callenia.yjb.system.app.ui.fragment.AppListFragment;

/**
 * APK文件界面，内容由 AppListFragment 显示
 */
public class ApkFileActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(android.R.id.content, new AppListFragment()).commit();
		}
	}
}
