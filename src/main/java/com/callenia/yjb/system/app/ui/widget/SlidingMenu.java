/*
 * A frame layout that shows or hides its second child as a menu over the first by switching that
 * child between VISIBLE and GONE. Both methods need at least two children, because getChildAt
 * returns null past the last child.
 */
package com.callenia.yjb.system.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 侧边菜单：第一个子控件是内容，第二个是盖在内容上的菜单
 */
public class SlidingMenu extends FrameLayout {

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 显示菜单 */
	public void showMenu() {
		getChildAt(1).setVisibility(View.VISIBLE);
	}

	/** 显示或隐藏菜单 */
	public void toggle() {
		View menu = getChildAt(1);
		// GONE rather than INVISIBLE, so the hidden menu also takes no space and no touches.
		menu.setVisibility(menu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
	}
}
