/*
 * Runs the flashcard game by hosting the front card in the R.id.card container and swapping in the
 * back card with a flip animation when the card is tapped. Answers from the back card go to the
 * presenter's answerWord. The presenter then calls back through GameWordFlashCardInterface:
 * updateView shows the next word and flips back to the front, and updateStatusGame refreshes the
 * counts and progress bars. Whether the back is showing is derived from the fragment back stack,
 * and a TextToSpeech engine speaks words on request.
 */
package com.draledex.game.wordflashcard;

import android.app.FragmentManager;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draledex.R;
import com.draledex.dto.VocabularyDTO;
import com.draledex.utils.HandleAudio;
import com.draledex.view.BaseActivity;

import java.util.Locale;

public class GameWordFlashCardActivity extends BaseActivity implements View.OnClickListener, CardBackFragment.OnClickButton, GameWordFlashCardInterface {
	TextToSpeech t1;
	private CardFrontFragment cardFrontFragment;
	private CardBackFragment cardBackFragment;
	/**
	 * True while the back card is shown; a back-stack listener set in onCreate keeps it equal to
	 * "back stack is non-empty".
	 */
	boolean isCardFlipped = false;
	private View viewCard;
	View viewContain, viewProgressWordMaster, viewProgressWordReviewing, viewProgressWordLearning;
	LinearLayout.LayoutParams layoutParamsLearning, layoutParamsReviewing, layoutParamsMastered;
	private TextView tvStatusLearning, tvStatusReviewing, tvStatusMartered;
	private GameWordFlashCardPresenter mPresenter;
	private VocabularyDTO currentWord;

	private void bindingControl() {
		viewCard = findViewById(R.id.card);
		viewContain = findViewById(R.id.layout);
		viewProgressWordMaster = findViewById(R.id.progressWordMaster);
		viewProgressWordReviewing = findViewById(R.id.progressWordReviewing);
		viewProgressWordLearning = findViewById(R.id.progressWordLearning);
		tvStatusLearning = (TextView) findViewById(R.id.statusLearning);
		tvStatusReviewing = (TextView) findViewById(R.id.statusReviewing);
		tvStatusMartered = (TextView) findViewById(R.id.statusMartered);
		// These LayoutParams are kept so updateStatusGame can resize the bars later; the casts
		// require each bar's parent to be a LinearLayout.
		layoutParamsLearning = (LinearLayout.LayoutParams) viewProgressWordLearning.getLayoutParams();
		layoutParamsReviewing = (LinearLayout.LayoutParams) viewProgressWordReviewing.getLayoutParams();
		layoutParamsMastered = (LinearLayout.LayoutParams) viewProgressWordMaster.getLayoutParams();
		viewCard.setOnClickListener(this);
	}

	/**
	 * Only flips front to back; tapping while the back is shown does nothing. The return to the
	 * front happens by popping the back stack, which plays the left-flip animations.
	 */
	private void flipCard() {
		if (!isCardFlipped) {
			isCardFlipped = true;
			getFragmentManager().beginTransaction().setCustomAnimations(R.animator.card_flip_right_in, R.animator.card_flip_right_out, R.animator.card_flip_left_in, R.animator.card_flip_left_out)
					.replace(R.id.card, cardBackFragment, "back").addToBackStack(null).commit();
			// The commit runs asynchronously, so the back card may have no view yet; it stores the
			// word and draws it in onCreateView.
			cardBackFragment.updateView(currentWord);
		}
	}

	/**
	 * The engine initialises asynchronously, and US English is set only when initialisation did
	 * not report ERROR.
	 */
	private void initTextToSpeed() {
		t1 = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {

			@Override
			public void onInit(int status) {
				if (status != TextToSpeech.ERROR) {
					t1.setLanguage(Locale.US);
				}
			}
		});
	}

	private void playAudioWord() {
		if (currentWord != null)
			HandleAudio.getIns().playMedia(currentWord.getAudio(), null);
	}

	@Override
	public void clickDontKnowWord() {
		mPresenter.answerWord(false);
	}

	@Override
	public void clickKnowWord() {
		mPresenter.answerWord(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.card:
			flipCard();
			break;
		case R.id.imageButtonPlay:
			playPronunciation(currentWord.getWord());
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game_word_flash_card);
		bindingControl();
		initTextToSpeed();
		mPresenter = new GameWordFlashCardPresenter(this, this);
		// After recreation the fragment manager restores fragments by tag, so reusing them keeps
		// these fields pointing at the instances on screen.
		cardFrontFragment = (CardFrontFragment) getFragmentManager().findFragmentByTag("front");
		if (cardFrontFragment == null)
			cardFrontFragment = new CardFrontFragment();
		cardBackFragment = (CardBackFragment) getFragmentManager().findFragmentByTag("back");
		if (cardBackFragment == null)
			cardBackFragment = new CardBackFragment();
		// Set on every creation because a restored fragment's listener field is not preserved.
		cardBackFragment.setOnClickButton(this);
		// A restored back-stack entry means the back card was showing.
		isCardFlipped = getFragmentManager().getBackStackEntryCount() > 0;
		getFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {

			@Override
			public void onBackStackChanged() {
				isCardFlipped = getFragmentManager().getBackStackEntryCount() > 0;
			}
		});

		Bundle bundle = getIntent().getExtras();
		// A "video_id" extra selects that video's words; otherwise the bookmarked words are
		// loaded.
		if (bundle != null && bundle.containsKey("video_id")) {
			String idvideo = bundle.getString("video_id");
			mPresenter.loadWordsByVideoId(idvideo);
		} else {
			mPresenter.loadBookmarkedWords();
		}

		// On recreation the front card is restored automatically, so adding it again would put a
		// second copy in the container.
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction().add(R.id.card, cardFrontFragment, "front").commit();
		}
	}

	@Override
	protected void onDestroy() {
		// Releases the speech engine together with the activity.
		if (t1 != null) {
			t1.shutdown();
		}
		super.onDestroy();
	}

	/**
	 * QUEUE_FLUSH drops anything still being spoken, so rapid taps say only the latest word.
	 */
	public void playPronunciation(String word) {
		t1.speak(word, TextToSpeech.QUEUE_FLUSH, null);
	}

	@Override
	public void updateStatusGame(final int mastered, final int reviewing, final int learning, final int total) {
		this.tvStatusLearning.setText(String.format(getString(R.string.learning_count), learning, total));
		this.tvStatusReviewing.setText(String.format(getString(R.string.reviewing_count), reviewing, total));
		this.tvStatusMartered.setText(String.format(getString(R.string.mastered_count), mastered, total));

		// The width read is deferred to a posted runnable so it happens after the current pass
		// rather than inside the caller.
		viewContain.postDelayed(new Runnable() {

			@Override
			public void run() {
				viewContain.invalidate();
				int w = viewContain.getWidth();
				// Each bar gets its share of the container width; for example, width 600 with
				// learning 2 of total 8 gives 600*2/8 = 150 px. Multiplying before dividing keeps
				// integer truncation to the final step.
				int w1 = w * learning / total;
				int w2 = w * reviewing / total;
				int w3 = w * mastered / total;
				layoutParamsLearning.width = w1;
				layoutParamsReviewing.width = w2;
				layoutParamsMastered.width = w3;
				viewProgressWordLearning.setLayoutParams(layoutParamsLearning);
				viewProgressWordReviewing.setLayoutParams(layoutParamsReviewing);
				viewProgressWordMaster.setLayoutParams(layoutParamsMastered);
			}
		}, 1);

	}

	@Override
	public void updateView(VocabularyDTO vocabularyDTO) {
		this.currentWord = vocabularyDTO;
		cardFrontFragment.updateView(currentWord);
		// The flag is cleared immediately because the back-stack listener only fires after the pop
		// completes.
		if (isCardFlipped) {
			isCardFlipped = false;
			getFragmentManager().popBackStack();
		}
	}
}
