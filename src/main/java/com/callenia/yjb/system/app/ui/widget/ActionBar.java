/*
 * A horizontal title bar that sets its own background and inflates a back view and a title view
 * into itself in the constructor. Because that happens before the layout adds the bar's XML
 * children, any buttons declared inside the bar come after these two views.
 */
package com.callenia.yjb.system.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callenia.yjb.system.app.R;

/**
 * 界面顶部的标题栏：返回按钮和标题，布局中给出的按钮排在它们后面
 */
public class ActionBar extends LinearLayout {

	/**
	 * Public and final, so screens set the text and click listeners on the bar's views directly.
	 */
	public final TextView backView;
	public final TextView titleView;

	public ActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundResource(R.color.bar);
		LayoutInflater.from(context).inflate(R.layout.widget_action_bar, this, true);
		backView = (TextView) findViewById(R.id.action_bar_back);
		titleView = (TextView) findViewById(R.id.action_bar_title);
	}
}
