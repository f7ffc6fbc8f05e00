/*
 * Shows the user's bookmarked words in a list and lets them add, unbookmark, pronounce, record and
 * translate each one, or clear them all. loadData reads the words from UserDatabaseHelper into
 * listVocabularyDTO, which the VocabularyAdapter displays; the add, unbookmark and clear paths
 * write to the database, change that list, then call updateViewAdapter so the list and the
 * empty-state text stay in step. Speech recognition leaves through startActivityForResult and
 * returns in onActivityResult, which scores the word held in VocabularyDTOCurent. Translation is
 * sent to FilmController as action 41 and answered through handleModelViewEvent or
 * handleErrorModelViewEvent. onCreate must bind views before loadData, because loadData sets the
 * adapter on listview.
 */
package com.lorrezo.view;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.j256.ormlite.dao.Dao;
import com.lorrezo.R;
import com.lorrezo.adapter.VocabularyAdapter;
import com.lorrezo.common.ActionEvent;
import com.lorrezo.common.ModelEvent;
import com.lorrezo.controller.FilmController;
import com.lorrezo.dto.TranslateDTO;
import com.lorrezo.dto.VocabularyDTO;
import com.lorrezo.game.GameActivity;
import com.lorrezo.model.UserDatabaseHelper;
import com.lorrezo.utils.HandleAudio;
import com.lorrezo.utils.KunKunUtils;
import com.lorrezo.utils.StringUtil;
import com.lorrezo.utils.dialog.DialogAddWord;
import com.lorrezo.utils.dialog.DialogMessage;
import com.lorrezo.utils.dialog.HandlerClickButton;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class YourWordActivity extends BaseActivity implements View.OnClickListener,
		AdListener, VocabularyAdapter.OnClickListener, DialogAddWord.OnclickActionPositive {
	private ListView listview;
	/**
	 * Handlers cast the entry at a clicked position to VocabularyDTO, so anything else placed in
	 * this list would fail those casts.
	 */
	private List<Object> listVocabularyDTO;
	/**
	 * Word whose speech recording is pending: set in onClickRecord, read in onActivityResult, and
	 * kept across recreation by its word text through onSaveInstanceState.
	 */
	private VocabularyDTO VocabularyDTOCurent;
	private VocabularyAdapter VocabularyDTOAdapter;
	private NativeAd listNativeAd;
	private TextView tvNoBookmark;
	/**
	 * Request code passed to the language dialog and matched in onDialogListener to resume the
	 * translation.
	 */
	private static final int ACTION_CHOOSE_LANGUAGE = 0;

	/**
	 * Request code for the recognizer activity, matched in onActivityResult.
	 */
	private static final int RESULT_SPEECH = 102;
	/**
	 * Asks the recognizer for at most three candidate transcriptions, all of which reach
	 * checkCorrectAnswer.
	 */
	private static final int MAX_RESULT = 3;
	TextToSpeech textToSpeech;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_your_word);
		bindImageButtons();
		bindingControl();
		initTextToSpeed();
		// Must run after bindingControl, since it calls setAdapter on listview and updates
		// tvNoBookmark.
		loadData();
		// Restores the pending word by comparing the saved word text with the freshly loaded list;
		// the first equal word wins, and if none matches VocabularyDTOCurent stays null so a late
		// speech result is ignored.
		if (savedInstanceState != null) {
			String currentWord = savedInstanceState.getString("current_word");
			if (currentWord != null) {
				for (Object item : listVocabularyDTO) {
					if (item instanceof VocabularyDTO
							&& currentWord.equals(((VocabularyDTO) item).getWord())) {
						VocabularyDTOCurent = (VocabularyDTO) item;
						break;
					}
				}
			}
		}

		initNativeAds();

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (VocabularyDTOCurent != null) {
			outState.putString("current_word", VocabularyDTOCurent.getWord());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops any speech and releases the engine bound to the application context.
		if (textToSpeech != null) {
			textToSpeech.stop();
			textToSpeech.shutdown();
		}
	}

	/**
	 * Init plug in text to speech
	 */
	private void initTextToSpeed() {
		textToSpeech = new TextToSpeech(getApplicationContext(),
				new TextToSpeech.OnInitListener() {
					@Override
					public void onInit(int status) {
						// The language is set only when the engine did not report an error.
						if (status != TextToSpeech.ERROR) {
							textToSpeech.setLanguage(Locale.US);
						}

					}
				});

	}

	// Play audio PRONUNCIATION
	private void playPronunciation(String text) {
		// QUEUE_FLUSH drops any utterance still playing, so quick taps on several rows say only
		// the latest word.
		textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null);
	}

	private void initNativeAds() {
	}

	/**
	 * This function to remove all bookmark of user to data base
	 */
	final void removeAllBookMark() {
		// The database is cleared first, then the in-memory list, so the adapter and the stored
		// bookmarks both end empty.
		UserDatabaseHelper.getInstance(this).removeAllBookmark();
		listVocabularyDTO.clear();
		updateViewAdapter();
	}

	/**
	 * This function load data from local storage
	 */
	public void loadData() {
		// Replaces the list and builds a new adapter over it, so later changes to
		// listVocabularyDTO show after notifyDataSetChanged.
		listVocabularyDTO = UserDatabaseHelper.getInstance(this)
				.getAllWordBookmark();
		VocabularyDTOAdapter = new VocabularyAdapter(this, listVocabularyDTO);
		listview.setAdapter(VocabularyDTOAdapter);

		updateViewAdapter();
	}

	/**
	 * This function to binding control
	 */
	private void bindingControl() {
		this.listview = (ListView) findViewById(R.id.list_vocabulary);
		Button btnAddWord = (Button) findViewById(R.id.btn_add_word);
		Button btnGame = (Button) findViewById(R.id.btn_game);
		this.tvNoBookmark = (TextView) findViewById(R.id.tvNoBookmark);
		// set on click listenner
		btnAddWord.setOnClickListener(this);
		btnGame.setOnClickListener(this);
	}

	/**
	 * This function to bind image button
	 */
	void bindImageButtons() {
		final ImageView ivZoomin = (ImageView) findViewById(R.id.iv_back);
		final ImageView ivZoomout = (ImageView) findViewById(R.id.iv_delete_lesson);

		ivZoomin.setOnClickListener(this);
		ivZoomout.setOnClickListener(this);
	}

	/**
	 * Raises the star count of the word when a recognized answer is correct
	 * and returns the new star count, or 0 when it did not improve.
	 */
	public int checkCorrectAnswer(VocabularyDTO vocabularyDTO, List<String> answers) {
		// Example: the word has 2 stars; if checkCorrect raises it to 3, the word is saved and 3
		// returned; if it stays 2, nothing is written and 0 returned.
		int star = vocabularyDTO.getStar();
		vocabularyDTO.checkCorrect(answers);
		if (star < vocabularyDTO.getStar()) {
			UserDatabaseHelper.getInstance(this).updateVocabularyDTO(vocabularyDTO);
			return vocabularyDTO.getStar();
		}
		return 0;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_add_word:
			showDialogAddWord();
			break;
		case R.id.btn_game:
			startActivityPlayGame();
			break;
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_delete_lesson:
			showDialogConfirmDelete();
			break;
		default:
			break;
		}

	}

	/**
	 * Start activity play game if list has >= 5 word
	 */
	private void startActivityPlayGame() {
		// check size word
		if (listVocabularyDTO.size() < 5) {
			// show warning
			Toast.makeText(this, R.string.not_play_game_warnning,
					Toast.LENGTH_SHORT).show();
		} else {// open activity play game
			// Reached only with five or more words; with four, the warning toast is shown instead.
			final Intent intent = new Intent(this, GameActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * This function to create dialog
	 */
	public void showDialogAddWord() {
		// The activity is both the context and the OnclickActionPositive listener, so confirming
		// the dialog calls saveWord here.
		final DialogAddWord dialogAddWord = new DialogAddWord(this, this);
		dialogAddWord.showDialog();
	}

	/**
	 * This function to create dialog confirm delete bookmark
	 */
	public void showDialogConfirmDelete() {
		final DialogMessage dialogMessage = new DialogMessage(this);
		dialogMessage.setContentMessage(getString(R.string.confirm_delete));
		dialogMessage.setActionPositive(new HandlerClickButton() {

			@Override
			public void clickButton() {
				// Runs only when the user confirms; cancelling leaves the bookmarks untouched.
				removeAllBookMark();
			}
		});
		dialogMessage.showDialog();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case RESULT_SPEECH: {
			// All three must hold: a successful result, returned data, and a pending word, which
			// after recreation comes from the restore in onCreate.
			if (resultCode == RESULT_OK && null != data && null != VocabularyDTOCurent) {
				ArrayList<String> text = data
						.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
				// The returned star count is not used here; updateViewAdapter redraws the row with
				// the new stars.
				checkCorrectAnswer(VocabularyDTOCurent, text);
				updateViewAdapter();
			}
			break;
		}

		}
	}

	// event audio play
	@Override
	public void onClickAudioPlay(int position) {
		VocabularyDTO vocabularyDTO = (VocabularyDTO) listVocabularyDTO
				.get(position);
		// if on line pronunciation null use default
		if (StringUtil.isNullOrEmpty(vocabularyDTO.getAudio())) {
			// Falls back to text-to-speech of the word when the entry has no audio source.
			playPronunciation(vocabularyDTO.getWord());
		} else {
			// play this audio
			HandleAudio.getIns().playMedia(vocabularyDTO.getAudio(), null);
		}
	}

	// event bookmark
	@Override
	public void onClickBookmark(int position) {
		VocabularyDTO vocabularyDTO = (VocabularyDTO) listVocabularyDTO
				.get(position);
		// Unbookmarking saves the changed word and drops it from the list at the same position,
		// since this screen lists only bookmarked words; bookmarking keeps the item in place.
		if (vocabularyDTO.isBookMarkWord()) {
			vocabularyDTO.removeBookMark();
			// save bookmark in database
			UserDatabaseHelper.getInstance(this).saveBookmarVocabularyDTO(
					vocabularyDTO);
			// remove on list
			listVocabularyDTO.remove(position);
		} else {
			vocabularyDTO.bookMarkLesson();
			// save bookmark in database
			UserDatabaseHelper.getInstance(this).saveBookmarVocabularyDTO(
					vocabularyDTO);
		}

		updateViewAdapter();

	}

	@Override
	public void onClickRecord(int position) {
		// Stored before launching so onActivityResult knows which word the transcription belongs
		// to.
		VocabularyDTOCurent = (VocabularyDTO) listVocabularyDTO.get(position);
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
				RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_ONLY_RETURN_LANGUAGE_PREFERENCE,
				"en-US");
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE,
				"en-US");
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-US");
		intent.putExtra(RecognizerIntent.EXTRA_SUPPORTED_LANGUAGES,
				"en-US");
		intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
				VocabularyDTOCurent.getWord());
		intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, MAX_RESULT);

		// Start the Voice recognizer activity for the result.
		try {
			// With no recognizer installed, a toast is shown; VocabularyDTOCurent stays set to
			// this word.
			startActivityForResult(intent, RESULT_SPEECH);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(getApplicationContext(),
					R.string.speech_not_supported, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onAdLoaded(Ad ad) {
		NativeAd mNativeAd = (NativeAd) ad;
		// The loaded ad is handed to the adapter, not added to listVocabularyDTO.
		VocabularyDTOAdapter.addNativeAd(mNativeAd);
	}

	@Override
	public void onError(Ad ad, AdError error) {

	}

	@Override
	public void onClickTranslate(int position) {
		VocabularyDTO vocabularyDTO = (VocabularyDTO) listVocabularyDTO
				.get(position);
		// case not lang trans
		Bundle data = new Bundle();
		// Both keys carry the word itself, so the stored translation is identified by its word
		// text.
		data.putString("text_to_translate", vocabularyDTO.getWord());
		data.putString("id_word_translte", vocabularyDTO.getWord());
		// An empty preference means no target language is chosen yet; the dialog is then shown
		// with the bundle, which comes back through onDialogListener and continues the
		// translation.
		String langTrans = (String) KunKunUtils.getValuePreference(
				"lang_trans", "");
		if (StringUtil.isNullOrEmpty(langTrans)) {

			KunKunUtils.showChooseLangDialog(this, ACTION_CHOOSE_LANGUAGE, 0,
					data);
		} else {
			translateText(data);
		}
	}

	@Override
	public void onDialogListener(int action, int result, Object data) {
		switch (action) {
		case ACTION_CHOOSE_LANGUAGE:
			translateText((Bundle) data);
			break;

		default:

			break;
		}
	}

	private void translateText(Bundle data) {
		ActionEvent actionEvent = new ActionEvent();
		// Action 41 is the code that handleModelViewEvent and handleErrorModelViewEvent match to
		// recognise replies to this request.
		actionEvent.action = 41;
		actionEvent.sender = this;
		actionEvent.viewData = data;
		FilmController.getInstance().handleViewEvent(actionEvent);
	}

	/*
	 * This function handle when receive event from controller
	 */
	@Override
	public void handleModelViewEvent(ModelEvent modelEvent) {
		try {
			ActionEvent actionEvent = modelEvent.getActionEvent();
			switch (actionEvent.action) {
			case 41:

				String textTranslate = (String) modelEvent.getModelData();
				TranslateDTO translateDTO = new TranslateDTO();
				Bundle data = (Bundle) actionEvent.viewData;
				// The bundle echoed back in the action event gives the word that was sent, paired
				// with the returned text.
				translateDTO.id = data.getString("id_word_translte");
				translateDTO.text = data
						.getString("text_to_translate");
				translateDTO.text_trans = textTranslate;
				translateDTO.lang = (String) KunKunUtils.getValuePreference(
						"lang_trans", "");
				// Only the first word with equal text gets the new meaning and is saved; the loop
				// ends at that match.
				for (int i = 0; i < listVocabularyDTO.size(); i++) {
					VocabularyDTO vocabularyDTO = (VocabularyDTO) listVocabularyDTO
							.get(i);
					if (vocabularyDTO.getWord().equals(translateDTO.text)) {
						vocabularyDTO.setMean(translateDTO.text_trans);
						UserDatabaseHelper.getInstance(this)
								.saveBookmarVocabularyDTO(vocabularyDTO);
						break;
					}
				}

				// update view

				VocabularyDTOAdapter.notifyDataSetChanged();
				// save translate to database
				saveTranslate(translateDTO);

				break;

			default:
				break;
			}
		} catch (Exception e) {
			// Any failure in handling the reply, such as a cast of unexpected data, is printed and
			// otherwise ignored.
			e.printStackTrace();
		}

	}

	@Override
	public void handleErrorModelViewEvent(ModelEvent modelEvent) {
		try {
			ActionEvent actionEvent = modelEvent.getActionEvent();
			switch (actionEvent.action) {
			case 41:
				Toast.makeText(getBaseContext(), modelEvent.getModelMessage(),
						Toast.LENGTH_LONG).show();
				break;

			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * This function to save translate result in database
	 * 
	 * @param translateDTO
	 */
	protected void saveTranslate(TranslateDTO translateDTO) {
		try {
			Dao<TranslateDTO, String> daoAccount = UserDatabaseHelper
					.getInstance(this).getTranslateDTODao();
			// When the DAO is null, the translation is not saved and nothing is reported.
			if (daoAccount != null) {
				daoAccount.createOrUpdate(translateDTO);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean saveWord(String word, String shortMeaning) {
		String message = "";
		// The word is checked before the meaning, so only one message is shown; the boolean tells
		// DialogAddWord whether the word was saved.
		if (StringUtil.isNullOrEmpty(word)) {
			message = "Please input word";
		} else if (StringUtil.isNullOrEmpty(shortMeaning)) {
			message = "Please input meaning";
		} else {// case have input full data
			VocabularyDTO VocabularyDTO = new VocabularyDTO();
			VocabularyDTO.setWord(word);
			VocabularyDTO.short_mean = shortMeaning;
			VocabularyDTO.bookMarkLesson();
			// save new word in database
			UserDatabaseHelper.getInstance(this).saveBookmarVocabularyDTO(
					VocabularyDTO);
			// Appended at the end with no check against existing words, so the same word can
			// appear twice.
			listVocabularyDTO.add(VocabularyDTO);
			updateViewAdapter();
			return true;
		}
		KunKunUtils.showToastMessage(this, message);
		return false;
	}

	/**
	 * This function to update on textview no word
	 */
	public void updateViewAdapter() {
		VocabularyDTOAdapter.notifyDataSetChanged();
		// Shows the empty-state text only when no words remain, for example after
		// removeAllBookMark.
		if (listVocabularyDTO.size() == 0) {
			this.tvNoBookmark.setVisibility(View.VISIBLE);
		} else {
			this.tvNoBookmark.setVisibility(View.GONE);
		}
	}

	@Override
	public void onAdClicked(Ad ad) {

	}

	@Override
	public void onLoggingImpression(Ad ad) {

	}

	@Override
	public void finish() {
		// Every close, including the back icon, returns RESULT_OK with the launching intent to the
		// caller.
		setResult(RESULT_OK, getIntent());
		super.finish();
	}
}
