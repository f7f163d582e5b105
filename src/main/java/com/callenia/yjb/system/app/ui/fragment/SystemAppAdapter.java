/*
 * Shows a list of SystemAppInfo entries as rows of list_item_system_app. Each row has an icon,
 * name, size, a checkbox for the item's checked flag, and a coloured type label chosen by the
 * item's level. setItems stores the caller's list by reference, and the selection methods read the
 * checked flags on those objects. On each bind the row's holder records its SystemAppInfo and the
 * checkbox is tagged with its position, so code holding a row view or checkbox can find its item.
 * Extra details come from bits of the integer preference system_app_extra_info, read on every
 * getView.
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
import com.callenia.yjb.system.app.model.SystemAppInfo;
import com.callenia.yjb.system.app.prefs.AppPrefs;
import com.callenia.yjb.system.app.util.AppFormatter;
import com.callenia.yjb.system.app.util.IconLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;

public final class SystemAppAdapter extends BaseAdapter {

	/** 上下文环境 */
	private Context context;
	/** 负责获取图标 */
	private IconLoader iconLoader = null;
	/** 应用列表 */
	private ArrayList<SystemAppInfo> items = null;
	/** 当前加载的图标 */
	private Drawable icon = null;

	/**
	 * Creator.
	 */
	public SystemAppAdapter(Context context) {
		this.context = context;
		this.iconLoader = new IconLoader(this.context);
	}

	@Override
	public final int getCount() {
		// Before setItems is called the count is 0, so the list asks for no rows.
		return items != null ? items.size() : 0;
	}

	@Override
	public final Object getItem(int position) {
		// Requires setItems to have been called with a list that covers position.
		return items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return items.get(position).id;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		SystemAppViewHolder holder;
		//create
		if(null == convertView) {
			// A fresh row is inflated and its views looked up once; recycled rows reuse the holder
			// stored as their tag.
			convertView = LayoutInflater.from(context)
										.inflate(R.layout.list_item_system_app, null);
			holder = new SystemAppViewHolder();
			holder.iconView = (ImageView)convertView.findViewById(R.id.app_icon);
			holder.nameView = (TextView)convertView.findViewById(R.id.app_name);
			holder.typeView = (TextView)convertView.findViewById(R.id.app_type);
			holder.sizeView = (TextView)convertView.findViewById(R.id.app_size);
			holder.checkBox = (CheckBox)convertView.findViewById(R.id.checkbox_app_selected);
			//额外的条目信息
			holder.timeView = (TextView)convertView.findViewById(R.id.app_time);
			holder.packageView = (TextView)convertView.findViewById(R.id.app_package);
			holder.pathView = (TextView)convertView.findViewById(R.id.app_path);
			convertView.setTag(holder);
		} else {
			holder = (SystemAppViewHolder)convertView.getTag();
		}

		//fill with data.
		SystemAppInfo item = items.get(position);
		// Reassigned on every bind so a recycled row points at the item it now shows, not the one
		// it showed before.
		holder.info = item;
		holder.nameView.setText(item.label.trim());
		// The icon field is overwritten per row; the default drawable is used when the loader
		// returns null.
		icon = iconLoader.loadIcon(item);
		if (icon != null) {
			holder.iconView.setImageDrawable(icon);
		} else {
			holder.iconView.setImageDrawable(context.getResources()
					.getDrawable(R.drawable.icon_default));
		}
		//初始化复选框状态
		holder.checkBox.setTag(position);
		// The checkbox was just tagged with this row's position, and its state is reset from the
		// item because a recycled row still carries the previous item's state.
		holder.checkBox.setChecked(item.checked);
		holder.sizeView.setText(AppFormatter.formatSize(item.size));
		// Level 10 shows a green "could delete" label, 0 a blue "just restored", 30 an orange
		// "should keep", and 40, 50 and 60 red labels; 20 hides the label. For any other level the
		// label keeps the text, colour and visibility the recycled row already had.
		switch (item.level) {
		case 10:
			holder.typeView.setVisibility(View.VISIBLE);
			holder.typeView.setText(R.string.system_app_type_could_delete);
			holder.typeView.setTextColor(context.getResources().getColor(R.color.green));
			break;
		case 0:
			holder.typeView.setVisibility(View.VISIBLE);
			holder.typeView.setText(R.string.system_app_type_just_restored);
			holder.typeView.setTextColor(context.getResources().getColor(R.color.blue));
			break;
		case 30:
			holder.typeView.setVisibility(View.VISIBLE);
			holder.typeView.setText(R.string.system_app_type_should_keep);
			holder.typeView.setTextColor(context.getResources().getColor(R.color.orange));
			break;
		case 40:
			holder.typeView.setVisibility(View.VISIBLE);
			holder.typeView.setText(R.string.system_app_type_key_signature);
			holder.typeView.setTextColor(context.getResources().getColor(R.color.red));
			break;
		case 50:
			holder.typeView.setVisibility(View.VISIBLE);
			holder.typeView.setText(R.string.system_app_type_core_app);
			holder.typeView.setTextColor(context.getResources().getColor(R.color.red));
			break;
		case 60:
			holder.typeView.setVisibility(View.VISIBLE);
			holder.typeView.setText(R.string.system_app_type_never_delete);
			holder.typeView.setTextColor(context.getResources().getColor(R.color.red));
			break;
		case 20:
			holder.typeView.setVisibility(View.GONE);
			break;
		}
		
		//extra info：额外的条目信息，由用户配置
		int info = AppPrefs.getInt(context, "system_app_extra_info", 0);
		// Bit 2 shows the modified time, bit 4 the package name and bit 8 the source path; a
		// stored value of 6 (4 | 2), for example, shows time and package and hides the path.
		if((info & 2) != 0) {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			holder.timeView.setText(format.format(item.modifiedTime));
			holder.timeView.setVisibility(View.VISIBLE);
		} else {
			holder.timeView.setVisibility(View.GONE);
		}
		if((info & 4) != 0){
			holder.packageView.setText(item.appInfo.packageName);
			holder.packageView.setVisibility(View.VISIBLE);
		} else {
			holder.packageView.setVisibility(View.GONE);
		}
		if((info & 8) != 0) {
			holder.pathView.setText(item.appInfo.sourceDir);
			holder.pathView.setVisibility(View.VISIBLE);
		} else {
			holder.pathView.setVisibility(View.GONE);
		}
		//返回
		return convertView;
	}

	public final void setItems(ArrayList<SystemAppInfo> list) {
		// No copy is made, so later changes the caller makes to the list show up here after the
		// next redraw.
		this.items = list;
	}

	public final SystemAppInfo getSystemApp(int position) {
		// Returns null when no list is set or position is at or past the end, for example position
		// 5 in a list of 5.
		return items == null || position >= items.size() ? 
					null : items.get(position);
	}

	/**
	 * get all of the selected items.
	 * @return the selected apps.
	 */
	public final ArrayList<SystemAppInfo> getSelectedItems() {
		// Requires setItems to have been called; the result is a new list, empty when nothing is
		// checked.
		ArrayList<SystemAppInfo> result = new ArrayList<SystemAppInfo>();
		Iterator<SystemAppInfo> i = items.iterator();
		while(i.hasNext()) {
			SystemAppInfo item = i.next();
			if(item.checked)
				result.add(item);
		}
		return result;
	}
	
	/**
	 * 获得选中项的个数
	 * @return
	 */
	public final int getSelectedCount() {
		// Counts checked items, giving 0 when no list is set.
		int result = 0;
		if(items != null) {
			Iterator<SystemAppInfo> iterator = items.iterator();
			while(iterator.hasNext()) {
				SystemAppInfo item = iterator.next();
				if(item.checked)
					result++;
			}
		}
		return result;
	}
	
	/**
	 * 获取选中项的大小
	 * @return
	 */
	public final long getCheckedSize() {
		// Sums the sizes of checked items as a long; checked items of sizes 100 and 250 give 350.
		long result = 0l;
		if(items != null) {
			Iterator<SystemAppInfo> iterator = items.iterator();
			while(iterator.hasNext()) {
				SystemAppInfo item = iterator.next();
				if(item.checked)
					result += item.size;
			}
		}
		return result;
	}
	
	/**
	 * 用于加速列表查询的 ViewHolder.
	 */
	final class SystemAppViewHolder {
		/**
		 * Child views are looked up once per inflated row; info holds the item bound last.
		 */
		ImageView iconView;
		TextView nameView;
		TextView typeView;
		TextView sizeView;
		CheckBox checkBox;
		//额外的信息部分
		TextView timeView;
		TextView packageView;
		TextView pathView;
		SystemAppInfo info;
	}
}
