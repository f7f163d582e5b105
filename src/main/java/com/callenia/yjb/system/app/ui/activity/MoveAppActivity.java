/*
 * Hosts one MoveAppFragment in the content area. It is added only when there is no saved state, so
 * a recreated activity keeps its restored fragment.
 */
package com.callenia.yjb.system.app.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.callenia.yjb.system.app.ui.fragment.MoveAppFragment;

/**
 * 应用搬家界面（extra_type 1 到SD卡，2 到手机），内容由 MoveAppFragment 显示
 */
public class MoveAppActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(android.R.id.content, new MoveAppFragment()).commit();
		}
	}
}
