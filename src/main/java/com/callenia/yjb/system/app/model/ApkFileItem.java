/*
 * Plain mutable holder for one APK file found on storage; the scan fills it once, and sorting,
 * folder filtering and selection then read it.
 */
package com.callenia.yjb.system.app.model;

/**
 * 存储卡上的一个APK文件；installState 0 未安装，1 旧版本，2 已安装，3 新版本
 */
public final class ApkFileItem {
	public long id;
	public String name;
	public String version;
	public long size;
	public boolean selected;
	public int installState;
	public long lastModified;
	public String packageName;
	public String path;
}
