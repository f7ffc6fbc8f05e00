/*
 * Runs one round of the word-select game over a list filtered once in onCreate. resetGame shuffles
 * that list and clears the score, then nextQuestion walks it by index, building the choices handed
 * to the adapter. Taps come back through onClickItem, which scores the tap or counts a mistake.
 * finishGame stores the best score and opens the dialog, whose buttons either restart with the
 * same words or close the screen.
 */
package com.draledex.game.wordselect;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.draledex.R;
import com.draledex.adapter.GameWordCompleteAdapter;
import com.draledex.dto.ItemWordSelect;
import com.draledex.dto.VocabularyDTO;
import com.draledex.model.UserDatabaseHelper;
import com.draledex.utils.KunKunUtils;
import com.draledex.utils.dialog.DialogFinishGame;
import com.draledex.view.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Screen for the word-select game. A meaning is shown with several words; the right word scores
 * 10 and moves on, a wrong one counts a mistake. The fourth mistake loses, running out of words
 * wins. Words come from the "video_id" extra's video, or from the bookmarks without it.
 */
public class GameWordSelectActivity extends BaseActivity implements GameWordCompleteAdapter.OnClickListener, DialogFinishGame.OnClickButton {
	private static final int MAX_CAN_INCORRECT = 3;
	private static final int NUMBER_OF_CHOICES = 4;
	/**
	 * Own key in the same preferences file as the other games' best scores.
	 */
	final static String GAME_WORD_SELECT = "GAME_WORD_SELECT";

	private TextView tvMeanWord, tvScore, tvIncorrect;
	private ImageView ivQuizIcon;
	private GameWordCompleteAdapter adapter;
	private DialogFinishGame dialogFinishGame;
	private List<VocabularyDTO> lessonDetails = new ArrayList<>();
	private List<ItemWordSelect> choices = new ArrayList<>();
	/**
	 * The word of the current question; a tapped choice is judged only by equal text, so two
	 * entries with the same word both count as right.
	 */
	private String curentAnswer;
	private int currentQuestion;
	private int score;
	private int inCorrect;

	private void bindingControl() {
		GridView gridView = (GridView) findViewById(R.id.gridView);
		tvMeanWord = (TextView) findViewById(R.id.tvMeanWord);
		tvScore = (TextView) findViewById(R.id.tvScore);
		tvIncorrect = (TextView) findViewById(R.id.tvIncorrect);
		ivQuizIcon = (ImageView) findViewById(R.id.ivQuizIcon);
		adapter = new GameWordCompleteAdapter(this);
		gridView.setAdapter(adapter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game_word_select);
		bindingControl();
		dialogFinishGame = new DialogFinishGame(this, this);
		Bundle extras = getIntent().getExtras();
		List<VocabularyDTO> words;
		if (extras != null && extras.containsKey("video_id")) {
			words = UserDatabaseHelper.getInstance(this).getListWordsByVideoId(extras.getString("video_id"));
		} else {
			words = UserDatabaseHelper.getInstance(this).getAllWordBookmark();
		}
		// words containing digits are skipped, as in the other games
		for (int i = 0; i < words.size(); i++) {
			// matches() tests the whole word, so a word is dropped only when a digit follows a
			// leading run of letters and spaces: "top 10" is dropped, "x-1" is kept.
			if (!words.get(i).getWord().matches("[a-zA-Z ]*\\d+.*")) {
				lessonDetails.add(words.get(i));
			}
		}
		resetGame();
	}

	private void resetGame() {
		score = 0;
		inCorrect = 0;
		// Starts at -1 so the increment in nextQuestion lands on index 0; with no words left after
		// the filter, that first call ends the game at once as a win scoring 0.
		currentQuestion = -1;
		Collections.shuffle(lessonDetails);
		updateStatusGame();
		nextQuestion();
	}

	/**
	 * The choices are the answer and up to three other words of the list, shuffled.
	 */
	private void nextQuestion() {
		currentQuestion++;
		if (currentQuestion >= lessonDetails.size()) {
			finishGame(true);
			return;
		}
		VocabularyDTO vocabularyDTO = lessonDetails.get(currentQuestion);
		curentAnswer = vocabularyDTO.getWord();
		List<VocabularyDTO> others = new ArrayList<>(lessonDetails);
		// Removes the first entry equal to the current one, so the answer isn't offered twice from
		// the same entry.
		others.remove(vocabularyDTO);
		Collections.shuffle(others);
		choices = new ArrayList<>();
		choices.add(new ItemWordSelect(curentAnswer));
		// With fewer than four words, fewer choices appear: two words give two choices.
		for (int i = 0; i < others.size() && choices.size() < NUMBER_OF_CHOICES; i++) {
			choices.add(new ItemWordSelect(others.get(i).getWord()));
		}
		// Shuffled after the answer is put first, so its place in the grid varies.
		Collections.shuffle(choices);
		tvMeanWord.setText(vocabularyDTO.short_mean);
		adapter.setItemWorSelects(choices, true);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClickItem(int position) {
		if (choices.get(position).getChar().equals(curentAnswer)) {
			score += 10;
			KunKunUtils.playMedia(this, R.raw.sound_answer_correct);
			updateStatusGame();
			nextQuestion();
		} else {
			inCorrect++;
			KunKunUtils.playMedia(this, R.raw.sound_answer_wrong);
			// The fourth mistake ends the game as a loss.
			if (inCorrect > MAX_CAN_INCORRECT) {
				finishGame(false);
			} else {
				// The counters are refreshed only on a mistake that doesn't end the game; after
				// three mistakes lives is 0 and the ic_quiz0 icon is shown.
				updateStatusGame();
			}
		}
	}

	private void finishGame(boolean isWin) {
		// The stored best score is overwritten only when this round beats it; commit writes it
		// before the dialog shows.
		SharedPreferences sharedPreferences = getSharedPreferences("ENGLISH_SPEAKING", Context.MODE_PRIVATE);
		int bestScore = sharedPreferences.getInt(GAME_WORD_SELECT, 0);
		if (bestScore < score) {
			bestScore = score;
			sharedPreferences.edit().putInt(GAME_WORD_SELECT, bestScore).commit();
		}
		dialogFinishGame.setContent(isWin, score, bestScore);
		dialogFinishGame.showDialog();
	}

	private void updateStatusGame() {
		// lives runs from 3 down to 0 here, because the fourth mistake finishes the game before
		// this is called.
		int lives = MAX_CAN_INCORRECT - inCorrect;
		tvScore.setText(String.valueOf(score));
		tvIncorrect.setText(String.valueOf(lives));
		switch (lives) {
		case 3:
			ivQuizIcon.setImageResource(R.drawable.ic_quiz3);
			break;
		case 2:
			ivQuizIcon.setImageResource(R.drawable.ic_quiz2);
			break;
		case 1:
			ivQuizIcon.setImageResource(R.drawable.ic_quiz1);
			break;
		case 0:
			ivQuizIcon.setImageResource(R.drawable.ic_quiz0);
			break;
		}
	}

	@Override
	public void onClickPositive() {
		// Replays the same filtered words in a new order, with the score and mistakes set back to
		// zero.
		resetGame();
	}

	@Override
	public void onClickNegative() {
		finish();
	}
}
