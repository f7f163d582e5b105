/*
 * Feeds a list of FolderItem objects to a list view, one row per folder showing its name and a
 * select button. The adapter itself is the click listener of every select button. Each bind stores
 * the row position in the button's tag, and onClick turns that tag back into a position for the
 * ItemClickListener set through setItemClickListener. While no list is set, getCount reports zero,
 * so the list view asks for no rows until setItems supplies one.
 */
package com.callenia.yjb.system.app.ui.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.callenia.yjb.system.app.R;
import com.callenia.yjb.system.app.model.FolderItem;

import java.util.ArrayList;

/**
 * 文件夹选择列表适配器
 */
public final class DirectoryChooserAdapter extends BaseAdapter implements
		View.OnClickListener {

	private Context context = null; // 环境변수

	// 文件夹결과목록
	private ArrayList<FolderItem> items = null;

	/**
	 * 생성자
	 * 
	 * @param ctx
	 *            文件夹목록을 표시하는Activity
	 */
	public DirectoryChooserAdapter(Context ctx) {
		this.context = ctx;
	}

	/**
	 * 文件夹개수
	 */
	@Override
	public final int getCount() {
		// A null list counts as empty, so the list view can be attached before setItems is called.
		return items != null ? items.size() : 0;
	}

	/**
	 * 文件夹
	 * 
	 * @param position
	 *            位置번호
	 */
	@Override
	public final Object getItem(int position) {
		return items.get(position);
	}

	/**
	 * 文件夹항목번호
	 * 
	 * @param position
	 *            位置번호
	 */
	@Override
	public final long getItemId(int position) {
		return items.get(position).id;
	}

	/**
	 * 列表항목보기
	 * 
	 * @param position
	 *            位置번호
	 * @param convertView
	 *            列表항목보기
	 * @param parent
	 *            父보기
	 * @return 列表항목보기
	 */
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder; // 控件缓存

		// 控件缓存처리
		if (convertView == null) {
			// A new row caches its child views in a ViewHolder stored as the row's tag, so a
			// recycled row skips the findViewById lookups.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_item_directory_chooser, null);
			viewHolder = new ViewHolder();
			viewHolder.nameView = (TextView) convertView
					.findViewById(R.id.folder_name);
			viewHolder.selectButton = (TextView) convertView
					.findViewById(R.id.btn_select);
			// The listener is attached once per inflated row. Recycled rows keep it, and only
			// their position tag changes.
			viewHolder.selectButton.setOnClickListener(this);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// 文件夹绑定
		final FolderItem folder = items.get(position);
		viewHolder.folder = folder;
		viewHolder.nameView.setText(folder.name);
		// The tag is rewritten on every bind because a recycled row would otherwise report the
		// position it showed before. For example, a button first bound at position 0 and reused
		// for position 7 must report 7.
		viewHolder.selectButton.setTag(Integer.valueOf(position));

		return convertView;
	}

	/**
	 * 结果목록설정
	 * 
	 * @param items
	 *            결과목록
	 */
	public final void setItems(ArrayList<FolderItem> items) {
		this.items = items;
	}

	/**
	 * 결과항목
	 * 
	 * @param position
	 *            位置번호
	 */
	public final FolderItem getDirectory(int position) {
		return items.get(position);
	}

	/**
	 * 控件缓存类
	 */
	final class ViewHolder {
		FolderItem folder; // 결과항목
		TextView nameView;
		TextView selectButton;
	}

	/**
	 * 项目点击监听接口
	 */
	public static interface ItemClickListener {

		/**
		 * 항목클릭처리
		 * 
		 * @param position
		 *            클릭한적位置번호
		 */
		public void onItemClick(int position);
	}

	// 项目点击监听
	private ItemClickListener listener;

	/**
	 * 设置项目点击监听
	 * 
	 * @param listener
	 *            监听
	 */
	public final void setItemClickListener(ItemClickListener listener) {
		this.listener = listener;
	}

	/**
	 * 选择按钮클릭시的처리
	 */
	@Override
	public final void onClick(View v) {

		// Clicks on views without a tag are ignored. The cast relies on the tag being the Integer
		// set in getView.
		if (v != null && v.getTag() != null) {
			int position = ((Integer) v.getTag()).intValue();

			// With no listener registered, the click is dropped.
			if (this.listener != null) {
				this.listener.onItemClick(position);
			}
		}
	}
}
