/*
 * Lists installed user apps with checkboxes for backup and uninstall. UserAppOperation runs in the
 * background in both modes: mode 0 loads the list and mode 1 backs up the selection. Loading
 * starts from onResume, so the list is rebuilt each time the screen returns, including after the
 * system uninstall screens close. A backup is a copy of the app's installed APK, named after its
 * package, in the backup storage folder. Each row's backedUp flag shows whether that file exists.
 * A long press passes the row's package name to AppFormatter.openAppDetails.
 */
package com.callenia.yjb.system.app.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.callenia.yjb.system.app.R;
import com.callenia.yjb.system.app.model.MoveAppInfo;
import com.callenia.yjb.system.app.operation.AppOperation;
import com.callenia.yjb.system.app.ui.widget.ActionBar;
import com.callenia.yjb.system.app.util.AppFormatter;

import java.io.File;
import java.util.ArrayList;

/**
 * 用户应用：卸载和备份
 */
public class UserAppActivity extends FragmentActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	private UserAppAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_app);
		ActionBar actionBar = (ActionBar) findViewById(R.id.action_bar);
		actionBar.backView.setOnClickListener(this);
		actionBar.titleView.setText(R.string.user_app_title);

		adapter = new UserAppAdapter(this);
		ListView listView = (ListView) findViewById(R.id.list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		findViewById(R.id.btn_select_all).setOnClickListener(this);
		findViewById(R.id.btn_backup).setOnClickListener(this);
		findViewById(R.id.btn_uninstall).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 从系统卸载界面返回时重新加载
		new UserAppOperation(0, null).execute();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		MoveAppInfo item = adapter.getUserApp(position);
		// Tapping a row flips its check mark; the redraw shows the change.
		item.checked = !item.checked;
		adapter.notifyDataSetChanged();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		AppFormatter.openAppDetails(this, adapter.getUserApp(position).appInfo.packageName);
		// Returning true consumes the long press, so no item click follows it.
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_bar_back:
			finish();
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			return;
		case R.id.btn_select_all:
			// If all rows are checked, the press clears them; otherwise it checks all.
			adapter.selectAll(!adapter.isAllSelected());
			adapter.notifyDataSetChanged();
			return;
		}
		ArrayList<MoveAppInfo> selection = adapter.getSelectedItems();
		if (selection.isEmpty()) {
			Toast.makeText(this, R.string.nothing_selected, Toast.LENGTH_SHORT).show();
		} else if (v.getId() == R.id.btn_backup) {
			// Backing up copies files in the background and reports the count in a toast.
			new UserAppOperation(1, selection).execute();
		} else {
			// 每个应用交给系统卸载
			for (MoveAppInfo item : selection) {
				// Each selected app gets its own ACTION_DELETE request with a package: URI.
				// Results are not tracked here; onResume reloads the list afterwards.
				startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + item.appInfo.packageName)));
			}
		}
	}

	/**
	 * mode 0 读取已安装的用户应用，mode 1 把选中应用的APK备份到 backup 目录
	 */
	final class UserAppOperation extends AppOperation {

		final ArrayList<MoveAppInfo> selection;
		/**
		 * Set only in mode 0, on the background thread; onPostExecute reads it on the main thread.
		 */
		ArrayList<MoveAppInfo> items;

		UserAppOperation(int mode, ArrayList<MoveAppInfo> selection) {
			super(mode);
			this.selection = selection;
		}

		@Override
		protected Integer doInBackground(Void... params) {
			// Both modes use the same backup folder: mode 0 checks it and mode 1 writes into it.
			File backupDir = AppFormatter.getStorageDir("backup");
			int count = 0;
			if (getMode() == 0) {
				items = AppFormatter.loadUserApps(UserAppActivity.this);
				for (MoveAppInfo item : items) {
					// The backup check is by file name only; for a package a.b.c it looks for
					// a.b.c.apk in the backup folder.
					item.backedUp = new File(backupDir, item.appInfo.packageName + ".apk").exists();
				}
				return items.size();
			}
			for (MoveAppInfo item : selection) {
				// copyFile's boolean result decides whether the item is marked and counted. A
				// failed copy leaves the flag as it was.
				if (AppFormatter.copyFile(new File(item.appInfo.sourceDir),
						new File(backupDir, item.appInfo.packageName + ".apk"))) {
					item.backedUp = true;
					count++;
				}
			}
			// The count holds only successful copies, so 3 selected with one failure reports 2.
			return count;
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (getMode() == 0) {
				adapter.setItems(items);
			} else {
				Toast.makeText(UserAppActivity.this, getString(R.string.user_app_backed_up, result),
						Toast.LENGTH_SHORT).show();
			}
			// The adapter is notified in both modes: in mode 0 for the new list, and in mode 1 so
			// the changed backedUp flags redraw.
			adapter.notifyDataSetChanged();
		}
	}
}
