/*
 * Mutable holder for one system application row: its platform ApplicationInfo plus size, selection
 * flag, level and modification time.
 */
package com.callenia.yjb.system.app.model;

import android.content.pm.ApplicationInfo;

/**
 * 系统应用列表的一项；level 决定显示的类型标签
 */
public final class SystemAppInfo {
	public long id;
	public String label;
	public long size;
	public boolean checked;
	public int level;
	public long modifiedTime;
	public ApplicationInfo appInfo;
}
