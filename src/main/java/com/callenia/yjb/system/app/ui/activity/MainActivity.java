/*
 * Builds the main screen from a sliding menu layout. One transaction puts a hint page in the
 * content frame and the function list in the menu frame, and then the menu is opened.
 * getSlidingMenu lets hosted fragments toggle the menu.
 */
package com.callenia.yjb.system.app.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.callenia.yjb.system.app.R;
import com.callenia.yjb.system.app.ui.fragment.FunctionListFragment;
import com.callenia.yjb.system.app.ui.fragment.HintFragment;
import com.callenia.yjb.system.app.ui.widget.SlidingMenu;

/**
 * 主界面：提示页面之上的侧边功能菜单，启动时显示菜单
 */
public class MainActivity extends FragmentActivity {

	private SlidingMenu slidingMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		slidingMenu = (SlidingMenu) findViewById(R.id.sliding_menu);

		HintFragment hintFragment = new HintFragment();
		hintFragment.setResIds(R.string.app_name, R.string.main_hint_content, R.string.main_hint);
		// replace runs on every create, so after recreation any restored fragments in these frames
		// are swapped for new ones.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content_frame, hintFragment)
				.replace(R.id.menu_frame, new FunctionListFragment())
				.commit();
		slidingMenu.showMenu();
	}

	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}
}
