/*
 * Lists the system apps whose APK file exists, gives each a level, and removes checked apps with
 * root, optionally copying each APK into the recycle folder first. The list loads on a background
 * thread and reaches the main thread as message 1 through handler. A separate root check sends
 * message 2 when su does not give uid 0, and that opens a dialog that launches a root tool. The
 * uninstall button builds a pending RecycleTask whose mode depends on existing backups and
 * storage. A confirm dialog starts that task, and its result dialog reloads the list. The fragment
 * is retained, so a running task survives rotation and reports to the new activity.
 */
package com.callenia.yjb.system.app.ui.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.callenia.yjb.system.app.R;
import com.callenia.yjb.system.app.config.ConfigPrefs;
import com.callenia.yjb.system.app.model.SystemAppInfo;
import com.callenia.yjb.system.app.operation.AppOperation;
import com.callenia.yjb.system.app.prefs.AppPrefs;
import com.callenia.yjb.system.app.root.RootChecker;
import com.callenia.yjb.system.app.ui.activity.MainActivity;
import com.callenia.yjb.system.app.ui.activity.RecycleBinActivity;
import com.callenia.yjb.system.app.ui.dialog.ConfirmDialog;
import com.callenia.yjb.system.app.ui.dialog.RootGuideDialog;
import com.callenia.yjb.system.app.ui.widget.ActionBar;
import com.callenia.yjb.system.app.util.AppFormatter;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 系统应用列表：按等级标记，选中后删除到回收站
 */
public class SystemAppFragment extends BaseFragment implements Handler.Callback, Runnable,
		View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	/**
	 * Application context rather than the activity, so the loader and root-check threads, which
	 * can outlive a rotation, hold the application and not an activity.
	 */
	Context context;
	/** message 1：列表已加载；message 2：没有 root 权限 */
	final Handler.Callback operationCallback = this;
	/**
	 * Created in onAttach on the main thread, so handleMessage runs there even when run or
	 * RootCheckRunnable posts from another thread.
	 */
	Handler handler;
	/** 等待执行或正在执行的删除任务 */
	RecycleTask operationTask;

	/**
	 * Holds the loaded items and their checked flags; a new adapter is made each time the view is
	 * created.
	 */
	private SystemAppAdapter adapter;
	private TextView summaryView;

	@Override
	public final void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity.getApplicationContext();
		// With the retained instance, onAttach runs again after rotation, so a new handler is made
		// for each attach.
		handler = new Handler(operationCallback);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 旋转屏幕时保留，正在进行的删除把结果报告给新的界面
		setRetainInstance(true);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_system_app, container, false);
		ActionBar actionBar = (ActionBar) view.findViewById(R.id.action_bar);
		actionBar.backView.setOnClickListener(new BackClickListener(this));
		actionBar.titleView.setText(R.string.system_app_title);
		view.findViewById(R.id.btn_info).setOnClickListener(new ShowDialogClickListener(this));
		view.findViewById(R.id.btn_recycle_bin).setOnClickListener(new OpenRecycleBinClickListener(this));

		View hintView = view.findViewById(R.id.long_press_hint);
		// The hint shows by default and stays hidden once its close button has stored false under
		// this key.
		if (AppPrefs.getBoolean(context, "system_app_show_long_press_hint", true)) {
			((TextView) view.findViewById(R.id.long_press_hint_text)).setText(R.string.system_app_long_press_hint);
			view.findViewById(R.id.btn_close_hint).setOnClickListener(new HintDismissListener(this, hintView));
		} else {
			hintView.setVisibility(View.GONE);
		}

		// Starts with an empty list so the list view has data before the background load delivers
		// message 1.
		adapter = new SystemAppAdapter(getActivity());
		adapter.setItems(new ArrayList<SystemAppInfo>());
		ListView listView = (ListView) view.findViewById(R.id.list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		summaryView = (TextView) view.findViewById(R.id.summary);
		view.findViewById(R.id.btn_uninstall).setOnClickListener(this);

		super.created = true;
		// The root check gets its own thread because isRooted waits for su to finish; refresh then
		// starts the list load, and both report back through handler.
		new Thread(new RootCheckRunnable(this)).start();
		refresh();
		return view;
	}

	@Override
	public final void onDestroyView() {
		// 旋转屏幕时，旧界面的窗口关闭之前先关闭删除的进度对话框
		if (operationTask != null && operationTask.progressDialog != null) {
			operationTask.progressDialog.dismiss();
		}
		super.onDestroyView();
	}

	/**
	 * 在后台重新加载列表
	 */
	void refresh() {
		// Each call starts a new loader thread; overlapping calls each send their own message 1,
		// and the list that arrives last is the one shown.
		new Thread(this).start();
	}

	/**
	 * 读取存在APK文件的系统应用和它们的等级，完成后发送 message 1
	 */
	@Override
	public void run() {
		// The raw table has one entry per line, a package name and an integer level separated by
		// whitespace; for example "  a.b   30 " trims and splits into two parts and maps a.b to
		// 30, while lines with any other number of parts are skipped.
		HashMap<String, Integer> levels = new HashMap<String, Integer>();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					context.getResources().openRawResource(R.raw.system_app_levels)));
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				String[] parts = line.trim().split("\\s+");
				if (parts.length == 2) {
					levels.put(parts[0], Integer.valueOf(parts[1]));
				}
			}
			reader.close();
		} catch (IOException e) {
			// 没有等级表时按签名判断
		}
		PackageManager pm = context.getPackageManager();
		ArrayList<SystemAppInfo> list = new ArrayList<SystemAppInfo>();
		// Keeps only FLAG_SYSTEM apps whose sourceDir is set and whose file exists, so an app
		// whose APK RecycleTask deleted drops out on the next load.
		for (ApplicationInfo info : pm.getInstalledApplications(0)) {
			File file = info.sourceDir == null ? null : new File(info.sourceDir);
			if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0 || file == null || !file.exists()) {
				continue;
			}
			SystemAppInfo item = new SystemAppInfo();
			// id is the index the item will have in list, so ids run 0, 1, 2 in load order.
			item.id = list.size();
			item.label = info.loadLabel(pm).toString();
			item.size = file.length();
			item.modifiedTime = file.lastModified();
			item.appInfo = info;
			// Level is chosen in this order: a backup in the recycle folder gives 0, then the
			// table's value, then 40 for apps whose signature matches the "android" package, else
			// 20; for example, an app listed with 30 that is already backed up gets 0.
			if (getRecycleFile(item).exists()) {
				item.level = 0;
			} else if (levels.containsKey(info.packageName)) {
				item.level = levels.get(info.packageName);
			} else if (pm.checkSignatures("android", info.packageName) == PackageManager.SIGNATURE_MATCH) {
				item.level = 40;
			} else {
				item.level = 20;
			}
			list.add(item);
		}
		// Sent from the loader thread; handleMessage casts msg.obj back to the list on the main
		// thread.
		handler.obtainMessage(1, list).sendToTarget();
	}

	/** 回收站中该应用的备份 */
	static File getRecycleFile(SystemAppInfo item) {
		// The path depends only on the package name, so loading, onClick and RecycleTask all check
		// and write the same file.
		return new File(AppFormatter.getStorageDir("recycle"), item.appInfo.packageName + ".apk");
	}

	@Override
	@SuppressWarnings("unchecked")
	public boolean handleMessage(Message msg) {
		// Message 2 is acted on only while the fragment has an activity, since the dialog needs
		// one.
		if (msg.what == 1) {
			adapter.setItems((ArrayList<SystemAppInfo>) msg.obj);
			adapter.notifyDataSetChanged();
			updateSummary();
		} else if (msg.what == 2 && getActivity() != null) {
			new RootMethodDialog(this).show();
		}
		return true;
	}

	private void updateSummary() {
		// Count and total size come from the adapter's checked items, and are recomputed after
		// each load and each toggle.
		summaryView.setText(getString(R.string.system_app_summary, adapter.getSelectedCount(),
				AppFormatter.formatSize(adapter.getCheckedSize())));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		SystemAppInfo item = adapter.getSystemApp(position);
		// Toggles the flag on the shared item object itself, then redraws and recounts.
		item.checked = !item.checked;
		adapter.notifyDataSetChanged();
		updateSummary();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		AppFormatter.openAppDetails(context, adapter.getSystemApp(position).appInfo.packageName);
		// Returning true consumes the long press, so the item is not also toggled by onItemClick.
		return true;
	}

	/**
	 * 卸载按钮：mode 0 所有选中应用都已在回收站，1 存储卡可用时先备份，2 不备份
	 */
	@Override
	public void onClick(View v) {
		ArrayList<SystemAppInfo> items = adapter.getSelectedItems();
		// With nothing checked, only a toast is shown and no task is built.
		if (items.isEmpty()) {
			Toast.makeText(context, R.string.nothing_selected, Toast.LENGTH_SHORT).show();
			return;
		}
		// mode stays 0 only if every checked app already has a backup; one app without a backup
		// makes it 1 when external storage is mounted, else 2.
		int mode = 0;
		for (SystemAppInfo item : items) {
			if (!getRecycleFile(item).exists()) {
				// Example: two apps are checked, one is backed up and one is not, and the card is
				// mounted, so mode ends as 1.
				mode = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? 1 : 2;
			}
		}
		// The task is built here but not run; it stays pending until OK in the confirm dialog
		// starts it, and the next tap of this button replaces it.
		operationTask = new RecycleTask(mode, items);
		ConfirmDialog dialog = new ConfirmDialog(getActivity());
		dialog.setTitle(R.string.system_app_uninstall_title);
		int[] messages = { R.string.system_app_uninstall_mode_0, R.string.system_app_uninstall_mode_1,
				R.string.system_app_uninstall_mode_2 };
		// messages[mode] picks the text, and the checked count fills its argument.
		dialog.setMessage(getString(messages[mode], items.size()));
		// Mode 0 runs the pending task as built; modes 1 and 2 go through TaskChoiceClickListener,
		// which rebuilds it first.
		dialog.setOkClickListener(mode == 0 ? new StartTaskClickListener(this, dialog)
				: new TaskChoiceClickListener(this, dialog));
		dialog.show();
	}

	/**
	 * 以 mode 1（备份）或 2（不备份）执行等待中的删除任务
	 */
	void startRecycleAsync(boolean backup) {
		// Needs operationTask to be set, because its items are reused; the new task replaces it so
		// that onDestroyView and the listeners see the running one.
		operationTask = new RecycleTask(backup ? 1 : 2, operationTask.items);
		operationTask.execute();
	}

	/**
	 * 删除选中的系统应用；mode 1 先复制到回收站，备份失败的应用不删除，删除失败的应用不留备份
	 */
	final class RecycleTask extends AppOperation {

		final ArrayList<SystemAppInfo> items;
		/**
		 * Set in onPreExecute on the main thread; onDestroyView dismisses it before a rotation
		 * destroys the old window.
		 */
		private DismissDialog progressDialog;

		RecycleTask(int mode, ArrayList<SystemAppInfo> items) {
			super(mode);
			this.items = items;
		}

		@Override
		protected void onPreExecute() {
			// Built on the activity attached when execute is called.
			progressDialog = new DismissDialog(getActivity());
			progressDialog.show();
		}

		@Override
		protected Integer doInBackground(Void... params) {
			int removed = 0;
			for (SystemAppInfo item : items) {
				String source = item.appInfo.sourceDir;
				// In mode 1 the root command runs only after the copy into the recycle folder
				// succeeds; modes 0 and 2 run it directly. The command remounts /system
				// read-write, deletes the APK and uninstalls the package, and its output is not
				// checked.
				if (getMode() != 1 || AppFormatter.copyFile(new File(source), getRecycleFile(item))) {
					RootChecker.runAsRoot("mount -o remount,rw /system; rm '" + source + "'; pm uninstall "
							+ item.appInfo.packageName);
				}
				// Success is judged only by whether the APK file is gone; for example, with 3 apps
				// in mode 1 where one file remains, removed is 2 and that app's backup is deleted.
				if (!new File(source).exists()) {
					removed++;
				} else if (getMode() == 1) {
					// 没有删除的应用不留备份
					getRecycleFile(item).delete();
				}
			}
			return removed;
		}

		@Override
		protected void onPostExecute(Integer removed) {
			progressDialog.dismiss();
			ConfirmDialog dialog = new ConfirmDialog(getActivity());
			dialog.setTitle(R.string.system_app_result_title);
			// Shows how many of the selected apps were removed, for example 2 of 3.
			dialog.setMessage(context.getString(R.string.system_app_result, removed, items.size()));
			// 结果只能用确定或返回键关闭，两者都会重新加载列表
			dialog.findViewById(R.id.btn_cancel).setVisibility(View.GONE);
			dialog.setCancelable(false);
			// In both branches, OK or the back key dismisses the dialog and reloads the list; only
			// the listener classes differ.
			if (removed == items.size()) {
				dialog.setOkClickListener(new DismissAndRefreshClickListener(SystemAppFragment.this, dialog));
				dialog.setOnKeyListener(new DismissOnKeyListener(SystemAppFragment.this));
			} else {
				dialog.setOkClickListener(new DismissAndRefreshClickListener2(SystemAppFragment.this, dialog));
				dialog.setOnKeyListener(new DismissOnBackListener(SystemAppFragment.this));
			}
			dialog.show();
		}
	}

	/**
	 * 删除时的进度对话框
	 */
	final class DismissDialog extends ProgressDialog {

		/**
		 * Captures the outer fragment so the nested dismiss listener can reach it.
		 */
		final SystemAppFragment fragment = SystemAppFragment.this;

		DismissDialog(Context activity) {
			super(activity);
			setMessage(activity.getString(R.string.system_app_removing));
			// Not cancelable, so the back key does not hide the progress while removal runs.
			setCancelable(false);
			setOnDismissListener(new DismissDialogListener(this));
		}

		final class DismissDialogListener implements DialogInterface.OnDismissListener {

			final SystemAppFragment.DismissDialog dismissDialog;

			DismissDialogListener(SystemAppFragment.DismissDialog dismissDialog) {
				this.dismissDialog = dismissDialog;
			}

			@Override
			public void onDismiss(DialogInterface dialog) {
				Object callback = dismissDialog.fragment.operationCallback;
			}
		}
	}

	/**
	 * 没有 root 权限时提示打开 root 工具
	 */
	static final class RootMethodDialog extends ConfirmDialog {

		final SystemAppFragment fragment;

		RootMethodDialog(SystemAppFragment fragment) {
			super(fragment.getActivity());
			this.fragment = fragment;
			setTitle(R.string.root_method_title);
			setMessage(fragment.getString(R.string.root_method_message));
			// The listener gets this dialog twice: once as owner, to reach the fragment, and once
			// as the dialog it dismisses.
			setOkClickListener(new RootAppClickListener(this, this));
		}

		static final class RootAppClickListener implements View.OnClickListener {

			final SystemAppFragment.RootMethodDialog owner;
			final ConfirmDialog dialog;

			RootAppClickListener(SystemAppFragment.RootMethodDialog owner, ConfirmDialog dialog) {
				this.owner = owner;
				this.dialog = dialog;
			}

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				//获取上下文
				FragmentActivity activity = owner.fragment.getActivity();
				if(activity != null) {
					//首先决定是否已经选择获取了常用的可用root方法
					String nowPackage = ConfigPrefs.getString(
							owner.fragment.context, 
							"root_now_package", 
							"com.baidu.easyroot"
					);
					// The preferred package comes from config, with a built-in default when none
					// is stored; if it is not installed, the fixed candidate list is tried.
					if(!AppFormatter.isPackageInstalled(owner.fragment.context, nowPackage)) {
						//判断本地 是否安装了可以使用的root软件
						for(String packageName : "com.kingroot.RushRoot;com.zhiqupk.root;com.qihoo.permroot;com.baidu.easyroot".split(";")) {
							// Candidates are checked in list order and the first installed one is
							// launched; the return skips the guide dialog, and empty entries from
							// the split are ignored.
							if(!TextUtils.isEmpty(packageName) && AppFormatter.isPackageInstalled(owner.fragment.context, packageName)) {
								AppFormatter.launchApp(owner.fragment.context, packageName);
								return;
							}
						}
						//不存在可用的root方法时，弹出的窗口
						// Shown only when neither the preferred package nor any candidate is installed.
						new RootGuideDialog(activity).show();
					} else {
						//已经配置过常用的root方法， 直接打开该root程序
						AppFormatter.launchApp(owner.fragment.context, nowPackage);
					}
				}
			}
		}
	}

	/**
	 * 系统应用的说明
	 */
	final class SystemAppTipDialog extends ConfirmDialog {

		SystemAppTipDialog(Activity activity) {
			super(activity);
			setTitle(R.string.system_app_tip_title);
			setMessage(activity.getString(R.string.system_app_tip));
		}
	}

	static final class BackClickListener implements View.OnClickListener {

		final SystemAppFragment fragment;

		BackClickListener(SystemAppFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(View v) {
			// Inside MainActivity the back arrow opens the sliding menu instead of closing;
			// elsewhere it finishes the activity with a left-to-right slide.
			Activity activity = fragment.getActivity();
			if(activity != null) {
				if(activity instanceof MainActivity) {
					((MainActivity)activity).getSlidingMenu().showMenu();
				} else {
					activity.finish();
					activity.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
				}
			}
		}
	}

	/**
	 * a click listener which will dismiss the dialog and refresh current page.
	 *
	 */
	static final class DismissAndRefreshClickListener implements View.OnClickListener {
	
		final SystemAppFragment fragment;
		final ConfirmDialog dialog;
	
		DismissAndRefreshClickListener(SystemAppFragment fragment, ConfirmDialog dialog) {
			this.fragment = fragment;
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			// Reloading drops apps whose APK is gone and gives level 0 to apps that now have a
			// backup.
			this.dialog.dismiss();
			fragment.refresh();
		}
	}

	/**
	 * a click listener which will dismiss the dialog and refresh current page.
	 *
	 */
	static final class DismissAndRefreshClickListener2 implements View.OnClickListener {
	
		final SystemAppFragment fragment;
		final ConfirmDialog dialog;
	
		DismissAndRefreshClickListener2(SystemAppFragment fragment, ConfirmDialog dialog) {
			this.fragment = fragment;
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			// Used when not every app was removed; the steps are the same as in
			// DismissAndRefreshClickListener.
			this.dialog.dismiss();
			fragment.refresh();
		}
	}

	static final class DismissOnBackListener implements DialogInterface.OnKeyListener {

		final SystemAppFragment fragment;

		DismissOnBackListener(SystemAppFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			boolean result = false;
			// Only the back key is consumed; other keys return false and get the dialog's default
			// handling.
			if(keyCode == KeyEvent.KEYCODE_BACK) {
				dialog.dismiss();
				fragment.refresh();
				result = true;
			}
			return result;
		}
	}

	static final class DismissOnKeyListener implements DialogInterface.OnKeyListener {

		final SystemAppFragment fragment;

		DismissOnKeyListener(SystemAppFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			boolean result = false;
			// Used after full success; it handles keys the same way as DismissOnBackListener.
			if(keyCode == KeyEvent.KEYCODE_BACK) {
				dialog.dismiss();
				fragment.refresh();
				result = true;
			}
			return result;
		}
	}

	static final class HintDismissListener implements View.OnClickListener {
	
		final SystemAppFragment fragment;
		final View view;
	
		HintDismissListener(SystemAppFragment fragment, View dismissedView) {
			this.fragment = fragment;
			this.view = dismissedView;
		}

		@Override
		public void onClick(View v) {
			// Hides the hint now and stores false, so later onCreateView calls skip it.
			this.view.setVisibility(View.GONE);
			AppPrefs.putBoolean(fragment.context, "system_app_show_long_press_hint", false);
		}
	}

	static final class OpenRecycleBinClickListener implements View.OnClickListener {

		final SystemAppFragment fragment;

		OpenRecycleBinClickListener(SystemAppFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(View v) {
			Activity activity = fragment.getActivity();
			if(activity != null) {
				// Started through the fragment, then the activity's transition slides the new
				// screen in from the right.
				Intent it = new Intent(activity, RecycleBinActivity.class);
				fragment.startActivity(it);
				activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
		}
	}

	static final class RootCheckRunnable implements Runnable {

		final SystemAppFragment fragment;

		RootCheckRunnable(SystemAppFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void run() {
			// Runs off the main thread because isRooted waits for su. A failure posts message 2,
			// which opens RootMethodDialog while attached, and either way the result goes to
			// analytics as "true" or "false".
			if(!RootChecker.isRooted()) {
				//没有root权限时通知界面
				fragment.handler.sendEmptyMessage(2);
				//友盟统计
				com.umeng.a.a_2.a(fragment.context, "property_root_access_given", "false");
			} else {
				//友盟统计
				com.umeng.a.a_2.a(fragment.context, "property_root_access_given", "true");
			}
		}
	}

	static final class ShowDialogClickListener implements View.OnClickListener {

		final SystemAppFragment fragment;

		ShowDialogClickListener(SystemAppFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(View v) {
			Activity activity = fragment.getActivity();
			if(activity != null) {
				// SystemAppTipDialog is an inner class, so it is created on the fragment instance,
				// and it is shown only while the activity is not finishing.
				SystemAppFragment.SystemAppTipDialog dialogInfo = fragment.new SystemAppTipDialog(activity);
				if(!activity.isFinishing()) {
					dialogInfo.show();
				}
			}
		}
	}

	static final class StartTaskClickListener implements View.OnClickListener {

		final SystemAppFragment fragment;
		final ConfirmDialog dialog;
	
		StartTaskClickListener(SystemAppFragment fragment, ConfirmDialog dialog) {
			this.fragment = fragment;
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			this.dialog.dismiss();
			// Runs only a task that is still pending, so a repeated OK tap never calls execute
			// twice, which AsyncTask rejects with IllegalStateException.
			if (fragment.operationTask != null && AsyncTask.Status.PENDING == fragment.operationTask.getStatus()) {
				fragment.operationTask.execute();
			}
		}
	}

	/**
	 * a click listener that will start the operation chosen by the mode of the pending task.
	 *
	 */
	static final class TaskChoiceClickListener implements View.OnClickListener {
	
		final SystemAppFragment fragment;
		final ConfirmDialog dialog;
	
		TaskChoiceClickListener(SystemAppFragment fragment, ConfirmDialog dialog) {
			this.fragment = fragment;
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			this.dialog.dismiss();
			if (fragment.operationTask != null && AsyncTask.Status.PENDING == fragment.operationTask.getStatus()) {
				// Mode 0 runs the task as built; modes 1 and 2 replace it through
				// startRecycleAsync with the same items, with backup on or off, and any other mode
				// does nothing.
				switch(fragment.operationTask.getMode()) {
				case 0:
					fragment.operationTask.execute();
					break;
				case 1:
					fragment.startRecycleAsync(true);
					break;
				case 2:
					fragment.startRecycleAsync(false);
					break;
				default:
					break;
				}
			}
		}
	}
}
