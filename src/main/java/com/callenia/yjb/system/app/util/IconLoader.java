/*
 * Gives list items their icons through one package manager. Installed-app items use their stored
 * ApplicationInfo directly. APK-file and recycle-bin items first read package info from the file
 * through AppFormatter.getArchiveInfo, whose rewritten source paths let the icon load from the
 * archive.
 */
package com.callenia.yjb.system.app.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.callenia.yjb.system.app.model.ApkFileItem;
import com.callenia.yjb.system.app.model.MoveAppInfo;
import com.callenia.yjb.system.app.model.RecycleBinItem;
import com.callenia.yjb.system.app.model.SystemAppInfo;

/**
 * 加载列表项的图标；没有图标时返回 null
 */
public final class IconLoader {

	private final PackageManager packageManager;

	public IconLoader(Context context) {
		this.packageManager = context.getPackageManager();
	}

	public Drawable loadIcon(SystemAppInfo item) {
		return loadIcon(item.appInfo);
	}

	public Drawable loadIcon(MoveAppInfo item) {
		return loadIcon(item.appInfo);
	}

	public Drawable loadIcon(ApkFileItem item) {
		return loadArchiveIcon(item.path);
	}

	public Drawable loadIcon(RecycleBinItem item) {
		return loadArchiveIcon(item.path);
	}

	private Drawable loadIcon(ApplicationInfo info) {
		// An icon id of 0 means the app declares no icon, so the result is null rather than a
		// default image.
		return info == null || info.icon == 0 ? null : info.loadIcon(packageManager);
	}

	private Drawable loadArchiveIcon(String path) {
		PackageInfo info = AppFormatter.getArchiveInfo(packageManager, path);
		// A file that cannot be parsed also yields null.
		return info == null ? null : loadIcon(info.applicationInfo);
	}
}
