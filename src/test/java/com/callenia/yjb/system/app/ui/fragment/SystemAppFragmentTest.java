/*
 * Tests the system-apps screen: the level label each row shows, the root-method dialog, removal
 * into the recycle bin, and the long-press hint. setUp mounts external storage because backups
 * live under yjb/recycle on it. start keeps the ActivityController so that a test can recreate the
 * activity, and it waits for the expected row count. row inflates each adapter view until one's
 * app_name matches a label, and removeFirst checks row 0, confirms the removal and blocks until
 * operationTask finishes.
 */
package com.callenia.yjb.system.app.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.callenia.yjb.system.app.R;
import com.callenia.yjb.system.app.TestSupport;
import com.callenia.yjb.system.app.ui.activity.SystemAppActivity;
import com.callenia.yjb.system.app.ui.dialog.RootGuideDialog;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.Callable;

/**
 * The system apps screen: levels, the root method dialog, removal and its hint.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemAppFragmentTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final Application app = RuntimeEnvironment.getApplication();
	private ActivityController<SystemAppActivity> controller;
	private SystemAppActivity activity;
	private ListView list;

	@Before
	public void setUp() {
		// Without a mounted state, the recycle-bin paths under the external storage directory
		// would not be usable by the removal code these tests drive.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	private void start(int count) throws Exception {
		controller = Robolectric.buildActivity(SystemAppActivity.class).setup();
		activity = controller.get();
		list = (ListView) activity.findViewById(R.id.list);
		TestSupport.waitForCount(list, count);
	}

	/** Checks the first row, removes it with a backup and waits until the removal has run. */
	private void removeFirst() throws Exception {
		// The confirmation dialog is the latest dialog after uninstall is pressed. Calling
		// operationTask.get() blocks the test thread until the removal ends, so later asserts see
		// its files.
		shadowOf(list).performItemClick(0);
		activity.findViewById(R.id.btn_uninstall).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		((SystemAppFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content)).operationTask.get();
	}

	private View row(String label) {
		for (int i = 0; i < list.getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (label.equals(((TextView) row.findViewById(R.id.app_name)).getText().toString())) {
				return row;
			}
		}
		throw new AssertionError(label);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void listsSystemAppsWithLevelsAndExtraInfo() throws Exception {
		// The "android" package carries this signature without FLAG_SYSTEM, so it is not listed
		// and start waits for 4 rows. Keyboard shares the signature and shows "Platform
		// signature". Browser shows "Could delete", Notes shows no label, and Radio shows "Just
		// restored" because the backup file created below exists.
		Signature platform = new Signature("0123456789abcdef");
		TestSupport.install("android", "Platform", folder.getRoot(), 0).signatures = new Signature[] { platform };
		TestSupport.install("com.android.browser", "Browser", folder.getRoot(), ApplicationInfo.FLAG_SYSTEM);
		TestSupport.install("com.example.keyboard", "Keyboard", folder.getRoot(), ApplicationInfo.FLAG_SYSTEM)
				.signatures = new Signature[] { platform };
		TestSupport.install("com.example.notes", "Notes", folder.getRoot(), ApplicationInfo.FLAG_SYSTEM);
		PackageInfo restored = TestSupport.install("com.example.radio", "Radio", folder.getRoot(), ApplicationInfo.FLAG_SYSTEM);
		File backup = new File(Environment.getExternalStorageDirectory(), "yjb/recycle/com.example.radio.apk");
		backup.getParentFile().mkdirs();
		backup.createNewFile();
		// Under the stored value 12, the asserts below find each row showing its package and path
		// and hiding its time.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("system_app_extra_info", 12).commit();
		start(4);

		assertEquals("Could delete", text(row("Browser"), R.id.app_type));
		assertEquals("Platform signature", text(row("Keyboard"), R.id.app_type));
		assertEquals(View.GONE, row("Notes").findViewById(R.id.app_type).getVisibility());
		View radio = row("Radio");
		assertEquals("Just restored", text(radio, R.id.app_type));
		assertEquals("com.example.radio", text(radio, R.id.app_package));
		assertEquals(restored.applicationInfo.sourceDir, text(radio, R.id.app_path));
		assertEquals(View.GONE, radio.findViewById(R.id.app_time).getVisibility());

		shadowOf(list).performItemClick(0);
		shadowOf(list).performItemClick(1);
		// Two checked rows give "2 selected, 4.0 KB". The removal test finds a 2048-byte backup,
		// so 2 × 2048 = 4096 bytes, shown as 4.0 KB.
		assertEquals("2 selected, 4.0 KB", text(activity.findViewById(R.id.summary), R.id.summary));
	}

	@Test
	public void hintClosesForGoodAndInfoOpensTheTip() throws Exception {
		start(0);
		// Closing the hint hides it at once, and the second start shows that it stays hidden for a
		// new activity.
		activity.findViewById(R.id.btn_close_hint).performClick();
		assertEquals(View.GONE, activity.findViewById(R.id.long_press_hint).getVisibility());
		activity.findViewById(R.id.btn_info).performClick();
		assertEquals("About system apps", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_title));
		start(0);
		assertEquals(View.GONE, activity.findViewById(R.id.long_press_hint).getVisibility());
	}

	@Test
	public void rootMethodDialogLaunchesARootAppOrShowsTheGuide() throws Exception {
		start(0);
		SystemAppFragment fragment = (SystemAppFragment) activity.getSupportFragmentManager()
				.findFragmentById(android.R.id.content);
		// Message 2 asks the fragment for its root-method dialog, which appears only after the
		// handler runs, hence the wait.
		fragment.handler.sendEmptyMessage(2);
		TestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowDialog.getLatestDialog() instanceof SystemAppFragment.RootMethodDialog;
			}
		});
		// With no root app installed, OK replaces the dialog with a RootGuideDialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof RootGuideDialog);

		// Registers a package with a MAIN/LAUNCHER activity, so a new RootMethodDialog's OK now
		// starts that component instead of the guide.
		ComponentName root = new ComponentName("com.qihoo.permroot", "root.Main");
		PackageInfo info = new PackageInfo();
		info.packageName = root.getPackageName();
		shadowOf(app.getPackageManager()).installPackage(info);
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(root);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(root, filter);
		new SystemAppFragment.RootMethodDialog(fragment).findViewById(R.id.btn_ok).performClick();
		assertEquals(root, shadowOf(app).getNextStartedActivity().getComponent());
	}

	@Test
	public void removesCheckedAppsIntoTheRecycleBin() throws Exception {
		TestSupport.install("com.example.one", "One", folder.getRoot(), ApplicationInfo.FLAG_SYSTEM);
		TestSupport.install("com.example.two", "Two", folder.getRoot(), ApplicationInfo.FLAG_SYSTEM);
		TestSupport.install("com.example.kept", "Kept", folder.getRoot(), ApplicationInfo.FLAG_SYSTEM);
		start(3);
		activity.findViewById(R.id.btn_uninstall).performClick();
		assertEquals("Nothing is selected", ShadowToast.getTextOfLatestToast());

		// Row order isn't fixed, so rows are chosen by label, checking every row except Kept.
		for (int i = 0; i < 3; i++) {
			if (!text(list.getAdapter().getView(i, null, list), R.id.app_name).equals("Kept")) {
				shadowOf(list).performItemClick(i);
			}
		}
		activity.findViewById(R.id.btn_uninstall).performClick();
		final Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("Back up 2 apps into the recycle bin and remove them?",
				text(confirm.getWindow().getDecorView(), R.id.dialog_message));
		confirm.findViewById(R.id.btn_ok).performClick();
		// Waits for a dialog other than the confirmation that has an OK button, which is the
		// result report.
		TestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowDialog.getLatestDialog() != confirm && ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok) != null;
			}
		});
		Dialog result = ShadowDialog.getLatestDialog();
		assertEquals("Removed 2 of 2 apps.", text(result.getWindow().getDecorView(), R.id.dialog_message));
		File recycle = new File(Environment.getExternalStorageDirectory(), "yjb/recycle");
		// The backup keeps the installed file's 2048 bytes, and the source file is gone from the
		// temporary folder.
		assertEquals(2048, new File(recycle, "com.example.one.apk").length());
		assertTrue(new File(recycle, "com.example.two.apk").exists());
		assertFalse(new File(folder.getRoot(), "com.example.one.apk").exists());

		// Dismissing the report reloads the list, leaving only the unchecked app.
		result.findViewById(R.id.btn_ok).performClick();
		TestSupport.waitForCount(list, 1);
		assertEquals("Kept", text(list.getAdapter().getView(0, null, list), R.id.app_name));
	}

	@Test
	public void uninstallBeforeTheListHasLoadedFindsNothingSelected() {
		// The activity is only created and started, so the list has not loaded, yet uninstall must
		// still report that nothing is selected.
		activity = Robolectric.buildActivity(SystemAppActivity.class).create().start().get();
		activity.findViewById(R.id.btn_uninstall).performClick();
		assertEquals("Nothing is selected", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void removalReportsAfterARotationAndItsReportHasNoCancel() throws Exception {
		TestSupport.install("com.example.one", "One", folder.getRoot(), ApplicationInfo.FLAG_SYSTEM);
		start(1);
		removeFirst();
		// The removal has already finished, so the report has to appear on the recreated activity.
		// It has no cancel button and cannot be cancelled.
		activity = controller.recreate().get();
		Dialog result = ShadowDialog.getLatestDialog();
		assertEquals("Removed 1 of 1 apps.", text(result.getWindow().getDecorView(), R.id.dialog_message));
		assertEquals(View.GONE, result.findViewById(R.id.btn_cancel).getVisibility());
		assertFalse(shadowOf(result).isCancelable());
		TestSupport.waitForCount((ListView) activity.findViewById(R.id.list), 0);
	}

	@Test
	public void failedRemovalLeavesNoBackupAndTheAppKeepsItsLevel() throws Exception {
		// The source path is moved outside the temporary folder, and the test expects the removal
		// to count 0 of 1, write no backup, and leave the row's "Could delete" label.
		TestSupport.install("com.android.browser", "Browser", folder.getRoot(), ApplicationInfo.FLAG_SYSTEM)
				.applicationInfo.sourceDir = "/proc/version";
		start(1);
		removeFirst();
		// Idling delivers the report and the list reload that are posted to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
		Dialog result = ShadowDialog.getLatestDialog();
		assertEquals("Removed 0 of 1 apps.", text(result.getWindow().getDecorView(), R.id.dialog_message));
		assertFalse(new File(Environment.getExternalStorageDirectory(), "yjb/recycle/com.android.browser.apk").exists());
		result.findViewById(R.id.btn_ok).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Could delete", text(row("Browser"), R.id.app_type));
	}
}
