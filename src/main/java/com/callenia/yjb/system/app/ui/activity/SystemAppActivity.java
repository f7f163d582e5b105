/*
 * Shows the system app screen: on first creation it adds a SystemAppFragment to the content area,
 * and after recreation the fragment manager restores the existing one instead.
 */
package com.callenia.yjb.system.app.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.callenia.yjb.system.app.ui.fragment.SystemAppFragment;

/**
 * 系统应用界面，内容由 SystemAppFragment 显示
 */
public class SystemAppActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(android.R.id.content, new SystemAppFragment()).commit();
		}
	}
}
