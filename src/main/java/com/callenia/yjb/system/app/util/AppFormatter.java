/*
 * Static helpers with no shared state, used by the app's screens and by the icon loader. They
 * format sizes and version text and check whether a package is installed. They start an app, its
 * store page or its system settings page, and build paths under the yjb folder on external
 * storage. They also copy files, read package info from an APK file, and list the installed
 * non-system apps as MoveAppInfo items.
 */
package com.callenia.yjb.system.app.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;

import com.callenia.yjb.system.app.R;
import com.callenia.yjb.system.app.model.MoveAppInfo;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Locale;

/**
 * 格式化和应用相关的工具方法
 */
public final class AppFormatter {

	private AppFormatter() {
	}

	/**
	 * 文件大小：512 B、1.5 KB、2.0 MB、1.2 GB
	 */
	public static String formatSize(long size) {
		// Sizes below 1024, negative ones included, stay as whole bytes with no decimal.
		if (size < 1024) {
			return size + " B";
		}
		String[] units = { "KB", "MB", "GB" };
		// For example, 1536 gives 1.5, which is printed as "1.5 KB". 2097152 gives 2048.0, and one
		// more division gives "2.0 MB".
		double value = size / 1024.0;
		int unit = 0;
		// The unit stops at GB, so 2^41 bytes prints as "2048.0 GB" instead of moving to a larger
		// unit.
		while (value >= 1024 && unit < units.length - 1) {
			value /= 1024;
			unit++;
		}
		// Locale.US keeps the decimal separator a dot on every device language.
		return String.format(Locale.US, "%.1f %s", value, units[unit]);
	}

	/**
	 * 版本号文字；没有版本号时为默认文字
	 */
	public static String formatVersion(Context context, String version) {
		// A null version gives the default text. Any other value, empty included, is inserted into
		// the app_version string.
		return version == null ? context.getString(R.string.user_app_version_default)
				: context.getString(R.string.app_version, version);
	}

	public static boolean isPackageInstalled(Context context, String packageName) {
		try {
			// getPackageInfo throws NameNotFoundException for an unknown package, so the exception
			// itself is the "not installed" answer.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 启动应用；没有启动界面的应用不会被启动
	 */
	public static void launchApp(Context context, String packageName) {
		// The package manager returns null when the package has no launcher activity, and then
		// nothing is started.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent != null) {
			// NEW_TASK lets the helper start an activity from a context that is not an activity.
			context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}
	}

	/**
	 * 打开应用在市场中的页面
	 */
	public static void openPackagePage(Context context, String packageName) {
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName))
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	/**
	 * 打开应用的系统详情页面
	 */
	public static void openAppDetails(Context context, String packageName) {
		context.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
				Uri.parse("package:" + packageName)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	/**
	 * 存储卡上 yjb 目录下的子目录：recycle 为系统应用的备份，backup 为用户应用的备份
	 */
	public static File getStorageDir(String name) {
		// For example, "recycle" gives <external storage>/yjb/recycle. Nothing is created here;
		// copyFile makes the folders when it writes.
		return new File(new File(Environment.getExternalStorageDirectory(), "yjb"), name);
	}

	/**
	 * 复制文件，需要时建立目标目录
	 * @return true when the whole file was copied.
	 */
	public static boolean copyFile(File source, File target) {
		// The mkdirs result is ignored. If the folder cannot be made, the FileOutputStream below
		// throws and the method returns false.
		target.getParentFile().mkdirs();
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(source);
			out = new FileOutputStream(target);
			byte[] buffer = new byte[8192];
			int count;
			// Copies in 8 KB chunks until read returns -1 at end of file.
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			// The finally block still closes both streams after this return.
			return true;
		} catch (IOException e) {
			// Removes the partly written target, so a failed copy leaves no truncated file behind.
			target.delete();
			return false;
		} finally {
			close(in);
			close(out);
		}
	}

	/**
	 * Accepts null, so copyFile can close streams that were never opened.
	 */
	private static void close(Closeable closeable) {
		try {
			if (closeable != null) {
				closeable.close();
			}
		} catch (IOException e) {
			// 关闭失败时没有别的可做
		}
	}

	/**
	 * 读取APK文件的包信息，资源路径指向文件本身，以便读取名称和图标
	 * @return null when the file is no readable package.
	 */
	public static PackageInfo getArchiveInfo(PackageManager pm, String path) {
		// Returns null for a file the package manager cannot parse. The check below also turns an
		// info without application info into null.
		PackageInfo info = pm.getPackageArchiveInfo(path, 0);
		if (info == null || info.applicationInfo == null) {
			return null;
		}
		// Pointing both source paths at the file lets loadLabel and loadIcon read resources from
		// the archive rather than from an installed package.
		info.applicationInfo.sourceDir = path;
		info.applicationInfo.publicSourceDir = path;
		return info;
	}

	/**
	 * 已安装的非系统应用：名称、版本、APK大小、安装时间
	 */
	public static ArrayList<MoveAppInfo> loadUserApps(Context context) {
		PackageManager pm = context.getPackageManager();
		ArrayList<MoveAppInfo> result = new ArrayList<MoveAppInfo>();
		for (PackageInfo info : pm.getInstalledPackages(0)) {
			ApplicationInfo appInfo = info.applicationInfo;
			// Skips packages flagged FLAG_SYSTEM and any without application info.
			if (appInfo == null || (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
				continue;
			}
			MoveAppInfo item = new MoveAppInfo();
			// The id is the item's index in the returned list, so ids run 0, 1, 2 in the order the
			// package manager lists the apps.
			item.id = result.size();
			item.label = appInfo.loadLabel(pm).toString();
			item.version = info.versionName;
			// The size is the APK file's length in bytes. It is 0 when there is no source path,
			// and File.length also gives 0 for a missing file.
			item.size = appInfo.sourceDir == null ? 0 : new File(appInfo.sourceDir).length();
			item.installTime = info.firstInstallTime;
			item.appInfo = appInfo;
			result.add(item);
		}
		return result;
	}
}
