package com.draledex.game.wordflashcard;

import android.content.Context;

import com.draledex.constants.TypeStatus;
import com.draledex.dto.VocabularyDTO;

import java.util.List;

/**
 * Holds the flashcard state: the words and the current one. A known word moves up one status,
 * towards MASTERED; an unknown word goes back to LEARNING. Each answer is saved, and the cards
 * run round in order.
 */
public class GameWordFlashCardPresenter {
	private GameWordFlashCardModel mModel;
	private GameWordFlashCardInterface mView;
	private List<VocabularyDTO> lessonDetails;
	private int currentWord = 0;

	GameWordFlashCardPresenter(Context context, GameWordFlashCardInterface viewInterface) {
		mModel = new GameWordFlashCardModel(context);
		mView = viewInterface;
	}

	void loadBookmarkedWords() {
		lessonDetails = mModel.loadBookmarkedWords();
		showCurrentWord();
	}

	void loadWordsByVideoId(String videoId) {
		lessonDetails = mModel.loadWordsByVideoId(videoId);
		showCurrentWord();
	}

	void answerWord(boolean isKnown) {
		if (lessonDetails.isEmpty()) {
			return;
		}
		VocabularyDTO vocabularyDTO = lessonDetails.get(currentWord);
		if (isKnown) {
			// A word not yet answered (NORMAL) counts as LEARNING, so knowing it makes it REVIEWING.
			int status = Math.max(vocabularyDTO.getStatus(), TypeStatus.LEARNING) + 1;
			vocabularyDTO.setStatus(Math.min(status, TypeStatus.MASTERED));
		} else {
			vocabularyDTO.setStatus(TypeStatus.LEARNING);
		}
		mModel.updateWord(vocabularyDTO);
		currentWord = (currentWord + 1) % lessonDetails.size();
		showCurrentWord();
	}

	/**
	 * With no words nothing is shown, so the view never divides by a total of 0.
	 */
	private void showCurrentWord() {
		if (lessonDetails.isEmpty()) {
			return;
		}
		int mastered = 0, reviewing = 0, learning = 0;
		for (int i = 0; i < lessonDetails.size(); i++) {
			switch (lessonDetails.get(i).getStatus()) {
			case TypeStatus.MASTERED:
				mastered++;
				break;
			case TypeStatus.REVIEWING:
				reviewing++;
				break;
			case TypeStatus.LEARNING:
				learning++;
				break;
			}
		}
		mView.updateView(lessonDetails.get(currentWord));
		mView.updateStatusGame(mastered, reviewing, learning, lessonDetails.size());
	}
}
