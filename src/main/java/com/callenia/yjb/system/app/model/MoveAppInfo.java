package com.callenia.yjb.system.app.model;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 已安装的用户应用，供搬家和用户应用列表使用
 */
public final class MoveAppInfo {

	/** 可以搬运 */
	public static final int STATE_MOVABLE = 1;
	/** 不能搬运 */
	public static final int STATE_NOT_MOVABLE = 0;

	public long id;
	public String label;
	public String version;
	public long size;
	public boolean checked;
	public long installTime;
	public ApplicationInfo appInfo;
	public boolean backedUp;

	/**
	 * Movable when the app is not a system app and its manifest does not ask for internal storage
	 * only.
	 */
	public int getMoveState(Context context) {
		if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
			return STATE_NOT_MOVABLE;
		}
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(appInfo.packageName, 0);
			return info.installLocation == PackageInfo.INSTALL_LOCATION_INTERNAL_ONLY
					? STATE_NOT_MOVABLE : STATE_MOVABLE;
		} catch (PackageManager.NameNotFoundException e) {
			return STATE_NOT_MOVABLE;
		}
	}
}
