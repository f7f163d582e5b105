package com.callenia.yjb.system.app.ui.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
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
import com.callenia.yjb.system.app.model.SystemAppInfo;
import com.callenia.yjb.system.app.operation.AppOperation;
import com.callenia.yjb.system.app.prefs.AppPrefs;
import com.callenia.yjb.system.app.root.RootChecker;
import com.callenia.yjb.system.app.ui.dialog.ConfirmDialog;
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

	Context context;
	/** message 1：列表已加载；message 2：没有 root 权限 */
	final Handler.Callback operationCallback = this;
	Handler handler;
	/** 等待执行或正在执行的删除任务 */
	RecycleTask operationTask;

	private SystemAppAdapter adapter;
	private TextView summaryView;

	@Override
	public final void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity.getApplicationContext();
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
		actionBar.backView.setOnClickListener(new SystemAppFragment$BackClickListener(this));
		actionBar.titleView.setText(R.string.system_app_title);
		view.findViewById(R.id.btn_info).setOnClickListener(new SystemAppFragment$ShowDialogClickListener(this));
		view.findViewById(R.id.btn_recycle_bin).setOnClickListener(new SystemAppFragment$OpenRecycleBinClickListener(this));

		View hintView = view.findViewById(R.id.long_press_hint);
		if (AppPrefs.getBoolean(context, "system_app_show_long_press_hint", true)) {
			((TextView) view.findViewById(R.id.long_press_hint_text)).setText(R.string.system_app_long_press_hint);
			view.findViewById(R.id.btn_close_hint).setOnClickListener(new SystemAppFragment$HintDismissListener(this, hintView));
		} else {
			hintView.setVisibility(View.GONE);
		}

		adapter = new SystemAppAdapter(getActivity());
		adapter.setItems(new ArrayList<SystemAppInfo>());
		ListView listView = (ListView) view.findViewById(R.id.list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		summaryView = (TextView) view.findViewById(R.id.summary);
		view.findViewById(R.id.btn_uninstall).setOnClickListener(this);

		super.created = true;
		new Thread(new SystemAppFragment$RootCheckRunnable(this)).start();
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
		new Thread(this).start();
	}

	/**
	 * 读取存在APK文件的系统应用和它们的等级，完成后发送 message 1
	 */
	@Override
	public void run() {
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
		for (ApplicationInfo info : pm.getInstalledApplications(0)) {
			File file = info.sourceDir == null ? null : new File(info.sourceDir);
			if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0 || file == null || !file.exists()) {
				continue;
			}
			SystemAppInfo item = new SystemAppInfo();
			item.id = list.size();
			item.label = info.loadLabel(pm).toString();
			item.size = file.length();
			item.modifiedTime = file.lastModified();
			item.appInfo = info;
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
		handler.obtainMessage(1, list).sendToTarget();
	}

	/** 回收站中该应用的备份 */
	static File getRecycleFile(SystemAppInfo item) {
		return new File(AppFormatter.getStorageDir("recycle"), item.appInfo.packageName + ".apk");
	}

	@Override
	@SuppressWarnings("unchecked")
	public boolean handleMessage(Message msg) {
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
		summaryView.setText(getString(R.string.system_app_summary, adapter.getSelectedCount(),
				AppFormatter.formatSize(adapter.getCheckedSize())));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		SystemAppInfo item = adapter.getApkFile(position);
		item.checked = !item.checked;
		adapter.notifyDataSetChanged();
		updateSummary();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		AppFormatter.openAppDetails(context, adapter.getApkFile(position).appInfo.packageName);
		return true;
	}

	/**
	 * 卸载按钮：mode 0 所有选中应用都已在回收站，1 存储卡可用时先备份，2 不备份
	 */
	@Override
	public void onClick(View v) {
		ArrayList<SystemAppInfo> items = adapter.getSelectedItems();
		if (items.isEmpty()) {
			Toast.makeText(context, R.string.nothing_selected, Toast.LENGTH_SHORT).show();
			return;
		}
		int mode = 0;
		for (SystemAppInfo item : items) {
			if (!getRecycleFile(item).exists()) {
				mode = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? 1 : 2;
			}
		}
		operationTask = new RecycleTask(mode, items);
		ConfirmDialog dialog = new ConfirmDialog(getActivity());
		dialog.setTitle(R.string.system_app_uninstall_title);
		int[] messages = { R.string.system_app_uninstall_mode_0, R.string.system_app_uninstall_mode_1,
				R.string.system_app_uninstall_mode_2 };
		dialog.setMessage(getString(messages[mode], items.size()));
		dialog.setOkClickListener(mode == 0 ? new SystemAppFragment$StartTaskClickListener(this, dialog)
				: new SystemAppFragment$TaskChoiceClickListener(this, dialog));
		dialog.show();
	}

	/**
	 * 以 mode 1（备份）或 2（不备份）执行等待中的删除任务
	 */
	void startRecycleAsync(boolean backup) {
		operationTask = new RecycleTask(backup ? 1 : 2, operationTask.items);
		operationTask.execute();
	}

	/**
	 * 删除选中的系统应用；mode 1 先复制到回收站，备份失败的应用不删除，删除失败的应用不留备份
	 */
	final class RecycleTask extends AppOperation {

		final ArrayList<SystemAppInfo> items;
		private DismissDialog progressDialog;

		RecycleTask(int mode, ArrayList<SystemAppInfo> items) {
			super(mode);
			this.items = items;
		}

		@Override
		protected void onPreExecute() {
			progressDialog = new DismissDialog(getActivity());
			progressDialog.show();
		}

		@Override
		protected Integer doInBackground(Void... params) {
			int removed = 0;
			for (SystemAppInfo item : items) {
				String source = item.appInfo.sourceDir;
				if (getMode() != 1 || AppFormatter.copyFile(new File(source), getRecycleFile(item))) {
					RootChecker.runAsRoot("mount -o remount,rw /system; rm '" + source + "'; pm uninstall "
							+ item.appInfo.packageName);
				}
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
			dialog.setMessage(context.getString(R.string.system_app_result, removed, items.size()));
			// 结果只能用确定或返回键关闭，两者都会重新加载列表
			dialog.findViewById(R.id.btn_cancel).setVisibility(View.GONE);
			dialog.setCancelable(false);
			if (removed == items.size()) {
				dialog.setOkClickListener(new SystemAppFragment$DismissAndRefreshClickListener(SystemAppFragment.this, dialog));
				dialog.setOnKeyListener(new SystemAppFragment$DismissOnKeyListener(SystemAppFragment.this));
			} else {
				dialog.setOkClickListener(new SystemAppFragment$DismissAndRefreshClickListener2(SystemAppFragment.this, dialog));
				dialog.setOnKeyListener(new SystemAppFragment$DismissOnBackListener(SystemAppFragment.this));
			}
			dialog.show();
		}
	}

	/**
	 * 删除时的进度对话框
	 */
	final class DismissDialog extends ProgressDialog {

		final SystemAppFragment fragment = SystemAppFragment.this;

		DismissDialog(Context activity) {
			super(activity);
			setMessage(activity.getString(R.string.system_app_removing));
			setCancelable(false);
			setOnDismissListener(new SystemAppFragment$DismissDialog$DismissDialogListener(this));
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
			setOkClickListener(new SystemAppFragment$RootMethodDialog$RootAppClickListener(this, this));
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
}
