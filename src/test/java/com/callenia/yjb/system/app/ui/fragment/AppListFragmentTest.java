/*
 * Robolectric tests of the APK file list in ApkFileActivity. The storage scan finds aapt-built
 * APKs but none in a dot-folder. The rows are compared with an installed notes package of version
 * code 2, so the version 1 file is old, the version 3 file is new and the other package is not
 * installed. The menu dialog's three entries select by type, sort by size and filter by folder.
 * Delete waits for confirmation, a long press starts an install of the file, and the closed hint
 * stays closed in a new activity.
 */
package com.callenia.yjb.system.app.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.callenia.yjb.system.app.R;
import com.callenia.yjb.system.app.TestSupport;
import com.callenia.yjb.system.app.model.ApkFileItem;
import com.callenia.yjb.system.app.ui.activity.ApkFileActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * The APK files screen and its hint.
 */
@RunWith(RobolectricTestRunner.class)
public class AppListFragmentTest {

	private ApkFileActivity activity;
	private ListView list;
	private File old;
	private File fresh;

	@Before
	public void setUp() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		PackageInfo notes = new PackageInfo();
		notes.packageName = "com.example.notes";
		notes.versionCode = 2;
		// Installed version code 2 lies between the two notes files' codes 1 and 3, so one file is
		// older and one is newer.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(notes);
		File storage = Environment.getExternalStorageDirectory();
		old = TestSupport.makeApk(new File(storage, "download/old.apk"), "com.example.notes", "Notes", 1);
		TestSupport.makeApk(new File(storage, "download/new.apk"), "com.example.notes", "Notes with a much longer label", 3);
		fresh = TestSupport.makeApk(new File(storage, "apps/fresh.apk"), "com.example.fresh", "Fresh", 1);
		// Created in a dot-folder; waiting for exactly three rows shows the scan leaves it out.
		TestSupport.makeApk(new File(storage, ".hidden/hidden.apk"), "com.example.hidden", "Hidden", 1);
		activity = Robolectric.buildActivity(ApkFileActivity.class).setup().get();
		list = (ListView) activity.findViewById(R.id.list);
		TestSupport.waitForCount(list, 3);
	}

	private ApkFileItem item(int position) {
		return (ApkFileItem) list.getAdapter().getItem(position);
	}

	/**
	 * Returns "" when the state label is hidden, for example for a package that is not installed.
	 */
	private String state(int position) {
		View row = list.getAdapter().getView(position, null, list);
		return row.findViewById(R.id.install_state).getVisibility() == View.GONE ? ""
				: ((TextView) row.findViewById(R.id.install_state)).getText().toString();
	}

	/**
	 * Opens the menu dialog and clicks an entry: 0 selects by type, 1 sorts, and 2 filters by
	 * folder.
	 */
	private AlertDialog openMenu(int entry) {
		activity.findViewById(R.id.btn_menu).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(entry);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void scansStorageWithInstallStatesSortedByName() {
		// Sorted by name: "Fresh" comes before "Notes", and "Notes" comes before "Notes with a
		// much longer label".
		assertEquals("Fresh", item(0).name);
		assertEquals("", state(0));
		assertEquals("Notes", item(1).name);
		assertEquals("Old version", state(1));
		assertEquals("Notes with a much longer label", item(2).name);
		assertEquals("New version", state(2));
		// makeApk writes the version name as the code plus ".0", so code 3 reads "3.0".
		assertEquals("3.0", item(2).version);
	}

	@Test
	public void selectsByTypeSortsBySizeAndFiltersByFolder() {
		AlertDialog selection = openMenu(0);
		// The old-version entry counts selected over total: none of the one old file is selected
		// yet.
		assertEquals("Old version (0/1)", selection.getListView().getAdapter().getItem(1).toString());
		// Choosing it selects only the old-version row, Notes at row 1.
		shadowOf(selection).clickOnItem(1);
		assertFalse(item(0).selected);
		assertTrue(item(1).selected);
		assertFalse(item(2).selected);

		shadowOf(openMenu(1)).clickOnItem(1);
		assertEquals("Notes with a much longer label", item(0).name);
		// The sort entry orders rows from the largest file to the smallest; the file with the long
		// label is expected first.
		assertTrue(item(0).size >= item(1).size && item(1).size >= item(2).size);

		ListAdapter folders = openMenu(2).getListView().getAdapter();
		// Row 0 of the folder dialog is "All folders", and the following rows show folder paths.
		assertEquals("All folders", ((TextView) folders.getView(0, null, null).findViewById(R.id.folder_name)).getText());
		for (int i = 1; i < folders.getCount(); i++) {
			View row = folders.getView(i, null, null);
			if (fresh.getParent().equals(((TextView) row.findViewById(R.id.folder_name)).getText().toString())) {
				// Picks the folder that holds fresh.apk, which leaves only Fresh in the list.
				row.findViewById(R.id.btn_select).performClick();
			}
		}
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Fresh", item(0).name);
	}

	@Test
	public void deletesSelectedFilesAfterConfirmAndInstallsOnLongPress() throws Exception {
		activity.findViewById(R.id.btn_delete).performClick();
		assertEquals("Nothing is selected", ShadowToast.getTextOfLatestToast());
		// A long press on row 1, the old notes file, starts an activity whose data path is that
		// file.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		assertEquals(old.getPath(), shadowOf(activity).getNextStartedActivity().getData().getPath());

		// A plain click on the same row selects it for deleting.
		shadowOf(list).performItemClick(1);
		activity.findViewById(R.id.btn_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		// After confirmation the list reloads with two rows, and the file is gone.
		TestSupport.waitForCount(list, 2);
		assertFalse(old.exists());
	}

	@Test
	public void hintClosesForGoodAndInfoOpens() throws Exception {
		activity.findViewById(R.id.btn_close_hint).performClick();
		activity.findViewById(R.id.btn_info).performClick();
		// The info button opens the fragment's InfoDialog.
		assertTrue(ShadowDialog.getLatestDialog() instanceof AppListFragment.InfoDialog);
		activity = Robolectric.buildActivity(ApkFileActivity.class).setup().get();
		// A newly built activity keeps the hint hidden, so closing it is remembered beyond the
		// first activity.
		assertEquals(View.GONE, activity.findViewById(R.id.long_press_hint).getVisibility());
	}
}
