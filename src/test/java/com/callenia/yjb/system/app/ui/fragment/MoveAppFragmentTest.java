/*
 * Drives the app-moving screen under Robolectric with three packages installed in setUp, on phone
 * storage, pinned, and on the SD card. start opens the activity with an "extra_type" extra that
 * picks which storage location is listed, then waits for both the row count and the fragment's
 * root check. item reads MoveAppInfo rows straight from the adapter, and position finds a
 * package's row index. The tests then click rows and buttons and read the toasts, dialogs and
 * started intents that result.
 */
package com.callenia.yjb.system.app.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.callenia.yjb.system.app.R;
import com.callenia.yjb.system.app.TestSupport;
import com.callenia.yjb.system.app.model.MoveAppInfo;
import com.callenia.yjb.system.app.ui.activity.MoveAppActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * The move screens and their hint.
 */
@RunWith(RobolectricTestRunner.class)
public class MoveAppFragmentTest {

	/**
	 * Gives each test a fresh directory, which TestSupport.install receives as the root for the
	 * packages it installs.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private MoveAppActivity activity;
	private MoveAppFragment fragment;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		// Phone app and Card app pass through movable, but Pinned keeps the default install
		// location, which is why the first test expects it to be STATE_NOT_MOVABLE. Card app alone
		// carries FLAG_EXTERNAL_STORAGE, so type 2 lists 1 row and type 1 lists the other 2.
		movable(TestSupport.install("com.example.phone", "Phone app", folder.getRoot(), 0));
		TestSupport.install("com.example.pinned", "Pinned", folder.getRoot(), 0);
		movable(TestSupport.install("com.example.card", "Card app", folder.getRoot(), ApplicationInfo.FLAG_EXTERNAL_STORAGE));
	}

	/**
	 * Sets the install location, then installs the PackageInfo into the shadow package manager so
	 * that the screen sees the changed location.
	 */
	private static void movable(PackageInfo info) {
		info.installLocation = PackageInfo.INSTALL_LOCATION_AUTO;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	/**
	 * Can run twice in one test, and each call replaces the activity, fragment and list fields.
	 * The second wait blocks until hasRootAccess reads true, so a test that needs the no-root path
	 * must clear the field after start returns.
	 */
	private void start(int type, int count) throws Exception {
		activity = Robolectric.buildActivity(MoveAppActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MoveAppActivity.class).putExtra("extra_type", type)).setup().get();
		fragment = (MoveAppFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
		list = (ListView) activity.findViewById(R.id.list);
		TestSupport.waitForCount(list, count);
		TestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return fragment.hasRootAccess;
			}
		});
	}

	private MoveAppInfo item(int position) {
		return (MoveAppInfo) list.getAdapter().getItem(position);
	}

	private int position(String packageName) {
		for (int i = 0; i < list.getCount(); i++) {
			if (item(i).appInfo.packageName.equals(packageName)) {
				return i;
			}
		}
		// Throws when no row holds the package, so a missing app fails the test instead of
		// returning a bad index.
		throw new AssertionError(packageName);
	}

	@Test
	public void listsAppsByLocationWithTheirButtonText() throws Exception {
		start(2, 1);
		assertEquals("Card app", item(0).label);
		assertEquals("To phone", ((TextView) activity.findViewById(R.id.btn_move_selected)).getText().toString());
		start(1, 2);
		assertEquals("To SD card", ((TextView) activity.findViewById(R.id.btn_move_selected)).getText().toString());
		assertEquals(MoveAppInfo.STATE_MOVABLE, item(position("com.example.phone")).getMoveState(activity));
		assertEquals(MoveAppInfo.STATE_NOT_MOVABLE, item(position("com.example.pinned")).getMoveState(activity));
	}

	@Test
	public void withRootTapsCheckAndMoveReports() throws Exception {
		start(1, 2);
		// Pressing move with no row checked must show the "Nothing is selected" toast rather than
		// start a move.
		activity.findViewById(R.id.btn_move_selected).performClick();
		assertEquals("Nothing is selected", ShadowToast.getTextOfLatestToast());
		int phone = position("com.example.phone");
		shadowOf(list).performItemClick(phone);
		assertTrue(item(phone).checked);
		// A null convertView makes the adapter build a fresh row, which reflects the item's
		// current checked state.
		View row = list.getAdapter().getView(phone, null, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.checkbox_app_selected).getVisibility());
		activity.findViewById(R.id.btn_move_selected).performClick();
		// The move finishes later, so the test polls the latest toast. The pattern accepts any
		// single-digit count of moved apps out of 1.
		TestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowToast.getTextOfLatestToast().matches("Moved \\d of 1 apps");
			}
		});
	}

	@Test
	public void withoutRootExplainsAndTapsOpenTheDetailsPage() throws Exception {
		start(1, 2);
		// Forces the no-root path after start's wait, then message 2 asks the fragment to show its
		// AccessDialog. Idling the main looper delivers that message.
		fragment.hasRootAccess = false;
		fragment.handler.sendEmptyMessage(2);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(ShadowDialog.getLatestDialog() instanceof MoveAppFragment.AccessDialog);
		View row = list.getAdapter().getView(position("com.example.pinned"), null, list);
		assertFalse(row.findViewById(R.id.btn_move).isEnabled());
		assertEquals(0xFF757575, ((TextView) row.findViewById(R.id.btn_move)).getCurrentTextColor());
		// Without root, tapping Pinned starts nothing, while tapping Phone app opens an intent
		// whose data is "package:" followed by the package name.
		shadowOf(list).performItemClick(position("com.example.pinned"));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		shadowOf(list).performItemClick(position("com.example.phone"));
		assertEquals("package:com.example.phone",
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
	}

	@Test
	public void hintClosesForGoodAndTipOpens() throws Exception {
		start(1, 2);
		// The hint's close state outlasts the activity, since the second start finds
		// long_press_hint GONE.
		activity.findViewById(R.id.btn_close_hint).performClick();
		activity.findViewById(R.id.btn_info).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof MoveAppFragment.MoveAppTipDialog);
		start(1, 2);
		assertEquals(View.GONE, activity.findViewById(R.id.long_press_hint).getVisibility());
	}
}
