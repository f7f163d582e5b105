/*
 * Shows APK file entries with icon, trimmed name, version, size, a selection checkbox and an
 * install-state label chosen from the item's installState code. The optional last-modified time,
 * package name and path lines follow bits of the apk_file_extra_info preference, which is read
 * again on each bind. Selection is stored in each ApkFileItem's selected flag. Besides the
 * whole-list helpers, toggleTypeSelection, countOfType and countSelectedOfType treat installState
 * as a type, so a single group of entries can be selected or counted.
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
import com.callenia.yjb.system.app.model.ApkFileItem;
import com.callenia.yjb.system.app.prefs.AppPrefs;
import com.callenia.yjb.system.app.util.AppFormatter;
import com.callenia.yjb.system.app.util.IconLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * APK文件列表适配器
 * 
 */
public final class ApkFileAdapter extends BaseAdapter {

	private Context context = null; // 环境

	// 显示数据项目
	private ArrayList<ApkFileItem> items = null;

	// 아이콘加载器
	private IconLoader iconLoader = null;

	// 图표
	private Drawable icon = null;

	/**
	 * 生성자
	 */
	public ApkFileAdapter(Context ctx) {
		this.context = ctx;

		// 아이콘加载器对象생성
		iconLoader = new IconLoader(this.context);
	}

	/**
	 * 内部所含数据项目개수
	 * 
	 * @return 数据개수
	 */
	@Override
	public final int getCount() {
		// A null list counts as empty.
		return items != null ? items.size() : 0;
	}

	/**
	 * 지정한위置所对应적数据
	 * 
	 * @param position
	 *            지정한위置
	 * @return 数据对象
	 */
	@Override
	public final Object getItem(int position) {
		return items.get(position);
	}

	/**
	 * 指定项目相应的 ID，超出范围时返回位置本身
	 * 
	 * @param position
	 *            指定项目
	 * @return 相应的 ID
	 */
	@Override
	public final long getItemId(int position) {
		// Positions past the end return the position itself instead of throwing. For example, with
		// 3 items, position 2 gives that item's id and position 5 gives 5.
		return position < items.size() ? items.get(position).id : position;
	}

	/**
	 * 项目시图
	 * 
	 * @param position
	 *            현재항목位置
	 * @param convertView
	 *            항목控件
	 * @param parent
	 *            父布局控件
	 */
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder; // 控件缓存

		// 判断convertView是否被初始화
		if (convertView == null) {
			// 기본布局文件初始화
			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.list_item_apk_file, null);

			// A new row caches its child views in a ViewHolder kept as the row's tag, so recycled
			// rows skip the lookups.
			viewHolder = new ViewHolder();
			viewHolder.iconView = (ImageView) convertView
					.findViewById(R.id.app_icon); // 图표
			viewHolder.nameView = (TextView) convertView
					.findViewById(R.id.app_name); // 软件이름
			viewHolder.versionView = (TextView) convertView
					.findViewById(R.id.app_version); // 软件버전号
			viewHolder.sizeView = (TextView) convertView
					.findViewById(R.id.app_size); // 文件大小
			viewHolder.checkBox = (CheckBox) convertView
					.findViewById(R.id.checkbox_app_selected);
			viewHolder.installStateView = (TextView) convertView
					.findViewById(R.id.install_state);

			// 显示文件最后修改시间
			viewHolder.timeView = (TextView) convertView
					.findViewById(R.id.app_time);

			// 显示文件包名
			viewHolder.packageView = (TextView) convertView
					.findViewById(R.id.app_package);

			// 显示文件경로
			viewHolder.pathView = (TextView) convertView
					.findViewById(R.id.app_path);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// 获取现在项目位置的数据对象
		final ApkFileItem item = items.get(position);

		// viewHolder 数据信息保存
		viewHolder.item = item;

		// 显示文件이름
		viewHolder.nameView.setText(item.name.trim());

		// 显示文件图表
		icon = iconLoader.loadIcon(item);
		// The default icon is set explicitly so a recycled row does not keep the previous file's
		// icon.
		if (icon != null) {
			viewHolder.iconView.setImageDrawable(icon);
		} else {
			viewHolder.iconView.setImageDrawable(context.getResources()
					.getDrawable(R.drawable.icon_default));
		}

		// 文件버전号显示
		// The version is formatted unconditionally here, with no null branch.
		viewHolder.versionView.setText(AppFormatter.formatVersion(context,
				item.version));

		// 显示文件大小
		viewHolder.sizeView.setText(AppFormatter.formatSize(item.size));

		// 文件是否被选择
		viewHolder.checkBox.setChecked(item.selected);

		// 显示安装状态
		if (item.installState == 3) {
			// Codes map to labels as follows: 3 is the new-version label, 1 the old-version label
			// and 2 the installed label. Any other code, such as 0, hides the view so a recycled
			// row drops a stale label.
			viewHolder.installStateView.setVisibility(View.VISIBLE);
			viewHolder.installStateView
					.setText(R.string.apk_file_intall_state_new_version);
		} else if (item.installState == 1) {
			viewHolder.installStateView.setVisibility(View.VISIBLE);
			viewHolder.installStateView
					.setText(R.string.apk_file_intall_state_old_version);
		} else if (item.installState == 2) {
			viewHolder.installStateView.setVisibility(View.VISIBLE);
			viewHolder.installStateView
					.setText(R.string.apk_file_intall_state_installed);
		} else {
			viewHolder.installStateView.setVisibility(View.GONE);
		}

		// 显示修改시间、包名、경로的设置
		int extraInfo = AppPrefs.getInt(context, "apk_file_extra_info", 0);

		// "最后修改시间显示"
		if ((extraInfo & 2) != 0) {
			// 按位与：对应标志位为1时才显示
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			// Bit 2 of apk_file_extra_info enables this line, bit 4 the package name and bit 8 the
			// path. For example, a stored 10 (2 | 8) shows time and path and hides the package
			// name. The formatter is built without a locale or time zone, so the device defaults
			// apply.
			viewHolder.timeView.setText(sdf.format(item.lastModified));
			viewHolder.timeView.setVisibility(View.VISIBLE);
		} else {
			// Hidden explicitly, as are the other optional views below, because a recycled row may
			// still show it from an earlier file.
			viewHolder.timeView.setVisibility(View.GONE);
		}

		// "包名显示"
		if ((extraInfo & 4) != 0) {

			viewHolder.packageView.setText(item.packageName);

			viewHolder.packageView.setVisibility(View.VISIBLE);
		} else {
			viewHolder.packageView.setVisibility(View.GONE);
		}

		// "경로显示"
		if ((extraInfo & 8) != 0) {

			viewHolder.pathView.setText(item.path);

			viewHolder.pathView.setVisibility(View.VISIBLE);
		} else {
			viewHolder.pathView.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * 设置适配器的文件列表
	 * 
	 * @param items
	 *            文件列表
	 */
	public final void setItems(ArrayList<ApkFileItem> items) {
		this.items = items;
	}

	/**
	 * 获取被选择的文件
	 * 
	 * @return 被选择的文件列表，没有数据时为null
	 */
	public final ArrayList<ApkFileItem> getSelectedItems() {
		// Returns null, not an empty list, when no list is set. Otherwise it returns a new list of
		// the selected entries in list order, which may be empty.
		if (items == null) {
			return null;
		}

		ArrayList<ApkFileItem> selection = new ArrayList<ApkFileItem>();
		for (ApkFileItem item : items) {
			if (item.selected) {
				selection.add(item);
			}
		}
		return selection;
	}

	/**
	 * 文件被选择的개수
	 * 
	 * @return 被选择的项目개수
	 */
	public final int getSelectedCount() {
		int count = 0;
		// A null list gives zero.
		if (items != null) {
			for (ApkFileItem item : items) {
				if (item.selected) {
					count++;
				}
			}
		}
		return count;
	}

	/**
	 * 获取第一个被选择的文件,没有返回为NULL
	 * 
	 * @return 第一个被选择的文件
	 */
	public final ApkFileItem getFirstSelectedItem() {
		ApkFileItem item = null;
		// Returns the first selected entry in list order, or null when none is selected.
		for (ApkFileItem candidate : items) {
			if (candidate.selected) {
				item = candidate;
				break;
			}
		}

		return item;
	}

	public final ApkFileItem getApkFile(int position) {
		// A missing list or a position at or past the end gives null. For example, with 2 files,
		// position 2 returns null.
		return items != null && position < items.size() ? items.get(position)
				: null;
	}

	/**
	 * 全选或取消全选，根据参数决定
	 * 
	 * @param selected
	 *            是否选择
	 */
	public final void selectAll(boolean selected) {
		// Only the flags change; rows update once the list view rebinds them.
		for (ApkFileItem item : items) {
			item.selected = selected;
		}
	}

	/**
	 * 判断列表是否已经被全选
	 * 
	 * @return 如果列表全选true
	 */
	public final boolean isAllSelected() {
		// Starts as true, so an empty list counts as fully selected. The first unselected entry
		// makes it false and ends the loop.
		boolean isAllSelected = true;
		for (ApkFileItem item : items) {
			if (!item.selected) {
				isAllSelected = false;
				break;
			}
		}
		return isAllSelected;
	}

	/**
	 * 切换指定类型的选择状态
	 * 
	 * @param type
	 *            类型
	 */
	public final void toggleTypeSelection(int type) {
		// 如果指定类型中任意一项未被选中，则全选指定类型，否则取消全选
		boolean allSelectedOfType = true;
		// This first pass checks whether any entry of the type is unselected. For example, if two
		// type-1 entries are selected and unselected, the flag becomes false, so the second pass
		// selects both. Calling again finds both selected and clears them. With no entries of the
		// type, the flag stays true and the second pass changes nothing.
		for (ApkFileItem item : items) {
			if (item.installState == type && !item.selected) {
				allSelectedOfType = false;
				break;
			}
		}

		// 选择指定类型
		boolean selected = (!allSelectedOfType);
		// Entries with any other installState keep their selection.
		for (ApkFileItem item : items) {
			if (type == item.installState) {
				item.selected = selected;
			}
		}
	}

	/**
	 * 获取指定类型的项目数
	 * 
	 * @param type
	 *            类型
	 * @return 项目数
	 */
	public final int countOfType(int type) {
		// Counts entries whose installState equals type, whatever their selection.
		// countSelectedOfType adds the selected condition, so for the same type its result never
		// exceeds this one.
		int result = 0;
		for (ApkFileItem item : items) {
			if (type == item.installState) {
				result++;
			}
		}
		return result;
	}

	/**
	 * 获取指定类型被选中的项目数
	 * 
	 * @param type
	 *            类型
	 * @return 项目数
	 */
	public final int countSelectedOfType(int type) {
		int result = 0;
		for (ApkFileItem item : items) {
			if (type == item.installState && item.selected) {
				result++;
			}
		}
		return result;
	}

	/**
	 * 控件缓存内部类
	 */
	static final class ViewHolder {
		ApkFileItem item; // 项目
		ImageView iconView; // 图表控件
		TextView nameView; // 명칭控件
		TextView versionView; // 버전号控件
		TextView sizeView; // 文件大小控件
		CheckBox checkBox; // CheckBox
		TextView installStateView; // 설치状态控件

		TextView timeView; // 时间
		TextView packageView;// 包名
		TextView pathView; // 경로
	}
}
