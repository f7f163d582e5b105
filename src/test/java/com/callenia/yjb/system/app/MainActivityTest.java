/*
 * Robolectric tests of MainActivity and its side menu. They check that a rotated activity still
 * shows the hint and the menu, and that the back arrows in the menu and in the content toggle the
 * menu. They also check that each menu entry starts its screen and that the font entry opens a
 * store page or the installed font app. The last test checks that the recommend entry appears only
 * when the "config" preferences enable it. Every test except the rotation test goes through
 * start(), so each of them also checks that the launcher intent names MainActivity.
 */
package com.callenia.yjb.system.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import com.callenia.yjb.system.app.ui.activity.ApkFileActivity;
import com.callenia.yjb.system.app.ui.activity.MainActivity;
import com.callenia.yjb.system.app.ui.activity.MoveAppActivity;
import com.callenia.yjb.system.app.ui.activity.RecycleBinActivity;
import com.callenia.yjb.system.app.ui.activity.SystemAppActivity;
import com.callenia.yjb.system.app.ui.activity.UserAppActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * The main screen, its menu entries and the font and recommend entries. Run alone,
 * the first test starts the app in its host.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();

	private MainActivity start() {
		// Resolves the launcher intent from the manifest, so a manifest that launches another
		// activity fails here.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		// setup() runs the activity through create, start and resume before the views are checked.
		return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
	}

	@Test
	public void comesBackWithHintAndMenuAfterARotation() {
		// recreate() destroys and rebuilds the activity the same way a rotation does.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().recreate().get();
		assertEquals(app.getString(R.string.main_hint), ((TextView) activity.findViewById(R.id.hint)).getText().toString());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.menu_item_system_app).getVisibility());
	}

	@Test
	public void startsWithMenuOverHintAndBackArrowsToggleIt() {
		MainActivity activity = start();
		View menu = activity.findViewById(R.id.menu_frame);
		assertEquals(View.VISIBLE, menu.getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.menu_item_system_app).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.hint).getVisibility());
		// The content frame has its own back arrow, separate from the one in the menu's action
		// bar.
		View contentBack = activity.findViewById(R.id.content_frame).findViewById(R.id.action_bar_back);
		// The menu's back arrow hides the menu (GONE), and the content's back arrow shows it
		// again.
		menu.findViewById(R.id.action_bar_back).performClick();
		assertEquals(View.GONE, menu.getVisibility());
		contentBack.performClick();
		assertEquals(View.VISIBLE, menu.getVisibility());
	}

	@Test
	public void menuEntriesOpenTheirScreens() {
		MainActivity activity = start();
		// ids and screens are parallel arrays; entry i must start screens[i].
		int[] ids = { R.id.menu_item_system_app, R.id.menu_item_normal_app, R.id.menu_item_apk_file,
				R.id.menu_item_reclyce_bin, R.id.menu_item_move_to_sdcard, R.id.menu_item_move_to_phone };
		Class<?>[] screens = { SystemAppActivity.class, UserAppActivity.class, ApkFileActivity.class,
				RecycleBinActivity.class, MoveAppActivity.class, MoveAppActivity.class };
		for (int i = 0; i < ids.length; i++) {
			activity.findViewById(ids[i]).performClick();
			// getNextStartedActivity removes the intent it returns, so each click is checked
			// against its own intent only.
			Intent started = shadowOf(activity).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
			if (i >= 4) {
				// The last two entries both open MoveAppActivity and differ only by extra_type:
				// index 4 expects 1 and index 5 expects 2.
				assertEquals(i - 3, started.getIntExtra("extra_type", 0));
			}
		}
	}

	@Test
	public void fontEntryLaunchesTheFontAppOrOpensItsPage() {
		MainActivity activity = start();
		activity.findViewById(R.id.menu_item_font).performClick();
		// With the font app not installed, the click opens its store page.
		assertEquals("market://details?id=com.jumobile.manager.font",
				shadowOf(app).getNextStartedActivity().getDataString());

		// Installs the font package with an activity that has a MAIN/LAUNCHER filter, so a launch
		// intent can be resolved for it.
		PackageInfo font = new PackageInfo();
		font.packageName = "com.jumobile.manager.font";
		ShadowPackageManager pm = shadowOf(app.getPackageManager());
		pm.installPackage(font);
		ComponentName launcher = new ComponentName(font.packageName, "font.Main");
		pm.addActivityIfNotPresent(launcher);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(launcher, filter);
		activity.findViewById(R.id.menu_item_font).performClick();
		// Once installed, the same click launches that activity instead of the store page.
		assertEquals(launcher, shadowOf(app).getNextStartedActivity().getComponent());
	}

	@Test
	public void recommendEntryFollowsTheConfig() {
		// With no config preferences, the recommend entry is hidden.
		assertEquals(View.GONE, start().findViewById(R.id.menu_item_recommend).getVisibility());
		// commit() writes the preferences synchronously, so the activity started next reads them.
		app.getSharedPreferences("config", 0).edit().putString("recommend_enabled", "true")
				.putString("recommend_url", "http://localhost/recommend").commit();
		MainActivity activity = start();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.recommend).getVisibility());
		activity.findViewById(R.id.menu_item_recommend).performClick();
		assertEquals("http://localhost/recommend", shadowOf(activity).getNextStartedActivity().getDataString());
		// The click starts exactly one activity, the configured URL.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
