/*
 * Stand-in of the analytics service's property call, which is not part of this program: it only
 * logs the property that the app reports.
 */
package com.umeng.a;

import android.content.Context;
import android.util.Log;

public final class a_2 {

	private a_2() {
	}

	public static void a(Context context, String key, String value) {
		Log.i("analytics", key + " = " + value);
	}
}
