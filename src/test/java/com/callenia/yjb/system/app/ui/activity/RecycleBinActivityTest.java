/*
 * Robolectric tests of RecycleBinActivity over two real APK files that aapt builds in the
 * yjb/recycle folder. setUp waits until both rows have loaded in the background. The tests check
 * that restore copies a selected backup into the folder named by the system_app_dir preference and
 * keeps the backup. They also check that select all toggles, that delete waits for confirmation,
 * and that buttons pressed before loading find nothing selected.
 */
package com.callenia.yjb.system.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.Callable;

/**
 * The recycle bin: list, select all, restore and delete.
 */
@RunWith(RobolectricTestRunner.class)
public class RecycleBinActivityTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private RecycleBinActivity activity;
	private ListView list;
	private File radio;
	private File clock;

	@Before
	public void setUp() throws Exception {
		// Storage must report mounted before the files are written and the activity scans them.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File recycle = AppFormatter.getStorageDir("recycle");
		// Each backup is named after its package plus ".apk", and both use version code 1.
		radio = TestSupport.makeApk(new File(recycle, "com.example.radio.apk"), "com.example.radio", "Radio", 1);
		clock = TestSupport.makeApk(new File(recycle, "com.example.clock.apk"), "com.example.clock", "Clock", 1);
		activity = Robolectric.buildActivity(RecycleBinActivity.class).setup().get();
		list = (ListView) activity.findViewById(R.id.list);
		// The list loads on another thread, so the test runs the main looper until two rows show.
		TestSupport.waitForCount(list, 2);
	}

	/**
	 * Finds a row by its label and also checks that its size text equals formatSize of that file's
	 * length.
	 */
	private int position(String label) {
		for (int i = 0; i < list.getCount(); i++) {
			TextView name = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.app_name);
			if (label.equals(name.getText().toString())) {
				assertEquals(AppFormatter.formatSize(new File(label.equals("Radio") ? radio.getPath() : clock.getPath()).length()),
						((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.app_size)).getText().toString());
				return i;
			}
		}
		// Fails with the missing label when no row shows it.
		throw new AssertionError(label);
	}

	@Test
	public void restoresASelectedBackupIntoTheSystemAppFolder() throws Exception {
		activity.findViewById(R.id.btn_restore).performClick();
		// Restore with nothing selected only shows this toast.
		assertEquals("Nothing is selected", ShadowToast.getTextOfLatestToast());
		// The restore target comes from the system_app_dir preference, pointed here at the
		// temporary folder.
		RuntimeEnvironment.getApplication().getSharedPreferences("config", 0).edit()
				.putString("system_app_dir", folder.getRoot().getPath()).commit();
		shadowOf(list).performItemClick(position("Radio"));
		activity.findViewById(R.id.btn_restore).performClick();
		// Restore works in the background and reports with a toast, so the test waits for the "1
		// of 1" result.
		TestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "Restored 1 of 1 apps".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// The restored copy has the same length as the backup.
		assertEquals(radio.length(), new File(folder.getRoot(), "com.example.radio.apk").length());
		// The backup stays in the recycle folder; restore copies rather than moves.
		assertTrue(radio.exists());
	}

	@Test
	public void selectAllTogglesAndDeleteAsksFirst() throws Exception {
		// The first press selects both rows, and the second press clears them.
		activity.findViewById(R.id.btn_select_all).performClick();
		assertEquals(2, ((RecycleBinAdapter) list.getAdapter()).getSelectedCount());
		activity.findViewById(R.id.btn_select_all).performClick();
		assertEquals(0, ((RecycleBinAdapter) list.getAdapter()).getSelectedCount());

		shadowOf(list).performItemClick(position("Clock"));
		activity.findViewById(R.id.btn_delete).performClick();
		// The delete button only opens a confirmation; the file still exists until OK is pressed.
		assertTrue(clock.exists());
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		// After OK the list reloads without Clock.
		TestSupport.waitForCount(list, 1);
		assertFalse(clock.exists());
		// With Clock gone, Radio moves to row 0.
		assertEquals(0, position("Radio"));
	}

	@Test
	public void buttonsBeforeTheListHasLoadedFindNothingSelected() {
		// create() alone does not start or resume the activity, so the list has not loaded when
		// the buttons are pressed.
		activity = Robolectric.buildActivity(RecycleBinActivity.class).create().get();
		activity.findViewById(R.id.btn_select_all).performClick();
		activity.findViewById(R.id.btn_restore).performClick();
		assertEquals("Nothing is selected", ShadowToast.getTextOfLatestToast());
	}
}
