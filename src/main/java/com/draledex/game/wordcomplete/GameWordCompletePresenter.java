/*
 * Runs the word-building game. A shuffled list is walked one word at a time. Each word is split
 * into letter tiles, or into word tiles when it has spaces, and shuffled. Taps must then pick
 * tiles in answer order. A finished word adds 10 points and refills lives, and four mistakes on
 * one word, or running out of words, end the game and save the best score.
 */
package com.draledex.game.wordcomplete;

import android.content.Context;

import com.draledex.R;
import com.draledex.dto.ItemWordSelect;
import com.draledex.dto.VocabularyDTO;
import com.draledex.utils.KunKunUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GameWordCompletePresenter {
    private List<VocabularyDTO> lessonDetails;
    /**
     * Upper-case copy of the current word, which is the text the tiles are checked against.
     */
    private String curentAnswer;
    private int score;
    private int inCorrect = 0;
    /**
     * Starts at -1 so the first nextQuestion moves to index 0.
     */
    private int currentQuestion = -1;
    /**
     * Index of the next piece the player must pick. It equals the number of correct picks made for
     * this word.
     */
    private int currentSelectAnswer = 0;
    private static final int MAX_CAN_INCORRECT = 3;
    private GameWordCompleteModel mModel;
    private GameWordCompleteInterface mView;
    private List<ItemWordSelect> currentItemWordSelect;
    private Context context;

    GameWordCompletePresenter(Context context, GameWordCompleteInterface viewInterface) {
        this.context = context;
        mModel = new GameWordCompleteModel(context);
        mView = viewInterface;
    }

    void loadBookmarkGame() {
        lessonDetails = mModel.loadBookmarkWords();
        Collections.shuffle(lessonDetails);
        nextQuestion();
    }

    void loadVideoGame(String videoId) {
        lessonDetails = mModel.loadWordsByVideoId(videoId);
        Collections.shuffle(lessonDetails);
        nextQuestion();
    }

    void selectWordTile(int index) {
        String content = "";
        // Splits the same way nextQuestion does, so the expected piece lines up with how the tiles
        // were made. For "CAT", with 1 correct pick so far, the expected piece is "A".
        String[] splips = curentAnswer.trim().split(" ");
        if (splips.length > 1) {
            content = splips[currentSelectAnswer];
        } else {
            content = String.valueOf(curentAnswer.charAt(currentSelectAnswer));
        }

        // Checked by text, so any tile with the same text is accepted. For "BOOK" either "O" tile
        // works.
        if (currentItemWordSelect.get(index).getChar().equals(content)) {
            currentItemWordSelect.get(index).setSelect(true);
            mView.checkAnswerFinish(true, String.valueOf(currentItemWordSelect.get(index).getChar()));
            currentSelectAnswer++;
        } else {
            inCorrect++;
            mView.checkAnswerFinish(false, String.valueOf(currentItemWordSelect.get(index).getChar()));
        }
        // All pieces picked: score +10, mistakes reset so each word starts with 3 lives, then the
        // next word is loaded.
        if (currentSelectAnswer == currentItemWordSelect.size()) {
            score += 10;
            inCorrect = 0;
            nextQuestion();
            KunKunUtils.playMedia(this.context,R.raw.sound_answer_correct);
        }
        // The fourth mistake on one word ends the game as a loss. Otherwise lives are refreshed,
        // which also covers the call right after a word is finished.
        if (inCorrect > MAX_CAN_INCORRECT) {
            //Save HighScore
            int bestScore = mModel.getGameScore();
            if (bestScore < score) {
                bestScore = score;
                mModel.saveGameScore(bestScore);
            }
            mView.finishGame(false, score, bestScore);
        } else {
            mView.updateStatusGame(score, MAX_CAN_INCORRECT - inCorrect);
        }
    }

    void nextQuestion() {
        currentSelectAnswer = 0;
        boolean isMultiWord = false;
        currentItemWordSelect = new ArrayList<>();
        // skip words containing digits
        do {
            currentQuestion++;
        } while (!(currentQuestion == lessonDetails.size() || !lessonDetails.get(currentQuestion).getWord().matches("[a-zA-Z ]*\\d+.*")));
        if (currentQuestion < lessonDetails.size()) {
            curentAnswer = lessonDetails.get(currentQuestion).getWord().toUpperCase();
            String[] splips = curentAnswer.trim().split(" ");
            // Multi-word answers give one tile per word. Otherwise each character becomes a tile,
            // so "CAT" gives C, A, T.
            if (splips.length > 1) {
                for (int i = 0; i < splips.length; i++) {
                    currentItemWordSelect.add(new ItemWordSelect(String.valueOf(splips[i])));
                }
                isMultiWord = true;
            } else {
                // get character of word
                for (int i = 0; i < curentAnswer.length(); i++) {
                    currentItemWordSelect.add(new ItemWordSelect(String.valueOf(curentAnswer.charAt(i))));
                }
                isMultiWord = false;
            }
            // random all character
            Collections.shuffle(currentItemWordSelect);
            mView.updateView(lessonDetails.get(currentQuestion), currentItemWordSelect, isMultiWord);

        } else {
            //Save HighScore
            int bestScore = mModel.getGameScore();
            if (bestScore < score) {
                bestScore = score;
                mModel.saveGameScore(bestScore);
            }
            mView.finishGame(true, score, bestScore);
        }
    }

    void resetGame() {
        inCorrect = 0;
        score = 0;
        // Back to -1 so nextQuestion starts again from the first word of the reshuffled list.
        // nextQuestion also resets the tile position.
        currentQuestion = -1;
        mView.updateStatusGame(score, MAX_CAN_INCORRECT - inCorrect);
        Collections.shuffle(lessonDetails);
        nextQuestion();
    }
}
