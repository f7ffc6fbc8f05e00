/*
 * Shows the front of a flashcard: the word and a colour-coded status label, without the meaning.
 * It uses the same deferred pattern as the back card: updateView(VocabularyDTO) stores the word,
 * and the drawing happens either immediately or in onCreateView once the views are bound.
 */
package com.draledex.game.wordflashcard;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draledex.R;
import com.draledex.dto.VocabularyDTO;

public class CardFrontFragment extends Fragment {
	TextView wordView, statusView;
	VocabularyDTO lessonDetail;

	private void bindingControl(View convertView) {
		wordView = (TextView) convertView.findViewById(R.id.word);
		statusView = (TextView) convertView.findViewById(R.id.status);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_card_front, container, false);
		bindingControl(rootView);
		// Covers a word that arrived before the view was inflated.
		if (lessonDetail != null) {
			updateView();
		}
		return rootView;
	}

	public void updateView() {
		// Skips drawing until views exist and the fragment is attached. Status 1, 2 and 3 select
		// learning, reviewing and mastered; other values keep the previous label.
		if (wordView != null && isAdded()) {
			wordView.setText(lessonDetail.getWord());

			switch (lessonDetail.getStatus()) {
			case 1:
				statusView.setText(R.string.learning);
				statusView.setTextColor(getResources().getColor(R.color.color_learning));
				break;
			case 2:
				statusView.setText(R.string.reviewing);
				statusView.setTextColor(getResources().getColor(R.color.color_reviewing));
				break;
			case 3:
				statusView.setText(R.string.mastered);
				statusView.setTextColor(getResources().getColor(R.color.color_mastered));
				break;
			}
		}
	}

	public void updateView(VocabularyDTO vocabularyDTO) {
		this.lessonDetail = vocabularyDTO;
		updateView();
	}
}
