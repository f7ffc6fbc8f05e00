package com.draledex.game.wordflashcard;

import com.draledex.dto.VocabularyDTO;

/**
 * Callbacks the flashcard presenter uses to update its screen.
 */
public interface GameWordFlashCardInterface {
	void updateView(VocabularyDTO vocabularyDTO);

	void updateStatusGame(int mastered, int reviewing, int learning, int total);
}
