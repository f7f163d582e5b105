/*
 * Shows a hint screen whose title, body and hint texts are string resource ids given through
 * setResIds. The ids are written to the instance state and read back in onCreate, so a recreated
 * fragment shows the same texts. onCreateView binds the texts, wires the back control like the
 * menu fragment's, and attaches a DefaultRecommender to the new view. onResume refreshes that
 * recommender, and created is raised once the view is ready.
 */
package com.callenia.yjb.system.app.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.callenia.yjb.system.app.R;
import com.callenia.yjb.system.app.recommend.DefaultRecommender;
import com.callenia.yjb.system.app.recommend.Recommender;
import com.callenia.yjb.system.app.ui.activity.MainActivity;
import com.callenia.yjb.system.app.ui.widget.ActionBar;

public class HintFragment extends BaseFragment {

	@SuppressWarnings("unused")
	private static final String TAG = HintFragment.class.getSimpleName();

	private Context appContext;

	private int titleRes;
	private int contentRes;
	private int hintRes;
	private Recommender recommender = new DefaultRecommender();

	/**
	 * Must be called before onCreateView, which passes all three ids straight to setText.
	 */
	public final void setResIds(int title, int content, int hint) {
		this.titleRes = title;
		this.contentRes = content;
		this.hintRes = hint;
	}

	@Override
	public final void onAttach(Activity activity) {
		super.onAttach(activity);
		appContext = activity.getApplicationContext();
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A recreated fragment takes back the ids that onSaveInstanceState kept.
		if (savedInstanceState != null) {
			int[] ids = savedInstanceState.getIntArray("res_ids");
			setResIds(ids[0], ids[1], ids[2]);
		}
	}

	@Override
	public final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Array order is title, content, hint, the same order onCreate unpacks into setResIds.
		outState.putIntArray("res_ids", new int[] { titleRes, contentRes, hintRes });
	}

	@Override
	public final void onResume() {
		// The recommender is refreshed on every resume, before the base class handles onResume.
		recommender.refresh();
		super.onResume();
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_hint, container, false);

		ActionBar actionBar = (ActionBar) view.findViewById(R.id.action_bar);
		actionBar.backView.setOnClickListener(new View.OnClickListener() {

			@Override
			public final void onClick(View v) {
				Activity activity = HintFragment.this.getActivity();
				if (activity != null) {
					if (activity instanceof MainActivity) {
						((MainActivity) activity).getSlidingMenu().toggle();
					} else {
						activity.finish();
						activity.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
					}
				}
			}
		});
		actionBar.titleView.setText(titleRes);

		((TextView) view.findViewById(R.id.content)).setText(contentRes);
		((TextView) view.findViewById(R.id.hint)).setText(hintRes);

		// The recommender gets the fragment and its newly inflated view before created is raised.
		recommender.attach(this, view);
		super.created = true;
		if (super.loaded) {
			markLoaded();
		}
		return view;
	}

	@Override
	public final void onPause() {
		// Cleared on pause, and only onCreateView sets it again.
		super.created = false;
		super.onPause();
	}

	@Override
	public final void markLoaded() {
		super.markLoaded();
		if (super.created) {
		}
	}

	@Override
	public final void onStart() {
		super.onStart();
	}

	@Override
	public final void onStop() {
		super.onStop();
	}

}
