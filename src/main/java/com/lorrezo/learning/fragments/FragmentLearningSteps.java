/*
 * Shows a learning-steps screen whose vocabulary and learn rows hand navigation to the hosting
 * activity. onCreateView inflates the layout, keeps the host cast to YoutubeActivity, then looks
 * up the rows and point labels and registers the fragment itself as their click listener, so
 * onClick relies on that setup having run first.
 */
package com.lorrezo.learning.fragments;

import android.app.Fragment;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrezo.R;
import com.lorrezo.view.YoutubeActivity;

public class FragmentLearningSteps extends Fragment implements View.OnClickListener {
	public static final String TAG = "FragmentLearningSteps";

	private static final String LEARN_STEPS_SCHEME = "learn_steps";
	private static final String LEARN_STEPS_AUTHORITY = "learn_steps";
	public static final Uri LEARN_STEPS_URI = new Uri.Builder()
			.scheme(LEARN_STEPS_SCHEME).authority(LEARN_STEPS_AUTHORITY)
			.build();

	private LinearLayout lnViewSteps;
	private LinearLayout lnVocabulary;
	private LinearLayout lnLearn;
	private LinearLayout lnTest;

	private TextView tvPointVocabulary;
	private TextView tvPointLearn;
	private TextView tvPointTest;
	private TextView tvPointTotal;

	private YoutubeActivity ytbActivity;

	/**
	 * Arguments go through setArguments rather than a constructor so the platform can restore them
	 * when it recreates the fragment.
	 */
	public static FragmentLearningSteps getInstance(Bundle args) {
		FragmentLearningSteps f = new FragmentLearningSteps();
		f.setArguments(args);
		return f;
	}

	private void initLearningSteps(View view) {
		lnVocabulary = (LinearLayout) view.findViewById(R.id.lnVocabulary);
		lnVocabulary.setOnClickListener(this);
		lnLearn = (LinearLayout) view.findViewById(R.id.lnLearn);
		lnLearn.setOnClickListener(this);
		lnTest = (LinearLayout) view.findViewById(R.id.lnTest);
		lnTest.setOnClickListener(this);

		tvPointVocabulary = (TextView) view
				.findViewById(R.id.tvPointVocabulary);
		tvPointLearn = (TextView) view.findViewById(R.id.tvPointLearn);
		tvPointTest = (TextView) view.findViewById(R.id.tvPointTest);
		tvPointTotal = (TextView) view.findViewById(R.id.tvPointTotal);
	}

	@Override
	public void onClick(View v) {
		// Views are matched by identity against the fields set in initLearningSteps; a click on
		// any other view does nothing.
		if (v == lnVocabulary) {
			ytbActivity.gotoActivityVocabulary();
		} else if (v == lnLearn) {
			ytbActivity.gotoLearnningActivity();
		} else if (v == lnTest) {

		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup root = (ViewGroup) inflater.inflate(
				R.layout.fragment_learning_steps, container, false);
		// The host must be a YoutubeActivity, or this cast throws ClassCastException.
		ytbActivity = (YoutubeActivity) getActivity();
		initLearningSteps(root);
		return root;
	}

}
