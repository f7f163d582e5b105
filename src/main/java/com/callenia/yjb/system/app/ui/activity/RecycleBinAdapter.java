/*
 * Backs a list of recycle-bin entries. Each row shows an icon, the trimmed name, the formatted
 * size and a checkbox mirroring the entry's selected flag. Selection lives on the RecycleBinItem
 * objects themselves: selectAll writes those flags, and getSelectedItems, getSelectedCount and
 * isAllSelected read them. The list view shows flag changes only after it rebinds its rows. Icons
 * come from an IconLoader built with the adapter's context, and a default drawable is used when
 * the loader yields none.
 */
package com.callenia.yjb.system.app.ui.activity;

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
import com.callenia.yjb.system.app.model.RecycleBinItem;
import com.callenia.yjb.system.app.util.AppFormatter;
import com.callenia.yjb.system.app.util.IconLoader;

import java.util.ArrayList;

/**
 * 리싸이클빈列표적어댑터
 * 
 */
public final class RecycleBinAdapter extends BaseAdapter {

	private Context context = null; // 环境

	// 리싸이클빈목록항목
	private ArrayList<RecycleBinItem> items = null;

	// 아이콘加载器
	private IconLoader iconLoader = null;

	// 图표
	private Drawable icon = null;

	/**
	 * 생성자
	 * 
	 * @param ctx
	 *            생성한Activity对象
	 */
	public RecycleBinAdapter(Context ctx) {
		this.context = ctx;

		iconLoader = new IconLoader(this.context);
	}

	/**
	 * 取항목개수
	 * 
	 * @return 항목개수
	 */
	@Override
	public final int getCount() {
		// A null list counts as empty.
		return items != null ? items.size() : 0;
	}

	/**
	 * 取항목대응적데이터
	 * 
	 * @param position
	 *            항목적인덱스
	 * @return 位置번호에대응적리싸이클빈결과
	 */
	@Override
	public final Object getItem(int position) {
		return items.get(position);
	}

	/**
	 * 항목 ID取得
	 * 
	 * @param position
	 *            项目번호
	 * @return 항목ID
	 */
	@Override
	public final long getItemId(int position) {
		return items.get(position).id;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;

		// A new row caches its child views in a ViewHolder kept as the row's tag, so later binds
		// of a recycled row skip the lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.list_item_recycle_bin, null);

			// 生성新적viewholder，并保存을TAG
			viewHolder = new ViewHolder();
			viewHolder.iconView = (ImageView) convertView
					.findViewById(R.id.app_icon); // 图표
			viewHolder.nameView = (TextView) convertView
					.findViewById(R.id.app_name); // 软件이름
			viewHolder.sizeView = (TextView) convertView
					.findViewById(R.id.app_size); // 文件大小
			viewHolder.checkBox = (CheckBox) convertView
					.findViewById(R.id.checkbox_app_selected);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// 获取현재요显示적数据对象
		final RecycleBinItem item = items.get(position);

		// 보유리싸이클빈数据对象
		viewHolder.item = item;

		// 显示文件이름
		viewHolder.nameView.setText(item.name.trim());

		// 显示图표
		icon = iconLoader.loadIcon(item);
		// The default icon is set explicitly because a recycled row would otherwise keep the
		// previous entry's icon.
		if (icon != null) {
			viewHolder.iconView.setImageDrawable(icon);
		} else {
			viewHolder.iconView.setImageDrawable(context.getResources()
					.getDrawable(R.drawable.icon_default));
		}

		// 显示文件大小
		viewHolder.sizeView.setText(AppFormatter.formatSize(item.size));

		// CheckBox
		viewHolder.checkBox.setChecked(item.selected);

		return convertView;
	}

	/**
	 * 리싸이클빈目录设置
	 * 
	 * @param items
	 *            결과列表
	 */
	public final void setItems(ArrayList<RecycleBinItem> items) {
		this.items = items;
	}

	/**
	 * 获取리싸이클빈데이터对象
	 * 
	 * @param position
	 *            对象所在的인덱스
	 * @return 리싸이클빈数据对象
	 */
	public final RecycleBinItem getRecycleBinItem(int position) {
		return items.get(position);
	}

	/**
	 * 全选或取消全选
	 * 
	 * @param selected
	 *            是否选择
	 */
	public final void selectAll(boolean selected) {
		// Only the flags change here. Rows show the new state once the list view rebinds them.
		for (RecycleBinItem item : items) {
			item.selected = selected;
		}
	}

	/**
	 * 리싸이클빈결과目录是否为全选状态
	 * 
	 * @return boolean 全选true
	 * 
	 */
	public final boolean isAllSelected() {
		// A missing or empty list returns false rather than true.
		if (items == null || items.size() == 0) {
			return false;
		}

		// The loop stops at the first unselected entry. For example, flags true, false, true
		// return false after two checks.
		for (RecycleBinItem item : items) {
			if (!item.selected) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 获取被选择的항目
	 * 
	 * @return 被选择的항目
	 */
	public final ArrayList<RecycleBinItem> getSelectedItems() {
		// Returns a new list holding the same entry objects in list order. Adding to or removing
		// from it leaves the adapter's list unchanged.
		ArrayList<RecycleBinItem> selection = new ArrayList<RecycleBinItem>();
		for (RecycleBinItem item : items) {
			if (item.selected) {
				selection.add(item);
			}
		}
		return selection;
	}

	/**
	 * 获取被选择的항目개수
	 */
	public final int getSelectedCount() {
		int count = 0;
		// A null list gives zero.
		if (items != null) {
			for (RecycleBinItem item : items) {
				if (item.selected) {
					count++;
				}
			}
		}
		return count;
	}

	/**
	 * 控件缓存类
	 */
	final class ViewHolder {
		RecycleBinItem item; // 항목
		ImageView iconView; // 图표
		TextView nameView; // 软件이름
		TextView sizeView; // 文件大小
		CheckBox checkBox; // CheckBox
	}
}
