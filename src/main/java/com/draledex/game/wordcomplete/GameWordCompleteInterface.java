/*
 * Callbacks through which a word-complete presenter shows each new question and its shuffled
 * pieces, reports each tap's outcome, updates score status and ends the game.
 */
package com.draledex.game.wordcomplete;

import com.draledex.dto.ItemWordSelect;
import com.draledex.dto.VocabularyDTO;

import java.util.List;

public interface GameWordCompleteInterface {
    void checkAnswerFinish(boolean isCorrect, String c);
    void finishGame(boolean isWon, int score, int highScore);
    void updateStatusGame(int score, int incorrect);
    void updateView(VocabularyDTO vocabularyDTO, List<ItemWordSelect> itemWordSelects, boolean isMultiWord);
}
