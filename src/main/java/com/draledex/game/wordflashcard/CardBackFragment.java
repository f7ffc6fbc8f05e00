/*
 * Shows the back of a flashcard: the word, its short meaning and a colour-coded status label, plus
 * "know", "don't know" and play buttons. The two answer buttons are forwarded to the OnClickButton
 * listener set through setOnClickButton, while the play button asks the hosting
 * GameWordFlashCardActivity to speak the word. updateView(VocabularyDTO) can run before the view
 * exists: the word is stored, and onCreateView draws it once the views are bound.
 */
package com.draledex.game.wordflashcard;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.draledex.R;
import com.draledex.dto.VocabularyDTO;

public class CardBackFragment extends Fragment implements View.OnClickListener {
	private TextView tvWord, tvStatus, tvMeanWord;
	/**
	 * Receives answer clicks; it must be set before "know" or "don't know" is tapped, since
	 * onClick calls it directly.
	 */
	private OnClickButton onClickButton;
	private VocabularyDTO lessonDetail;

	public interface OnClickButton {

		void clickKnowWord();

		void clickDontKnowWord();

	}

	/**
	 * Draws only once the views are bound and the fragment is attached, because getResources needs
	 * an attached fragment. Status 1, 2 and 3 map to learning, reviewing and mastered; any other
	 * value leaves the label as it was.
	 */
	private void updateView() {
		if (tvMeanWord != null && isAdded()) {
			tvWord.setText(lessonDetail.getWord());
			tvMeanWord.setText(lessonDetail.short_mean);
			switch (lessonDetail.getStatus()) {
			case 1:
				tvStatus.setText(R.string.learning);
				tvStatus.setTextColor(getResources().getColor(R.color.color_learning));
				break;
			case 2:
				tvStatus.setText(R.string.reviewing);
				tvStatus.setTextColor(getResources().getColor(R.color.color_reviewing));
				break;
			case 3:
				tvStatus.setText(R.string.mastered);
				tvStatus.setTextColor(getResources().getColor(R.color.color_mastered));
				break;

			default:
				break;
			}
		}
	}

	/**
	 * All three buttons route their clicks to this fragment's onClick.
	 */
	public void bindingControls(View view) {
		tvWord = (TextView) view.findViewById(R.id.word);
		tvMeanWord = (TextView) view.findViewById(R.id.meanWord);
		tvStatus = (TextView) view.findViewById(R.id.status);
		ImageView imgBtnPlay = (ImageView) view.findViewById(R.id.imageButtonPlay);
		TextView dontknow = (TextView) view.findViewById(R.id.dontknow1);
		TextView know = (TextView) view.findViewById(R.id.know);
		know.setOnClickListener(this);
		dontknow.setOnClickListener(this);
		imgBtnPlay.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.know:
			onClickButton.clickKnowWord();
			break;
		case R.id.dontknow1:
			onClickButton.clickDontKnowWord();
			break;
		case R.id.imageButtonPlay:
			// The cast assumes the host is GameWordFlashCardActivity; any other host throws
			// ClassCastException here.
			GameWordFlashCardActivity gameWordFlashCard = (GameWordFlashCardActivity) getActivity();
			gameWordFlashCard.playPronunciation(lessonDetail.getWord());
		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_card_back, container, false);
		bindingControls(rootView);
		// A word delivered before the view existed is drawn now.
		if (lessonDetail != null) {
			updateView();
		}
		return rootView;
	}

	public void setOnClickButton(OnClickButton onClickButton) {
		this.onClickButton = onClickButton;
	}

	/**
	 * Stores the word first, so a redraw that is skipped now still happens in onCreateView.
	 */
	public void updateView(VocabularyDTO vocabularyDTO) {
		lessonDetail = vocabularyDTO;
		updateView();
	}
}
