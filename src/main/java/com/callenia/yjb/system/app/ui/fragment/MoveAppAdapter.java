/*
 * Shows a list of MoveAppInfo entries as rows of list_item_move_app, in one of two modes. In check
 * mode each row shows a checkbox that mirrors the item's checked flag. In the other mode it shows
 * a move button, enabled only for items whose move state is movable. setAppList stores the
 * caller's list and drops the entry for this app's own package. The selection methods then read
 * and write the checked flags on those same objects, so selections survive row recycling. Extra
 * row details come from bits of the integer preference move_app_extra_info, read on every getView.
 */
package com.callenia.yjb.system.app.ui.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.callenia.yjb.system.app.R;
import com.callenia.yjb.system.app.model.MoveAppInfo;
import com.callenia.yjb.system.app.prefs.AppPrefs;
import com.callenia.yjb.system.app.util.AppFormatter;
import com.callenia.yjb.system.app.util.IconLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;

public final class MoveAppAdapter extends BaseAdapter {

	/** 负责加载应用图标 */
	private IconLoader iconLoader = null;
	/** 应用列表 */
	private ArrayList<MoveAppInfo> appList = null;
	/** 应用图标 */
	private Drawable iconCache = null;
	/** 搬运的类型：1 为搬运到SD卡，2 为搬运到手机 */
	private int moveType;
	/** 上下文环境 */
	private Context context;
	/** true if mode is check mode */
	private boolean checkMode = true;

	/**
	 * Creator
	 * @param context
	 * @param type
	 */
	public MoveAppAdapter(Context context, int type) {
		this.context = context;
		// One IconLoader is built per adapter and reused for every row.
		this.iconLoader = new IconLoader(context);
		this.moveType = type;
	}
	
	@Override
	public final int getCount() {
		// Before setAppList is called the count is 0, so the list shows empty and getView is not
		// asked for rows.
		return appList != null ? appList.size() : 0;
	}

	@Override
	public final Object getItem(int position) {
		return appList != null ? appList.get(position) : null;
	}

	@Override
	public final long getItemId(int position) {
		// With no list the position itself serves as the id; otherwise the item's own id field is
		// used.
		return appList != null ? appList.get(position).id : position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		MoveAppViewHolder holder;
		// Only a fresh row is inflated and has its child views looked up; the holder is kept as
		// the row's tag so a recycled row skips the lookups. Every view a row can show must
		// therefore be set on each call, which is why each branch below also has an else.
		if(convertView == null) {
			convertView = LayoutInflater.from(context)
										.inflate(R.layout.list_item_move_app, null);
			holder = new MoveAppViewHolder();
			holder.iconView = (ImageView)convertView.findViewById(R.id.app_icon);
			holder.nameView = (TextView)convertView.findViewById(R.id.app_name);
			holder.sizeView = (TextView)convertView.findViewById(R.id.app_size);
			holder.versionView = (TextView)convertView.findViewById(R.id.app_version);
			holder.moveButton = (TextView)convertView.findViewById(R.id.btn_move);
			holder.checkBox = (CheckBox)convertView.findViewById(R.id.checkbox_app_selected);
			holder.timeView = (TextView)convertView.findViewById(R.id.app_time);
			holder.packageView = (TextView)convertView.findViewById(R.id.app_package);
			holder.pathView = (TextView)convertView.findViewById(R.id.app_path);
			convertView.setTag(holder);
		} else {
			holder = (MoveAppViewHolder)convertView.getTag();
		}
		//赋值
		MoveAppInfo item = appList.get(position);
		if (item.label != null) {
			holder.nameView.setText(item.label.trim());			
		} else {
			// A recycled row would otherwise keep the previous app's name.
			holder.nameView.setText("");
		}
		// iconCache is overwritten on every call, so it holds only the icon of the row bound last.
		iconCache = iconLoader.loadIcon(item);
		if (iconCache != null) {
			holder.iconView.setImageDrawable(iconCache);			
		} else {
			// Used when the loader returns null for the item.
			holder.iconView.setImageDrawable(context.getResources()
				    .getDrawable(R.drawable.icon_default));
		}
		holder.sizeView.setText(AppFormatter.formatSize(item.size));
		holder.versionView.setText(AppFormatter.formatVersion(context, item.version));
		//check模式和非checked模式
		if (checkMode) {
			// In check mode the move button is hidden and the checkbox reflects item.checked.
			holder.moveButton.setVisibility(View.GONE);
			holder.checkBox.setVisibility(View.VISIBLE);
			holder.checkBox.setChecked(item.checked);
		} else {
			// Button mode: the checkbox is hidden and the button's enabled state is recomputed per
			// row from getMoveState.
			holder.moveButton.setVisibility(View.VISIBLE);
			holder.moveButton.setEnabled(MoveAppInfo.STATE_MOVABLE == item.getMoveState(context));
			holder.checkBox.setVisibility(View.GONE);
			// moveType 1 labels the button for moving to the SD card and 2 for moving to the
			// phone. Any other value leaves whatever text the layout or the recycled row already
			// had.
			switch(moveType) {
			case 1:
				holder.moveButton.setText(R.string.move_app_btn_move_to_sdcard);
				break;
			case 2:
				holder.moveButton.setText(R.string.move_app_btn_move_to_phone);
				break;
			default:
				break;
			}
		}
		//extra info part
		int info = AppPrefs.getInt(context, "move_app_extra_info", 0);
		// Bit 2 shows the install time, bit 4 the package name and bit 8 the source path; bit 1 is
		// not read here. For example, a stored value of 10 (8 | 2) shows the time and the path and
		// hides the package.
		if ((info & 2) != 0) {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			holder.timeView.setText(format.format(item.installTime));
			holder.timeView.setVisibility(View.VISIBLE);
		} else {
			holder.timeView.setVisibility(View.GONE);
		}
		if ((info & 4) != 0) {
			holder.packageView.setText(item.appInfo.packageName);
			holder.packageView.setVisibility(View.VISIBLE);
		} else {
			holder.packageView.setVisibility(View.GONE);
		}
		if ((info & 8) != 0) {
			holder.pathView.setText(item.appInfo.sourceDir);
			holder.pathView.setVisibility(View.VISIBLE);
		} else {
			holder.pathView.setVisibility(View.GONE);
		}
		//返回
		return convertView;
	}
	
	/**
	 * 设置APP列表
	 * @param list
	 */
	public final void setAppList(ArrayList<MoveAppInfo> list) {
		// The list is kept by reference, so the removal below also changes the caller's list. Only
		// the first entry matching this app's package is removed. The break must follow it,
		// because continuing a for-each loop after a remove throws
		// ConcurrentModificationException.
		this.appList = list;
		for (MoveAppInfo item : appList) {
			if (item.appInfo.packageName.equals(context.getPackageName())) {
				appList.remove(item);
				break;
			}
		}
	}
	
	/**
	 * 获取APP信息
	 * @param position
	 * @return
	 */
	public final MoveAppInfo getAppInfo(int position) {
		return appList == null ? null : appList.get(position);
	}

	/**
	 * 设置模式
	 * @param checkMode
	 */
	public final void setCheckMode(boolean checkMode) {
		// Rows already drawn keep their old mode until the list calls getView again, for example
		// after notifyDataSetChanged.
		this.checkMode = checkMode;
	}
	
	/**
	 * 设置全部选择
	 * @param checkAll true if all item should be checked.
	 */
	public final void setAllChecked(boolean checkAll) {
		// Only the checked flags change; visible checkboxes update on the next redraw.
		if(appList != null) {
			Iterator<MoveAppInfo> i = appList.iterator();
			while(i.hasNext()) {
				i.next().checked = checkAll;
			}
		}
	}
	
	/**
	 * get all checked state
	 * @return true if all checked.
	 */
	public final boolean isAllChecked() {
		// An empty or missing list counts as not all checked, so a select-all state never reads
		// true with nothing to select.
		if(appList == null || appList.size() == 0)
			return false;
		Iterator<MoveAppInfo> i = appList.iterator();
		while(i.hasNext()) {
			if(!i.next().checked)
				return false;
		}
		return true;
	}
	
	/**
	 * 获得选中的项
	 * @return
	 */
	public final ArrayList<MoveAppInfo> getCheckedItems() {
		// A new list is returned on each call and is empty when nothing is checked or no list is
		// set.
		ArrayList<MoveAppInfo> checkedList = new ArrayList<MoveAppInfo>();
		if(appList != null) {
			for(MoveAppInfo item : appList) {
				if(item.checked) {
					checkedList.add(item);
				}
			}
		}
		return checkedList;
	}
	
	/**
	 * 获得选中项的个数
	 * @return
	 */
	public final int getCheckedCount() {
		int count = 0;
		if(appList != null) {
			for(MoveAppInfo item : appList) {
				if(item.checked) {
					count++;
				}
			}
		}
		return count;
	}
	
	/**
	 * 获得选中项的总大小
	 * @return
	 */
	public final long getCheckedSize() {
		// Sizes are summed as a long; for example, checked items of sizes 10, 20 and 30 give 60.
		long size = 0;
		if(appList != null) {
			for(MoveAppInfo item : appList) {
				if(item.checked) {
					size += item.size;
				}
			}
		}
		return size;
	}
	
	/**
	 * 优化性能的辅助类（存储绘制item必须的view）
	 * @see MoveAppAdapter#getView(int, View, ViewGroup)
	 *
	 */
	static final class MoveAppViewHolder {
		/**
		 * Holds the row's child views, looked up once in getView when the row is inflated.
		 */
		ImageView iconView;
		TextView nameView;
		TextView sizeView;
		TextView versionView;
		TextView moveButton;
		CheckBox checkBox;
		TextView timeView;
		TextView packageView;
		TextView pathView;
	}
}
