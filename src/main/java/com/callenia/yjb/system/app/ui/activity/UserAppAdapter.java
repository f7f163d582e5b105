/*
 * Lists installed apps as MoveAppInfo rows. Each row shows the icon, trimmed label, version, size,
 * a checkbox bound to the item's checked flag and a label for items flagged as backed up. The
 * optional lines for install time, package name and source path depend on the int preference
 * user_app_extra_info, which is read again on every bind, so a changed setting shows on the next
 * redraw. setItems drops the entry whose package matches this app's own package. The selection
 * helpers then work on the checked flags of the remaining items.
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
import com.callenia.yjb.system.app.model.MoveAppInfo;
import com.callenia.yjb.system.app.prefs.AppPrefs;
import com.callenia.yjb.system.app.util.AppFormatter;
import com.callenia.yjb.system.app.util.IconLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * 전체列表应用프로그램目录列表适配器
 * 
 */
public final class UserAppAdapter extends BaseAdapter {

	private Context context = null; // 环境

	// 전체列表应用프로그램目录
	private ArrayList<MoveAppInfo> items = null;

	// 아이콘加载器
	private IconLoader iconLoader = null;

	// 保存读取到的아이콘
	private Drawable icon = null;

	/**
	 * 生성자
	 */
	public UserAppAdapter(Context ctx) {
		this.context = ctx;

		// 生성아이콘加载器对象
		iconLoader = new IconLoader(this.context);
	}

	/**
	 * 항목개수
	 */
	@Override
	public final int getCount() {
		// A null list counts as empty.
		return items != null ? items.size() : 0;
	}

	/**
	 * 항목대응적数据
	 */
	@Override
	public final Object getItem(int position) {
		return items.get(position);
	}

	/**
	 * 获取被选择的应用列表
	 */
	public final ArrayList<MoveAppInfo> getSelectedItems() {
		// Always returns a list, which is empty when no list is set or nothing is checked.
		ArrayList<MoveAppInfo> selection = new ArrayList<MoveAppInfo>();
		if (items != null) {
			for (MoveAppInfo item : items) {
				if (item.checked) {
					selection.add(item);
				}
			}
		}
		return selection;
	}

	/**
	 * 被选择应用프로그램적개수
	 */
	public final int getSelectedCount() {
		int count = 0;
		if (items != null) {
			for (MoveAppInfo item : items) {
				if (item.checked) {
					count++;
				}
			}
		}
		return count;
	}

	/**
	 * 항목ID
	 */
	@Override
	public final long getItemId(int position) {
		return items.get(position).id;
	}

	/**
	 * 항목시图
	 */
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder; // 控件缓存

		// A new row caches all its child views, including the three optional ones, in a ViewHolder
		// kept as the row's tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.list_item_user_app, null);

			viewHolder = new ViewHolder();
			viewHolder.iconView = (ImageView) convertView
					.findViewById(R.id.app_icon); // 图표
			viewHolder.nameView = (TextView) convertView
					.findViewById(R.id.app_name); // 软件이름
			viewHolder.installStateView = (TextView) convertView
					.findViewById(R.id.install_state); // 软件状态
			viewHolder.versionView = (TextView) convertView
					.findViewById(R.id.app_version);// 软件버전号
			viewHolder.sizeView = (TextView) convertView
					.findViewById(R.id.app_size);
			viewHolder.checkBox = (CheckBox) convertView
					.findViewById(R.id.checkbox_app_selected);

			// 시间显示
			viewHolder.timeView = (TextView) convertView
					.findViewById(R.id.app_time);

			// 包名显示
			viewHolder.packageView = (TextView) convertView
					.findViewById(R.id.app_package);
			// 원본경로显示
			viewHolder.pathView = (TextView) convertView
					.findViewById(R.id.app_path);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// 获取数据对象
		final MoveAppInfo item = items.get(position);

		// 保存数据对象
		viewHolder.item = item;

		// 显示软件이름
		viewHolder.nameView.setText(item.label.trim());

		// 显示软件아이콘
		icon = iconLoader.loadIcon(item);
		// The default icon is set explicitly so a recycled row does not keep the previous app's
		// icon.
		if (icon != null) {
			viewHolder.iconView.setImageDrawable(icon);
		} else {
			viewHolder.iconView.setImageDrawable(context.getResources()
					.getDrawable(R.drawable.icon_default));
		}

		// 应用프로그램버전显示
		if (item.version == null) {
			// 为空 设置 默认值
			viewHolder.versionView.setText(R.string.user_app_version_default);
		} else {
			viewHolder.versionView.setText(AppFormatter
					.formatVersion(context, item.version));
		}

		// 设置软件大小
		viewHolder.sizeView.setText(AppFormatter.formatSize(item.size));
		
		// 是否被选择
		viewHolder.checkBox.setChecked(item.checked);

		// 附加信息显示设置
		int extraInfo = AppPrefs.getInt(context, "user_app_extra_info", 0);

		// 설치시间
		if ((extraInfo & 2) != 0) {
			// 按位与：对应标志位为1时才显示

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			// Bit 2 of user_app_extra_info enables this line, bit 4 the package name and bit 8 the
			// source path. For example, a stored 6 (2 | 4) shows time and package and hides the
			// path, and the default 0 hides all three. The formatter is built without a locale or
			// time zone, so the device defaults apply.
			viewHolder.timeView.setText(sdf.format(item.installTime));
			viewHolder.timeView.setVisibility(View.VISIBLE);
		} else {
			// Each optional view is hidden explicitly, here and below, because a recycled row may
			// still show it from an earlier item.
			viewHolder.timeView.setVisibility(View.GONE);
		}

		// 显示包名
		if ((extraInfo & 4) != 0) {
			viewHolder.packageView.setText(item.appInfo.packageName);

			viewHolder.packageView.setVisibility(View.VISIBLE);
		} else {
			viewHolder.packageView.setVisibility(View.GONE);
		}

		// 显示원본경로
		if ((extraInfo & 8) != 0) {
			viewHolder.pathView.setText(item.appInfo.sourceDir);

			viewHolder.pathView.setVisibility(View.VISIBLE);
		} else {
			viewHolder.pathView.setVisibility(View.GONE);
		}

		// The state view is set to GONE in the other branch so a recycled row does not keep the
		// backed-up label.
		if (item.backedUp) {
			viewHolder.installStateView.setVisibility(View.VISIBLE);
			viewHolder.installStateView
					.setText(R.string.user_app_state_backuped);
		} else {
			viewHolder.installStateView.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * 설치적应用프로그램目录表（排除本应用）
	 * 
	 * @param items
	 */
	public final void setItems(ArrayList<MoveAppInfo> items) {
		this.items = items;
		
		// Compares each package name with the context's own package. The first match is removed
		// from the very list passed in, which the adapter shares with the caller.
		for (MoveAppInfo item : this.items) {
			if(item.appInfo.packageName.equals(context.getPackageName())){
				this.items.remove(item);
				// Leaving the loop right after the removal keeps the for-each from throwing
				// ConcurrentModificationException on its next step. As a result, at most one
				// matching entry is removed.
				break;
			}
		}
	}

	/**
	 * 가져오기지정한的应用프로그램
	 * 
	 * @param position
	 */
	public final MoveAppInfo getUserApp(int position) {
		// A missing list or a position at or past the end gives null instead of an exception. For
		// example, with 4 apps, position 4 returns null.
		return items != null && position < items.size() ? items.get(position)
				: null;
	}

	/**
	 * 获取第一个被选择的程序,没有返回为空
	 */
	public final MoveAppInfo getFirstSelectedItem() {
		// Returns the first checked app in list order, or null when none is checked or no list is
		// set.
		if (items != null) {
			for (MoveAppInfo item : items) {
				if (item.checked) {
					return item;
				}
			}
		}
		return null;
	}

	/**
	 * 설치적应用프로그램全选或者取消全选
	 * 
	 * @param selected
	 *            是否全选
	 */
	public final void selectAll(boolean selected) {
		// Does nothing while no list is set. Rows reflect the change once they are rebound.
		if (items != null) {
			for (MoveAppInfo item : items) {
				item.checked = selected;
			}
		}
	}

	/**
	 * 判断是否为全选状态
	 * 
	 * @return 为全选状态
	 */
	public final boolean isAllSelected() {
		// A null list gives false, but an empty list gives true, because the loop finds no
		// unchecked item.
		if (items != null) {
			for (MoveAppInfo item : items) {
				if (!item.checked) {
					return false;
				}
			}
			return true;
		}

		return false;
	}

	/**
	 * 控件缓存类
	 */
	static final class ViewHolder {
		MoveAppInfo item; // 항목
		ImageView iconView; // 图表
		TextView nameView; // 软件이름
		TextView installStateView; // 설치状态
		TextView versionView; // 버전号
		TextView sizeView; // 软件大小
		CheckBox checkBox; // CheckBox

		TextView timeView; // 时间
		TextView packageView;// 包名
		TextView pathView; // 경로

	}
}
