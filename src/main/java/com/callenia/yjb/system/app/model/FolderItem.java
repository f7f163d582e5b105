/*
 * Mutable holder pairing a list position id with a folder path or label.
 */
package com.callenia.yjb.system.app.model;

/**
 * 文件夹选择列表的一项
 */
public final class FolderItem {
	public long id;
	public String name;
}
