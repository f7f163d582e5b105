package com.callenia.yjb.system.app.recommend;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

import com.callenia.yjb.system.app.R;

/**
 * Plain stand-in of the recommendation service, which is not part of this program: it shows the
 * view's recommend line only while the config enables recommendations, and a tap on it opens the
 * configured recommendation page.
 */
public final class DefaultRecommender extends Recommender implements View.OnClickListener {

	private Fragment fragment;
	private View recommendView;

	@Override
	public void attach(Fragment fragment, View view) {
		this.fragment = fragment;
		this.recommendView = view.findViewById(R.id.recommend);
		recommendView.setOnClickListener(this);
	}

	@Override
	public void refresh() {
		recommendView.setVisibility(isRecommendEnabled(fragment.getActivity()) ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		Activity activity = fragment.getActivity();
		if (activity != null) {
			showRecommend(activity);
		}
	}
}
