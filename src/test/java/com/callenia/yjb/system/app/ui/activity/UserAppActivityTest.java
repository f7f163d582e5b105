/*
 * Robolectric tests of UserAppActivity over two installed non-system packages, each with a
 * 2048-byte APK file in a temporary folder. Game also has a file in yjb/backup, so it starts with
 * a backup label. The tests check that rows show version, size and backup state, and that
 * uninstall sends one ACTION_DELETE intent per selected app. The last test checks that a backup
 * copies the APK and then marks the row.
 */
package com.callenia.yjb.system.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.callenia.yjb.system.app.R;
import com.callenia.yjb.system.app.TestSupport;
import com.callenia.yjb.system.app.util.AppFormatter;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.Callable;

/**
 * The user apps screen: list, select all, uninstall and back up.
 */
@RunWith(RobolectricTestRunner.class)
public class UserAppActivityTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private UserAppActivity activity;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Flags 0 leaves the packages out of the system set, so the user-app list keeps them.
		TestSupport.install("com.example.maps", "Maps", folder.getRoot(), 0);
		TestSupport.install("com.example.game", "Game", folder.getRoot(), 0);
		// An empty file named after the package is enough to count Game as backed up.
		File backup = new File(AppFormatter.getStorageDir("backup"), "com.example.game.apk");
		backup.getParentFile().mkdirs();
		backup.createNewFile();
		activity = Robolectric.buildActivity(UserAppActivity.class).setup().get();
		list = (ListView) activity.findViewById(R.id.list);
		// Waits for both installed apps to load in the background.
		TestSupport.waitForCount(list, 2);
	}

	private View row(int position) {
		// Passing no convertView builds a fresh row, so it reflects the adapter's current data.
		return list.getAdapter().getView(position, null, list);
	}

	private int position(String label) {
		for (int i = 0; i < list.getCount(); i++) {
			if (label.equals(((TextView) row(i).findViewById(R.id.app_name)).getText().toString())) {
				return i;
			}
		}
		throw new AssertionError(label);
	}

	@Test
	public void listsOtherAppsWithVersionAndBackupLabel() {
		View game = row(position("Game"));
		// TestSupport.install sets versionName "1.0" on every package it installs.
		assertEquals("Version 1.0", ((TextView) game.findViewById(R.id.app_version)).getText().toString());
		// 2048 bytes is not below 1024, so formatSize divides once: 2048 / 1024 = 2.0, giving "2.0
		// KB".
		assertEquals("2.0 KB", ((TextView) game.findViewById(R.id.app_size)).getText().toString());
		// Only Game has a file in the backup folder, so only its backup label is visible.
		assertEquals(View.VISIBLE, game.findViewById(R.id.install_state).getVisibility());
		assertEquals(View.GONE, row(position("Maps")).findViewById(R.id.install_state).getVisibility());
	}

	@Test
	public void uninstallHandsEachSelectedAppToTheSystem() {
		activity.findViewById(R.id.btn_select_all).performClick();
		activity.findViewById(R.id.btn_uninstall).performClick();
		HashSet<String> uninstalled = new HashSet<String>();
		// One delete intent per selected app. Their order is not fixed, so they are compared as a
		// set.
		for (int i = 0; i < 2; i++) {
			Intent intent = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_DELETE, intent.getAction());
			uninstalled.add(intent.getDataString());
		}
		assertEquals(new HashSet<String>(Arrays.asList("package:com.example.maps", "package:com.example.game")), uninstalled);
		// No third intent: each selected app gets exactly one uninstall request.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void backUpCopiesTheApkAndShowsTheLabel() throws Exception {
		activity.findViewById(R.id.btn_backup).performClick();
		// Backup with nothing selected only shows this toast.
		assertEquals("Nothing is selected", ShadowToast.getTextOfLatestToast());
		final int maps = position("Maps");
		shadowOf(list).performItemClick(maps);
		activity.findViewById(R.id.btn_backup).performClick();
		// The copy runs in the background, and the test waits for its result toast.
		TestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "Backed up 1 apps".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// The copy has the full 2048 bytes of the installed APK.
		assertEquals(2048, new File(AppFormatter.getStorageDir("backup"), "com.example.maps.apk").length());
		// The rebuilt row now shows the backup label for Maps.
		assertEquals(View.VISIBLE, row(maps).findViewById(R.id.install_state).getVisibility());
	}
}
