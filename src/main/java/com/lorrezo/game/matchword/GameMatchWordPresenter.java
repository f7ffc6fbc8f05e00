/*
 * Game logic for match-word: it deals up to six usable words as shuffled tiles, one per word and
 * one per meaning, and resolves taps in pairs. A correct pair scores 10 and removes both tiles,
 * while a wrong pair costs a try. The game ends on the fourth mistake or when no tiles remain, and
 * a new high score is saved through GameMatchWordModel before the result is reported to the view.
 */
package com.lorrezo.game.matchword;

import android.content.Context;

import com.lorrezo.dto.ItemGame;
import com.lorrezo.dto.VocabularyDTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GameMatchWordPresenter {
    private static final int MAX_CAN_INCORECT = 3;
    private GameMatchWordInterfaces mView;
    private GameMatchWordModel mModel;
    private List<VocabularyDTO> lessonDetails;
    private List<ItemGame> itemGames;
    private int inCorrect = 0;
    private int score;
    /**
     * Index of the first tapped tile still awaiting its partner, or -1 when none is selected.
     */
    private int oldSelect = -1;

    GameMatchWordPresenter(Context context, GameMatchWordInterfaces mView) {
        mModel = new GameMatchWordModel(context);
        this.mView = mView;
    }

    void loadBookmarkWords() {
        lessonDetails = mModel.getBookmarkedWords();
        randomItemGames();
    }

    void selectItem(int position) {
        if (position == oldSelect) {
            // bo chon
            oldSelect = -1;
            itemGames.get(position).setSelected(false);
        } else if (oldSelect == -1) {
            itemGames.get(position).setSelected(true);
            oldSelect = position;
        } else {
            ItemGame currentItem = itemGames.get(oldSelect);
            ItemGame itemGame = itemGames.get(position);
            // check answer
            if (currentItem.checkAnswer(itemGame.getWord())) {
                // Tiles are removed by object, so the indices of later tiles shift; oldSelect is
                // reset below, so no stale index survives the removal.
                score += 10;
                itemGames.remove(currentItem);
                itemGames.remove(itemGame);
                mView.playAudio(true);
            } else {
                currentItem.setSelected(false);
                itemGame.setSelected(false);
                mView.playAudio(false);
                inCorrect++;
            }
            oldSelect = -1;
            checkFinishGame();
        }
        mView.updateRecyclerView();
    }

    void loadVideoWords(String videoId) {
        lessonDetails = mModel.getWordsByVideoId(videoId);
        randomItemGames();
    }

    public void checkFinishGame() {

        // inCorrect must exceed 3, so after three mistakes play continues with 0 tries left and
        // the fourth mistake ends the game. A win means every tile was removed.
        if (itemGames.size() == 0 || inCorrect > MAX_CAN_INCORECT) {
            boolean isWin = itemGames.size() == 0;
            int highScore = mModel.getHighScore();
            if (highScore < score) {
                highScore = score;
                mModel.saveHighScore(highScore);
            }
            mView.finishGame(isWin, score, highScore);
        }else {
            int remainAttemp = MAX_CAN_INCORECT - inCorrect;
            mView.updateStatusGame(score, remainAttemp);
        }

    }

    public void randomItemGames() {
        itemGames = new ArrayList<>();
        List<ItemGame> tempData = new ArrayList<>();
        Collections.shuffle(lessonDetails);
        // number of words taken so far, at most six
        int count = 1;
        // Words matching the pattern (a leading run of letters or spaces followed by a digit) are
        // skipped. Tiles are flushed in shuffled batches whenever the source index is 4, 9 and so
        // on. With six usable words, the first five words' ten tiles are shuffled together at i =
        // 4, and the sixth word's two tiles are shuffled separately and appended after them.
        for (int i = 0; i < lessonDetails.size(); i++) {
            if (!lessonDetails.get(i).getWord().matches("[a-zA-Z ]*\\d+.*")) {
                VocabularyDTO item = lessonDetails.get(i);
                tempData.add(new ItemGame(item.getWord(), item.short_mean, true));
                tempData.add(new ItemGame(item.short_mean, item.getWord(), false));
                if (i % 5 == 4) {
                    Collections.shuffle(tempData);
                    itemGames.addAll(tempData);
                    tempData.clear();
                }
                if (count > 5)
                    break;
                count++;
            }
        }
        Collections.shuffle(tempData);
        itemGames.addAll(tempData);
        mView.getAllLessonDetail(itemGames);
    }

    public void resetGame() {
        inCorrect = 0;
        score = 0;
        randomItemGames();
        // Shows full tries for the new deal, since checkFinishGame only updates the status after a
        // pair is tested.
        mView.updateStatusGame(score, MAX_CAN_INCORECT - inCorrect);
    }
}
