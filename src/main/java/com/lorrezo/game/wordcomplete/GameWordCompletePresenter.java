/*
 * Game logic for word-complete. It walks a shuffled word list one question at a time, skipping
 * words that match the digit pattern. Each answer is upper-cased and split into shuffled pieces:
 * whole words if it has spaces, letters otherwise. Each tap is checked against the next expected
 * piece. Finishing a word scores 10 and clears its mistakes, a fourth mistake on one word loses,
 * and running out of words wins; a new high score is saved in either ending.
 */
package com.lorrezo.game.wordcomplete;

import android.content.Context;

import com.lorrezo.R;
import com.lorrezo.dto.ItemWordSelect;
import com.lorrezo.dto.VocabularyDTO;
import com.lorrezo.utils.KunKunUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GameWordCompletePresenter {
    private static final int MAX_CAN_INCORRECT = 3;
    private Context context;
    private GameWordCompleteInterface mView;
    private GameWordCompleteModel mModel;
    private List<VocabularyDTO> lessonDetails;
    private List<ItemWordSelect> currentItemWordSelect;
    private int inCorrect = 0;
    private int score;
    /**
     * Index into lessonDetails; it starts at -1 so that the first nextQuestion lands on 0.
     */
    private int currentQuestion = -1;
    /**
     * Number of pieces of the current answer already placed, which is also the index of the next
     * expected piece.
     */
    private int currentSelectAnswer;
    private String curentAnswer;

    GameWordCompletePresenter(Context context, GameWordCompleteInterface mView) {
        this.context = context;
        mModel = new GameWordCompleteModel(context);
        this.mView = mView;
    }

    void loadBookmarkWords() {
        lessonDetails = mModel.getBookmarkedWords();
        Collections.shuffle(lessonDetails);
        nextQuestion();
    }

    void checkAnswer(int position) {
        String trim = curentAnswer.trim();
        String[] answerSplit = trim.split(" ");
        String real;
        // The expected piece comes from the same split that nextQuestion used: for "ICE CREAM" the
        // first expected piece is "ICE", and for "CAT" it is "C". Tiles are compared by text, so
        // either "O" tile in "BOOK" matches.
        if(answerSplit.length > 1){
            real = answerSplit[currentSelectAnswer];
        }else{
            real = String.valueOf(curentAnswer.charAt(currentSelectAnswer));
        }

        if (currentItemWordSelect.get(position).getChar().equals(real)) {
            currentItemWordSelect.get(position).setSelect(true);
            mView.checkAnswerFinish(true,String.valueOf(currentItemWordSelect.get(position).getChar()));
            currentSelectAnswer += 1;
        } else {
            inCorrect++;
            mView.checkAnswerFinish(false,String.valueOf(currentItemWordSelect.get(position).getChar()));
        }
        // All pieces are placed, so the score rises by 10 and mistakes reset. This makes the
        // three-try limit apply to each word rather than to the whole game.
        if (currentSelectAnswer == currentItemWordSelect.size()) {
            score += 10;
            inCorrect = 0;
            nextQuestion();
            KunKunUtils.playMedia(context,R.raw.correct_answer);
        }
        // inCorrect above 3 means a fourth mistake on the current word loses. Otherwise the view
        // gets the tries left; for example, two mistakes show 1.
        if (inCorrect > MAX_CAN_INCORRECT) {
            int highScore = mModel.getHighScore();
            if (highScore < score) {
                highScore = score;
                mModel.saveHighScore(highScore);
            }
            mView.finishGame(false, score, highScore);
        } else {
            mView.updateStatusGame(score, MAX_CAN_INCORRECT - inCorrect);
        }

    }

    void loadVideoWords(String videoId) {
        lessonDetails = mModel.getWordsByVideoId(videoId);
        Collections.shuffle(lessonDetails);
        nextQuestion();
    }

    void nextQuestion() {
        currentSelectAnswer = 0;
        currentItemWordSelect = new ArrayList<>();
        // Advances at least once, then keeps skipping while the word matches the digit pattern.
        // Stopping at size means no playable word is left, which leads to the win branch below.
        do {
            currentQuestion++;
            if (currentQuestion == lessonDetails.size())
                break;
        } while (lessonDetails.get(currentQuestion).getWord().matches("[a-zA-Z ]*\\d+.*"));
        if (currentQuestion < lessonDetails.size()) {
            curentAnswer = lessonDetails.get(currentQuestion).getWord().toUpperCase();
            boolean isSingleSpace = true;
            String trim = curentAnswer.trim();
            String[] answerSplit = trim.split(" ");

            if (answerSplit.length > 1) {
                for (int i = 0; i < answerSplit.length; i++){
                    currentItemWordSelect.add(new ItemWordSelect(answerSplit[i]));
                }

            } else {
                for (int i = 0; i < curentAnswer.length(); i++)
                    currentItemWordSelect.add(new ItemWordSelect(String.valueOf(curentAnswer.charAt(i))));
            }
            // True for a multi-word answer; passed to updateView as isMultiWord.
            isSingleSpace = answerSplit.length > 1 ? true : false;
            Collections.shuffle(currentItemWordSelect);
            mView.updateView(lessonDetails.get(currentQuestion), currentItemWordSelect, isSingleSpace);
        } else {
            int highScore = mModel.getHighScore();
            if (highScore < score) {
                highScore = score;
                mModel.saveHighScore(highScore);
            }
            mView.finishGame(true, score, highScore);
        }
    }

    void resetGame() {
        // Restarts from a reshuffled list at index -1 and shows full tries before the first
        // question.
        inCorrect = 0;
        score = 0;
        currentQuestion = -1;
        mView.updateStatusGame(score, MAX_CAN_INCORRECT - inCorrect);
        Collections.shuffle(lessonDetails);
        nextQuestion();
    }
}
