/*
 * Fragment base holding loaded and created flags; markLoaded sets loaded.
 */
package com.callenia.yjb.system.app.ui.fragment;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {

	boolean loaded = false;
	boolean created = false;

	public void markLoaded() {
		loaded = true;
	}
}
