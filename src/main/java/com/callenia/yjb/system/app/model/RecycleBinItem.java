/*
 * Mutable holder for one backup APK, filled when the recycle folder is read.
 */
package com.callenia.yjb.system.app.model;

/**
 * 回收站中的一个备份文件
 */
public final class RecycleBinItem {
	public long id;
	public String name;
	public long size;
	public boolean selected;
	public String path;
}
