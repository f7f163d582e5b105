/*
 * Builds a side menu of app-management entries and sends each tap to its screen. onCreateView
 * inflates the layout and wires the back control. It points every menu row at this fragment's
 * onClick, hides the recommend row when recommendations are off, and shows the font row when a
 * font package name is stored in preferences. onClick switches on the tapped view id and starts
 * the matching activity with a right-to-left slide. The created flag from the base class is raised
 * at the end of view creation and dropped on pause, and a load flagged before the view existed is
 * replayed through markLoaded.
 */
package com.callenia.yjb.system.app.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.callenia.yjb.system.app.R;
import com.callenia.yjb.system.app.config.ConfigPrefs;
import com.callenia.yjb.system.app.recommend.Recommender;
import com.callenia.yjb.system.app.ui.activity.ApkFileActivity;
import com.callenia.yjb.system.app.ui.activity.MainActivity;
import com.callenia.yjb.system.app.ui.activity.MoveAppActivity;
import com.callenia.yjb.system.app.ui.activity.RecycleBinActivity;
import com.callenia.yjb.system.app.ui.activity.SystemAppActivity;
import com.callenia.yjb.system.app.ui.activity.UserAppActivity;
import com.callenia.yjb.system.app.ui.widget.ActionBar;
import com.callenia.yjb.system.app.util.AppFormatter;

public class FunctionListFragment extends BaseFragment implements View.OnClickListener {

	private static final String TAG = FunctionListFragment.class.getSimpleName();

	/**
	 * Application context taken in onAttach. onCreateView and the font tap read preferences and
	 * query packages through it, so both rely on attach having happened first.
	 */
	private Context appContext;

	@Override
	public final void onAttach(Activity activity) {
		super.onAttach(activity);
		appContext = activity.getApplicationContext();
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public final void onResume() {
		super.onResume();
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_function_list, container, false);

		((ActionBar) view.findViewById(R.id.action_bar)).backView
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public final void onClick(View v) {
						// Inside MainActivity the back control opens or closes the sliding menu.
						// In any other host it finishes the activity with a left-in, right-out
						// slide, the reverse of the transition used in onClick.
						Activity activity = FunctionListFragment.this.getActivity();
						if (activity != null) {
							if (activity instanceof MainActivity) {
								((MainActivity) activity).getSlidingMenu().toggle();
							} else {
								activity.finish();
								activity.overridePendingTransition(R.anim.in_from_left,
										R.anim.out_to_right);
							}
						}
					}
				});

		// 回收站
		view.findViewById(R.id.menu_item_reclyce_bin).setOnClickListener(this);
		// 系统应用
		view.findViewById(R.id.menu_item_system_app).setOnClickListener(this);
		// 普通应用
		view.findViewById(R.id.menu_item_normal_app).setOnClickListener(this);
		// apk文件
		view.findViewById(R.id.menu_item_apk_file).setOnClickListener(this);
		// 移动到SD卡
		view.findViewById(R.id.menu_item_move_to_sdcard).setOnClickListener(this);
		// 移动到手机
		view.findViewById(R.id.menu_item_move_to_phone).setOnClickListener(this);

		// 推荐
		if (Recommender.isRecommendEnabled(getActivity())) {
			// When recommendations are disabled, both the row and its divider are set to GONE so
			// no stray separator is left in the list.
			view.findViewById(R.id.menu_item_recommend).setOnClickListener(this);
		} else {
			view.findViewById(R.id.menu_item_recommend).setVisibility(View.GONE);
			view.findViewById(R.id.menu_item_recommend_divider).setVisibility(View.GONE);
		}

		// The stored default applies only when the key is absent. A stored empty string skips the
		// block and leaves the font row at whatever visibility the layout gives it. Title and
		// summary fall back to the bundled strings when their keys are unset.
		String fontPackage = ConfigPrefs.getString(appContext, "font_package",
				"com.jumobile.manager.font");
		if (!TextUtils.isEmpty(fontPackage)) {
			view.findViewById(R.id.menu_item_font).setVisibility(View.VISIBLE);
			view.findViewById(R.id.menu_item_font).setOnClickListener(this);
			view.findViewById(R.id.menu_item_font_divider).setVisibility(View.VISIBLE);

			((TextView) view.findViewById(R.id.menu_item_font_title)).setText(ConfigPrefs.getString(appContext, "font_title", appContext.getString(R.string.font_title)));
			((TextView) view.findViewById(R.id.menu_item_font_summary)).setText(ConfigPrefs.getString(appContext, "font_summary", appContext.getString(R.string.font_summary)));
		}

		// Raised only after every row is wired. If the base class already flagged the data as
		// loaded, markLoaded runs now that there is a view to act on.
		super.created = true;
		if (super.loaded) {
			super.markLoaded();
		}
		return view;
	}

	@Override
	public final void onPause() {
		// Reset on pause, and only onCreateView sets it back to true.
		super.created = false;
		super.onPause();
	}

	@Override
	public final void markLoaded() {
		super.markLoaded();
	}

	@Override
	public void onClick(View view) {
		if (view == null) {
			return;
		}

		FragmentActivity activity = getActivity();
		// Taps are ignored when the fragment is detached or the host is not MainActivity, because
		// every branch casts the host to MainActivity for the transition.
		if (activity != null && activity instanceof MainActivity) {
			switch (view.getId()) {
				case R.id.menu_item_system_app:
					startActivity(new Intent(activity, SystemAppActivity.class));
					((MainActivity) activity).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
					break;

				case R.id.menu_item_normal_app:
					startActivity(new Intent(activity, UserAppActivity.class));
					((MainActivity) activity).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
					break;

				case R.id.menu_item_apk_file:
					startActivity(new Intent(activity, ApkFileActivity.class));
					((MainActivity) activity).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
					break;

				case R.id.menu_item_reclyce_bin:
					startActivity(new Intent(activity, RecycleBinActivity.class));
					((MainActivity) activity).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
					break;

				case R.id.menu_item_move_to_sdcard:
					// MoveAppActivity serves both directions: extra_type 1 comes from the SD-card
					// row, and 2 comes from the phone row below.
					startActivity(new Intent(activity, MoveAppActivity.class).putExtra("extra_type", 1));
					((MainActivity) activity).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
					break;

				case R.id.menu_item_move_to_phone:
					startActivity(new Intent(activity, MoveAppActivity.class).putExtra("extra_type", 2));
					((MainActivity) activity).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
					break;

				case R.id.menu_item_recommend:
					Recommender.showRecommend(activity);
					((MainActivity) activity).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
					break;

				case R.id.menu_item_font:
					// The package name is read again at tap time. If the package is not installed,
					// AppFormatter.openPackagePage is called for it; otherwise the app is
					// launched. Unlike the other rows, this one applies no slide transition.
					String fontPackage = ConfigPrefs.getString(appContext, "font_package", "com.jumobile.manager.font");
					if (!AppFormatter.isPackageInstalled(appContext, fontPackage)) {
						AppFormatter.openPackagePage(appContext, fontPackage);
					} else {
						AppFormatter.launchApp(appContext, fontPackage);
					}
					break;
			}
		}
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
	}

}
