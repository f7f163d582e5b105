/*
 * Base for background tasks that carry an integer mode fixed at construction; subclasses read it
 * in doInBackground and onPostExecute to choose their branch.
 */
package com.callenia.yjb.system.app.operation;

import android.os.AsyncTask;

/**
 * 后台操作；mode 说明操作的方式，结果是处理成功的个数
 */
public abstract class AppOperation extends AsyncTask<Void, Void, Integer> {

	private final int mode;

	protected AppOperation(int mode) {
		this.mode = mode;
	}

	public final int getMode() {
		return mode;
	}
}
