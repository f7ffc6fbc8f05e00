/*
 * Runs the rules of the matching game. A shuffled word list becomes up to six word/meaning pairs
 * of tiles. Taps are tracked as a pending selection, pairs are checked, and matched tiles are
 * removed. Score and mistakes are counted, and the best score is stored through the model. The
 * view is told to redraw after every tap.
 */
package com.draledex.game.matchword;

import android.content.Context;

import com.draledex.dto.ItemGame;
import com.draledex.dto.VocabularyDTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GameMatchWordPresenter {
    private List<VocabularyDTO> lessonDetails;
    private GameMatchWordModel mModel;
    private GameMatchWordInterfaces mView;
    private List<ItemGame> itemGames;
    private int inCorrect = 0;
    private static final int MAX_CAN_INCORECT = 3;
    /**
     * Index of the first tile of a pending pair, or -1 when nothing is selected.
     */
    private int oldSelect = -1;
    private int score;

    GameMatchWordPresenter(Context context, GameMatchWordInterfaces viewInterface) {
        mModel = new GameMatchWordModel(context);
        mView = viewInterface;
    }

    void loadBookmarkGame() {
        lessonDetails = mModel.loadBookmarkWords();
        randomItemGames();
    }

    void loadVideoGame(String videoId) {
        lessonDetails = mModel.loadWordsByVideoId(videoId);
        randomItemGames();
    }


    void selectItem(int index) {
        // Tapping the selected tile again deselects it without counting a mistake.
        if (index == oldSelect) {
            oldSelect = -1;
            itemGames.get(index).setSelected(false);
        } else if (oldSelect == -1) {
            itemGames.get(index).setSelected(true);
            oldSelect = index;
        } else {
            ItemGame temp1 = itemGames.get(oldSelect);
            ItemGame temp2 = itemGames.get(index);
            // A pair matches when the first tile accepts the second tile's text. Each word yields
            // a word tile and a meaning tile, each holding the other as its answer.
            if (temp1.checkAnswer(temp2.getWord())) {
                score += 10;
                // Removed by object, not by index, so the two removals do not shift each other's
                // positions.
                itemGames.remove(temp1);
                itemGames.remove(temp2);
                mView.playAudio(true);
            } else {
                temp1.setSelected(false);
                temp2.setSelected(false);
                mView.playAudio(false);
                inCorrect++;
            }
            oldSelect = -1;
            checkFinishGame();
        }
        mView.updateRecyclerView();
    }

    public void checkFinishGame() {
        // Three mistakes leave 0 lives shown, and the fourth mistake ends the game. A cleared list
        // ends it as a win, and the win takes priority if both hold.
        if (itemGames.size() == 0 || inCorrect > MAX_CAN_INCORECT) {
            boolean isWin = itemGames.size() == 0;
            //Save HighScore
            int bestScore = mModel.getHighScore();
            if (bestScore < score) {
                bestScore = score;
                mModel.saveHighScore(bestScore);
            }

            mView.finishGame(isWin,score,bestScore);
        } else {
            // Sends lives left: after 1 mistake the view shows 2.
            mView.updateStatusGame(score, MAX_CAN_INCORECT - inCorrect);
        }
    }


    public void randomItemGames() {
        itemGames = new ArrayList<>();
        List<ItemGame> tempItemGames = new ArrayList<>();
        Collections.shuffle(lessonDetails);
        // Counts accepted words. The check after the sixth accepted word is 6 > 5, so the loop
        // stops with at most 6 words (12 tiles).
        int count = 1;
        for (int i = 0; i < lessonDetails.size(); i++) {
            // words containing digits are skipped
            if (!lessonDetails.get(i).getWord().matches("[a-zA-Z ]*\\d+.*")) {
                VocabularyDTO vocabularyDTO = lessonDetails.get(i);
                tempItemGames.add(new ItemGame(vocabularyDTO.getWord(), vocabularyDTO.short_mean, true));
                tempItemGames.add(new ItemGame(vocabularyDTO.short_mean, vocabularyDTO.getWord(), false));
                // Flushes are keyed to the list index i, not to accepted words, so tiles are mixed
                // only inside groups of five list positions. Whatever remains is mixed at the end.
                if (i % 5 == 4) {
                    Collections.shuffle(tempItemGames);
                    itemGames.addAll(tempItemGames);
                    tempItemGames.clear();
                }
                if (count++ > 5) {
                    break;
                }
            }
        }
        Collections.shuffle(tempItemGames);
        itemGames.addAll(tempItemGames);
        mView.getAllLessonDetail(itemGames);
    }

    public void resetGame() {
        inCorrect = 0;
        score = 0;
        randomItemGames();
        // randomItemGames does not touch the status views, so lives and score are refreshed here.
        mView.updateStatusGame(score, MAX_CAN_INCORECT - inCorrect);
    }
}
