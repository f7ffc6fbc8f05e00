/*
 * Callbacks through which a match-word presenter pushes the tile list, list refreshes, answer
 * sounds, score status and the final result.
 */
package com.draledex.game.matchword;

import com.draledex.dto.ItemGame;

import java.util.List;

public interface GameMatchWordInterfaces {
    void finishGame(boolean isWon, int score, int highScore);

    void getAllLessonDetail(List<ItemGame> data);

    void playAudio(boolean isRightAnswer);

    void updateRecyclerView();

    void updateStatusGame(int score, int inCorrect);
}
