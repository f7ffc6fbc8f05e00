package com.draledex.view.cell;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draledex.R;
import com.draledex.adapter.ListSubtitleAdapter;
import com.draledex.listener.OnSubtitleActionListener;
import com.draledex.view.YTBLearningActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Popup content after a speech check: the line to say, what the recognizer heard and a score.
 * The score is the share of words the two have in common, over the longer of them, as a percent
 * and as 0 to 5 stars. The close button asks the listener to dismiss the popup.
 */
public class SpeakingResultView extends LinearLayout implements View.OnClickListener {
	private TextView txtExpected, txtHeard, txtScore;
	private OnSubtitleActionListener actionListener;

	public SpeakingResultView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.view_speaking_result, this);
		txtExpected = (TextView) findViewById(R.id.txtSpeakingExpected);
		txtHeard = (TextView) findViewById(R.id.txtSpeakingHeard);
		txtScore = (TextView) findViewById(R.id.txtSpeakingScore);
		Button btnClose = (Button) findViewById(R.id.btnSpeakingClose);
		btnClose.setOnClickListener(this);
	}

	public void setListener(OnSubtitleActionListener listener) {
		this.actionListener = listener;
	}

	/**
	 * Lower case, with brackets, quotes, line breaks and punctuation dropped; apostrophes inside
	 * words stay, so "Don't!" gives "don't".
	 */
	static List<String> words(String text) {
		String plain = text.replace('\u2019', '\'').toLowerCase(Locale.US).replaceAll("[^\\p{L}\\p{N}']+", " ")
				.replaceAll("(^|\\s)'+|'+(\\s|$)", " ").trim();
		if (plain.length() == 0) {
			return new ArrayList<String>();
		}
		return new ArrayList<String>(Arrays.asList(plain.split(" +")));
	}

	/**
	 * Each expected word matches at most one heard word, in any order. "I like tea" against
	 * "I like coffee" gives 2 of 3, 66.
	 */
	static int scorePercent(String expected, String heard) {
		List<String> expectedWords = words(expected);
		List<String> heardWords = words(heard);
		int longer = Math.max(expectedWords.size(), heardWords.size());
		if (longer == 0) {
			return 0;
		}
		int matched = 0;
		for (int i = 0; i < expectedWords.size(); i++) {
			if (heardWords.remove(expectedWords.get(i))) {
				matched++;
			}
		}
		return matched * 100 / longer;
	}

	/**
	 * The stars are added to the learning points when the host is the learning screen.
	 */
	public void updateData(String expected, String heard) {
		int percent = scorePercent(expected, heard);
		int stars = percent * 5 / 100;
		txtExpected.setText(expected.replace("[", "").replace("]", "").trim());
		txtHeard.setText(heard);
		txtScore.setText(getResources().getString(R.string.speaking_result_score, percent, stars));
		if (actionListener instanceof YTBLearningActivity) {
			((YTBLearningActivity) actionListener).updateSpeakingPoint(stars);
		}
	}

	@Override
	public void onClick(View v) {
		actionListener.onActionClick(ListSubtitleAdapter.ACTION_DISMISS_POPUP, null);
	}
}
