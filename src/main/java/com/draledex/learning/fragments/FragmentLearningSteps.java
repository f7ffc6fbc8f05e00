/*
 * Shows three learning-step panels plus the user's total points, and forwards each panel tap to
 * the hosting YoutubeActivity. onCreateView casts the host before binding views, so the activity
 * reference is set before any click can arrive.
 */
package com.draledex.learning.fragments;

import android.app.Fragment;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draledex.R;
import com.draledex.adapter.ListSubtitleAdapter;
import com.draledex.common.KunKunInfo;
import com.draledex.view.YoutubeActivity;

public class FragmentLearningSteps extends Fragment implements View.OnClickListener {

	public static final String TAG = FragmentLearningSteps.class.getSimpleName();
	private LinearLayout lnVocabulary, lnLearn, lnTest;
	private TextView tvPointVocabulary, tvPointLearn, tvPointTest, tvPointTotal;
	private YoutubeActivity ytbActivity;
	
	private static final String LEARN_STEPS_SCHEME = "learn_steps";
	private static final String LEARN_STEPS_AUTHORITY = "learn_steps";
	/**
	 * Built from the scheme and authority constants, with no path.
	 */
	public static final Uri LEARN_STEPS_URI = new Uri.Builder()
	.scheme(LEARN_STEPS_SCHEME).authority(LEARN_STEPS_AUTHORITY).build();
	public static FragmentLearningSteps getInstance(Bundle bundle)
	{
		FragmentLearningSteps learningSteps = new FragmentLearningSteps();
		learningSteps.setArguments(bundle);
		return learningSteps;
	}
	/*
	 * Init views
	 */
	private void initLearningSteps(View v) {
		lnVocabulary = (LinearLayout)v.findViewById(R.id.ln_vocabulary);
		lnVocabulary.setOnClickListener(this);
		lnLearn = (LinearLayout)v.findViewById(R.id.ln_learn);
		lnLearn.setOnClickListener(this);
		lnTest = (LinearLayout)v.findViewById(R.id.ln_test);
		lnTest.setOnClickListener(this);
		
		tvPointVocabulary = (TextView)v.findViewById(R.id.tv_point_vocabulary);
		tvPointLearn = (TextView)v.findViewById(R.id.tv_point_learn);
		tvPointTest = (TextView)v.findViewById(R.id.tv_point_test);
		tvPointTotal = (TextView)v.findViewById(R.id.tv_point_total);
		// Read once from the shared KunKunInfo user record when the view is built; this fragment
		// never refreshes it afterwards.
		tvPointTotal.setText("" + KunKunInfo.getInstance().getUserDTO().point);
	}
	
	@Override
	public void onClick(View v) {
		// Panels are matched by reference to the bound layouts; taps from any other view are
		// ignored.
		if (v == lnVocabulary)
		{
			ytbActivity.gotoActivityVocabulary();
		}
		else if (v == lnLearn)
		{
			ytbActivity.gotoLearnningActivity();
		}
		else if (v == lnTest)
		{
			// The test panel opens listening practice with no extra data.
			ytbActivity.onActionClick(ListSubtitleAdapter.ACTION_PRACTICE_LISTENING, null);
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		ViewGroup v = (ViewGroup)inflater.inflate(R.layout.learning_steps, container, false);
		// Throws ClassCastException if the host is not a YoutubeActivity.
		ytbActivity = (YoutubeActivity)getActivity();
		initLearningSteps(v);
		return v;
	}
	
}
