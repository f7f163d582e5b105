/*
 * Lists user-installed apps on one side of storage and moves the selected ones to the other side.
 * The type from the launching intent sets the direction: 1 lists apps in internal storage and
 * sends them to the SD card, and 2 lists apps on external storage and brings them back. When the
 * view is created, a thread checks for root and reports to the handler with message 2, while a
 * MoveTask in mode 0 loads the list. With root, taps toggle selection and the move button runs a
 * MoveTask whose mode equals the type. Without root, taps open each movable app's details page so
 * the user can move it by hand.
 */
package com.callenia.yjb.system.app.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.callenia.yjb.system.app.R;
import com.callenia.yjb.system.app.model.MoveAppInfo;
import com.callenia.yjb.system.app.operation.AppOperation;
import com.callenia.yjb.system.app.prefs.AppPrefs;
import com.callenia.yjb.system.app.root.RootChecker;
import com.callenia.yjb.system.app.ui.activity.MainActivity;
import com.callenia.yjb.system.app.ui.dialog.ConfirmDialog;
import com.callenia.yjb.system.app.ui.widget.ActionBar;
import com.callenia.yjb.system.app.util.AppFormatter;

import java.util.ArrayList;

/**
 * 应用搬家：type 1 把手机内存中的应用搬到SD卡，2 把SD卡上的应用搬回手机
 */
public class MoveAppFragment extends BaseFragment implements Handler.Callback, View.OnClickListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	/**
	 * Application context set in onAttach; toasts, preferences and the background task use it, and
	 * it stays valid after the activity goes.
	 */
	Context context;
	/** message 2：root 检查已完成 */
	final Handler.Callback operationCallback = this;
	/**
	 * Created in onAttach on the main thread, so handleMessage runs there even though the
	 * root-check thread sends the message.
	 */
	Handler handler;
	/**
	 * Written by the root-check thread and read on the main thread, so volatile makes the new
	 * value visible; it stays false until the check ends.
	 */
	volatile boolean hasRootAccess = false;

	private int type;
	private MoveAppAdapter adapter;

	@Override
	public final void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity.getApplicationContext();
		handler = new Handler(operationCallback);
		// A missing extra falls back to 1, which moves apps to the SD card.
		type = activity.getIntent().getIntExtra("extra_type", 1);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_move_app, container, false);
		ActionBar actionBar = (ActionBar) view.findViewById(R.id.action_bar);
		actionBar.backView.setOnClickListener(new BackClickListener(this));
		// Any type other than 2 gets the SD-card title.
		actionBar.titleView.setText(type == 2 ? R.string.move_app_to_phone_title : R.string.move_app_to_sdcard_title);
		view.findViewById(R.id.btn_info).setOnClickListener(new ShowDialogClickListener(this));

		View hintView = view.findViewById(R.id.long_press_hint);
		// The hint shows by default until its close button stores false under this key.
		if (AppPrefs.getBoolean(context, "move_app_show_long_press_hint", true)) {
			((TextView) view.findViewById(R.id.long_press_hint_text)).setText(R.string.move_app_long_press_hint);
			view.findViewById(R.id.btn_close_hint).setOnClickListener(new HintDismissListener(this, hintView));
		} else {
			hintView.setVisibility(View.GONE);
		}

		adapter = new MoveAppAdapter(getActivity(), type);
		ListView listView = (ListView) view.findViewById(R.id.list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		view.findViewById(R.id.btn_select_all).setOnClickListener(this);
		TextView moveButton = (TextView) view.findViewById(R.id.btn_move_selected);
		moveButton.setText(type == 2 ? R.string.move_app_btn_move_to_phone : R.string.move_app_btn_move_to_sdcard);
		moveButton.setOnClickListener(this);

		super.created = true;
		// The root check and the list load run in parallel; mode 0 only reads the list, so it
		// needs no root.
		new Thread(new RootCheckRunnable(this)).start();
		new MoveTask(0).execute();
		return view;
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Other message codes are consumed and ignored.
		if (msg.what == 2) {
			// Check boxes are enabled only with root, since moving runs through su.
			adapter.setCheckMode(hasRootAccess);
			adapter.notifyDataSetChanged();
			// The dialog needs a live activity, so it is skipped if the fragment is detached when
			// the check ends.
			if (!hasRootAccess && getActivity() != null) {
				new AccessDialog(this).show();
			}
		}
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		MoveAppInfo item = adapter.getAppInfo(position);
		// With root a tap toggles selection; without root only movable apps open their details
		// page, and other taps do nothing.
		if (hasRootAccess) {
			item.checked = !item.checked;
			adapter.notifyDataSetChanged();
		} else if (item.getMoveState(context) == MoveAppInfo.STATE_MOVABLE) {
			AppFormatter.openAppDetails(context, item.appInfo.packageName);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		AppFormatter.openAppDetails(context, adapter.getAppInfo(position).appInfo.packageName);
		return true;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_select_all) {
			// If every item is checked, all are unchecked; otherwise all are checked.
			adapter.setAllChecked(!adapter.isAllChecked());
			adapter.notifyDataSetChanged();
		} else if (adapter.getCheckedCount() == 0) {
			Toast.makeText(context, R.string.nothing_selected, Toast.LENGTH_SHORT).show();
		} else {
			// The mode passed is the type, so in MoveTask 1 installs with -s and 2 installs with
			// -f.
			new MoveTask(type).execute();
		}
	}

	/**
	 * mode 0 读取列表；mode 1、2 通过 su 把选中的可搬运应用搬到SD卡或手机，然后重新读取
	 */
	final class MoveTask extends AppOperation {

		private ArrayList<MoveAppInfo> items;
		/**
		 * Counts successful moves for this task only; each click builds a new MoveTask, so the
		 * count starts at zero.
		 */
		private int count;

		MoveTask(int mode) {
			super(mode);
		}

		@Override
		protected Integer doInBackground(Void... params) {
			// Mode 0 skips moving and only reloads the list.
			if (getMode() != 0) {
				for (MoveAppInfo item : adapter.getCheckedItems()) {
					// Selected items that are not movable are skipped and not counted.
					if (item.getMoveState(context) == MoveAppInfo.STATE_MOVABLE) {
						// pm install -r reinstalls the app from its own APK path, with -s placing
						// it on external storage and -f on internal storage. The path is
						// single-quoted so spaces stay in one argument.
						String output = RootChecker.runAsRoot("pm install -r " + (getMode() == 1 ? "-s" : "-f")
								+ " '" + item.appInfo.sourceDir + "'");
						// A null output, or one without "Success", leaves the count unchanged.
						if (output != null && output.contains("Success")) {
							count++;
						}
					}
				}
			}
			items = new ArrayList<MoveAppInfo>();
			for (MoveAppInfo item : AppFormatter.loadUserApps(context)) {
				// Example: with type 2 only apps with FLAG_EXTERNAL_STORAGE are kept, and with
				// type 1 only apps without it.
				boolean external = (item.appInfo.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0;
				if (external == (type == 2)) {
					items.add(item);
				}
			}
			return count;
		}

		@Override
		protected void onPostExecute(Integer moved) {
			// Mode 0 loads silently.
			if (getMode() != 0) {
				// The checked count is read from the old list before setAppList replaces it, so
				// one failure among four selected apps shows 3 and 4.
				Toast.makeText(context, context.getString(R.string.move_app_moved, moved,
						adapter.getCheckedCount()), Toast.LENGTH_SHORT).show();
			}
			adapter.setAppList(items);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 没有 root 权限时说明如何逐个搬运
	 */
	static final class AccessDialog extends ConfirmDialog {

		final MoveAppFragment fragment;

		/**
		 * Shown from handleMessage only when root is missing, after handleMessage has confirmed
		 * the activity is non-null.
		 */
		AccessDialog(MoveAppFragment fragment) {
			super(fragment.getActivity());
			this.fragment = fragment;
			setTitle(R.string.move_app_access_title);
			setMessage(fragment.getString(R.string.move_app_access_message));
			setOnDismissListener(new AccessDialogDismissListener(this));
		}

		/**
		 * Dismiss listener of an access dialog; it reaches the fragment through the dialog it holds.
		 */
		static final class AccessDialogDismissListener implements DialogInterface.OnDismissListener {

			final MoveAppFragment.AccessDialog accessDialog;

			AccessDialogDismissListener(MoveAppFragment.AccessDialog accessDialog) {
				this.accessDialog = accessDialog;
			}

			@Override
			public void onDismiss(DialogInterface dialog) {
				Object callback = accessDialog.fragment.operationCallback;
			}
		}
	}

	/**
	 * 应用搬家的说明
	 */
	final class MoveAppTipDialog extends ConfirmDialog {

		/**
		 * An inner class, so ShowDialogClickListener builds it with fragment.new.
		 */
		MoveAppTipDialog(Activity activity) {
			super(activity);
			setTitle(R.string.move_app_tip_title);
			setMessage(activity.getString(R.string.move_app_tip));
		}
	}

	/**
	 * Handles the back arrow in the action bar.
	 */
	static final class BackClickListener implements View.OnClickListener {

		final MoveAppFragment fragment;

		BackClickListener(MoveAppFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(View v) {
			Activity activity = fragment.getActivity();
			// No activity means the fragment is detached, so the click is ignored.
			if(activity != null) {
				// Inside MainActivity, back opens the sliding menu instead of closing the screen.
				if(activity instanceof MainActivity) {
					((MainActivity)activity).getSlidingMenu().showMenu();
				} else {
					activity.finish();
					// Called right after finish so the slide animation applies to this closing.
					activity.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
				}
			}
		}
	}

	/**
	 * Handles the close button of the long-press hint.
	 */
	static final class HintDismissListener implements View.OnClickListener {
	
		final MoveAppFragment fragment;
		final View view;
	
		HintDismissListener(MoveAppFragment fragment, View dismissedView) {
			this.fragment = fragment;
			this.view = dismissedView;
		}

		@Override
		public void onClick(View v) {
			this.view.setVisibility(View.GONE);
			// Hides the hint now and saves false under its key so the dismissal lasts.
			AppPrefs.putBoolean(fragment.context, "move_app_show_long_press_hint", false);
		}
	}

	/**
	 * Runs on its own thread so the root check does not block the main thread.
	 */
	static final class RootCheckRunnable implements Runnable {

		final MoveAppFragment fragment;

		RootCheckRunnable(MoveAppFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void run() {
			// hasRootAccess is written before message 2 is sent, so the handler sees the result. The
			// message goes out in both cases.
			if(RootChecker.isRooted()) {
				fragment.hasRootAccess = true;
				//友盟统计
				com.umeng.a.a_2.a(fragment.context, "property_root_access_given", "true");
			} else {
				fragment.hasRootAccess = false;
				//友盟统计
				com.umeng.a.a_2.a(fragment.context, "property_root_access_given", "false");
			}
			//通知界面root检查已完成
			fragment.handler.sendEmptyMessage(2);
		}
	}

	/**
	 * Opens the move tip dialog from the info button.
	 */
	static final class ShowDialogClickListener implements View.OnClickListener {

		final MoveAppFragment fragment;

		ShowDialogClickListener(MoveAppFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(View v) {
			Activity activity = fragment.getActivity();
			if(activity != null) {
				MoveAppFragment.MoveAppTipDialog dialogInfo = fragment.new MoveAppTipDialog(activity);
				// Showing a dialog on a finishing activity can fail with a bad window token, so it is
				// skipped then.
				if(!activity.isFinishing()) {
					dialogInfo.show();
				}
			}
		}
	}
}
