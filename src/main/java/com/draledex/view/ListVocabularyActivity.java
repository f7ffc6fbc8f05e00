/*
 * Shows the word list for one video passed in the launching intent under "videoDTO". Words are
 * read from the local UserDatabaseHelper store first, and FilmController is asked for them only
 * when none are stored; results come back through handleModelViewEvent or
 * handleErrorModelViewEvent, keyed by action constant. listVocabularyDTO is the list behind
 * VocabularyAdapter, and each row callback (audio, bookmark, translate, record) indexes into it by
 * position. Any change to that list is followed by updateViewAdapter or notifyDataSetChanged.
 * Pronunciation practice launches speech recognition, and onActivityResult scores the returned
 * candidates against the word remembered in VocabularyDTOCurent.
 */
package com.draledex.view;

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

import com.draledex.R;
import com.draledex.adapter.VocabularyAdapter;
import com.draledex.common.ActionEvent;
import com.draledex.common.ActionEventConstant;
import com.draledex.common.ModelEvent;
import com.draledex.controller.FilmController;
import com.draledex.dto.TranslateDTO;
import com.draledex.dto.VideoDTO;
import com.draledex.dto.VocabularyDTO;
import com.draledex.game.GameActivity;
import com.draledex.listener.OnDialogControlListener;
import com.draledex.model.UserDatabaseHelper;
import com.draledex.utils.HandleAudio;
import com.draledex.utils.KunKunUtils;
import com.draledex.utils.StringUtil;
import com.draledex.utils.dialog.DialogAddWord;
import com.draledex.utils.dialog.DialogResult;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ListVocabularyActivity extends BaseActivity implements View.OnClickListener, VocabularyAdapter.OnClickListener,
		AdListener, OnDialogControlListener, DialogAddWord.OnclickActionPositive {

	/**
	 * Sent as EXTRA_MAX_RESULTS, so the recognizer returns up to 3 candidate transcriptions, and
	 * all of them are handed to checkCorrect.
	 */
	private static final int MAX_RESULT = 3;
	private ListView listview;
	private VocabularyAdapter VocabularyDTOAdapter;
	/**
	 * Typed as Object but cast to VocabularyDTO on every read. The adapter holds this same
	 * reference, so in-place edits show after notifyDataSetChanged. loadData and the empty
	 * LOAD_LIST_VOCABULARY branch replace the reference, so both build a new adapter afterwards.
	 */
	private List<Object> listVocabularyDTO = new ArrayList<Object>();
	private VideoDTO videoDTO;
	private TextView tvNoBookmark;
	/**
	 * Request code for the speech recognizer; onActivityResult only acts on results carrying it.
	 */
	private static final int RESULT_SPEECH = 102;

	TextToSpeech textToSpeech;
	private DialogResult dialogResult;
	/**
	 * Set in onClickRecord before the recognizer starts and read in onActivityResult, because the
	 * result arrives without saying which word was practised.
	 */
	private VocabularyDTO VocabularyDTOCurent;
	private NativeAd listNativeAd;

	/**
	 * Passed as both the action and the click id of the language dialog; onDialogListener matches
	 * it to resume the pending translation.
	 */
	private static final int ACTION_CHOOSE_LANGUAGE = 9;

	private void bindingControl() {
		listview = (ListView) findViewById(R.id.lv_vocabulary);
		Button buttonBookmarkAll = (Button) findViewById(R.id.img_decline);
		Button buttonPlayGame = (Button) findViewById(R.id.img_game);
		tvNoBookmark = (TextView) findViewById(R.id.tvNoBookmark);
		buttonBookmarkAll.setOnClickListener(this);
		buttonPlayGame.setOnClickListener(this);
	}

	/**
	 * Bookmarks and saves each word one by one, then refreshes once at the end.
	 */
	private void bookmarkAllVocabualry() {
		for (int i = 0; i < listVocabularyDTO.size(); i++) {
			VocabularyDTO mVocabularyDTO = (VocabularyDTO) listVocabularyDTO
					.get(i);
			mVocabularyDTO.bookMarkLesson();
			UserDatabaseHelper.getInstance(ListVocabularyActivity.this)
					.saveBookmarVocabularyDTO(mVocabularyDTO);
		}
		// Only the marks change here, not the list size, so the empty-state text needs no update.
		VocabularyDTOAdapter.notifyDataSetChanged();
	}

	private void initNativeAds() {

	}

	/**
	 * The engine starts asynchronously. US English is selected in the callback, and only when the
	 * status is not ERROR.
	 */
	private void initTextToSpeed() {
		textToSpeech = new TextToSpeech(getApplicationContext(),
				new TextToSpeech.OnInitListener() {

					@Override
					public void onInit(int status) {
						if (status != TextToSpeech.ERROR) {
							textToSpeech.setLanguage(Locale.US);
						}
					}
				});

	}

	private void loadListVocabulary() {
		List<VocabularyDTO> listTempData = UserDatabaseHelper.getInstance(this)
				.getListVocabularyDTO(videoDTO.videoId);
		// Empty local result: the list and the adapter built in onCreate stay empty until the
		// controller's response is handled.
		if (listTempData.size() == 0) {
			// Nothing stored locally yet: request the vocabulary from the controller
			ActionEvent actionEvent = new ActionEvent();
			actionEvent.action = ActionEventConstant.LOAD_LIST_VOCABULARY;
			actionEvent.sender = this;
			actionEvent.viewData = videoDTO.videoId;
			FilmController.getInstance().handleViewEvent(actionEvent);
		} else {
			// Appends into the shared list, then attaches a fresh adapter to the ListView.
			listVocabularyDTO.addAll(listTempData);
			VocabularyDTOAdapter = new VocabularyAdapter(ListVocabularyActivity.this, listVocabularyDTO);
			listview.setAdapter(VocabularyDTOAdapter);
			updateViewAdapter();
		}
	}

	private void playPronunciation(final String word) {
		// QUEUE_FLUSH drops any speech in progress, so tapping another word interrupts the
		// previous one.
		textToSpeech.speak(word, TextToSpeech.QUEUE_FLUSH, null);
	}

	private void startActivityPlayGame() {
		// The game needs at least 5 words; with 4 the user only sees a toast. Only the video id is
		// passed on.
		if (listVocabularyDTO.size() < 5) {
			Toast.makeText(ListVocabularyActivity.this,
					R.string.error_not_enough_voca_to_play,
					Toast.LENGTH_SHORT).show();
		} else {
			Intent i = new Intent(ListVocabularyActivity.this, GameActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("video_id", videoDTO.videoId);
			i.putExtras(bundle);
			startActivity(i);
		}
	}

	private void startActivityYouWord() {
		Intent i = new Intent(ListVocabularyActivity.this,
				YourWordActivity.class);
		startActivity(i);
	}

	private void translateText(Bundle bundle) {
		ActionEvent actionEvent = new ActionEvent();
		actionEvent.action = ActionEventConstant.TRANSLATE_TEXT;
		actionEvent.sender = this;
		actionEvent.viewData = bundle;
		FilmController.getInstance().handleViewEvent(actionEvent);
	}

	/**
	 * ORMLite's createOrUpdate matches on the String id. onClickTranslate sets that id to the
	 * word, so translating the same word again overwrites the row. A SQLException is only logged.
	 */
	protected void saveTranslation(TranslateDTO translateDTO) {
		Dao<TranslateDTO, String> translate;
		try {
			translate = UserDatabaseHelper.getInstance(
					ListVocabularyActivity.this).getTranslateDTODao();
			if (translate != null) {
				translate.createOrUpdate(translateDTO);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	void bindImageButtons() {
		ImageView imageButtonBack = (ImageView) findViewById(R.id.image_back);
		ImageView imageButtonMenu = (ImageView) findViewById(R.id.im_btn_more);
		ImageView imageButtonHome = (ImageView) findViewById(R.id.image_home);
		imageButtonBack.setOnClickListener(this);
		imageButtonMenu.setOnClickListener(this);
		imageButtonHome.setOnClickListener(this);
	}

	/**
	 * Returns the new star count only when checkCorrect raised it, saving the word in that case.
	 * For example, 1 star rising to 2 saves and returns 2, while staying at 1 returns 0 with no
	 * write.
	 */
	public int checkCorrectAnswer(VocabularyDTO vocabularyDTO,
			List<String> listTempData) {
		int currentStar = vocabularyDTO.getStar();
		vocabularyDTO.checkCorrect(listTempData);
		if (currentStar < vocabularyDTO.getStar()) {
			UserDatabaseHelper.getInstance(this).updateVocabularyDTO(
					vocabularyDTO);
			return vocabularyDTO.getStar();
		} else {
			return 0;
		}

	}

	@Override
	public void finish() {
		// Every call to finish reports RESULT_OK with the launching intent back to the caller.
		setResult(RESULT_OK, getIntent());
		super.finish();
	}

	@Override
	public void handleErrorModelViewEvent(ModelEvent modelEvent) {
		try {
			int action = modelEvent.getActionEvent().action;
			switch (action) {
			case ActionEventConstant.TRANSLATE_TEXT:
				Toast.makeText(getBaseContext(), modelEvent.getModelMessage(),
						Toast.LENGTH_LONG).show();
				break;
			// If loading from the controller fails, the screen falls back to the bookmarked words.
			case ActionEventConstant.LOAD_LIST_VOCABULARY:
				loadData();
				break;

			default:
				break;
			}

		} catch (Exception ex) {
			// Failures inside the handler, including bad casts, are logged and dropped.
			ex.printStackTrace();
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleModelViewEvent(ModelEvent modelEvent) {
		try {
			ActionEvent keepActionEvent = modelEvent.getActionEvent();
			int action = keepActionEvent.action;
			switch (action) {
			// Rebuilds the request from the bundle keys set in onClickTranslate; the language
			// comes from the "lang_trans" preference at response time.
			case ActionEventConstant.TRANSLATE_TEXT:
				String translateText = (String) modelEvent.getModelData();
				TranslateDTO translateDTO = new TranslateDTO();
				Bundle bundle = (Bundle) keepActionEvent.viewData;
				translateDTO.id = bundle
						.getString("id_word_translte");
				translateDTO.text = bundle
						.getString("text_to_translate");
				translateDTO.text_trans = translateText;
				translateDTO.lang = (String) KunKunUtils
						.getValuePreference("lang_trans", "");
				// Every entry whose word equals the translated text gets the meaning and is saved,
				// so duplicate words are all updated.
				for (int i = 0; i < listVocabularyDTO.size(); i++) {
					VocabularyDTO mVocabularyDTO = (VocabularyDTO) listVocabularyDTO
							.get(i);
					if (mVocabularyDTO.getWord().equals(translateDTO.text)) {
						mVocabularyDTO.setMean(translateDTO.text_trans);
						UserDatabaseHelper.getInstance(ListVocabularyActivity.this).saveBookmarVocabularyDTO(mVocabularyDTO);
					}
				}
				VocabularyDTOAdapter.notifyDataSetChanged();
				saveTranslation(translateDTO);
				break;

			case ActionEventConstant.LOAD_LIST_VOCABULARY:
				List<VocabularyDTO> responseListVocabularyDTO = (List<VocabularyDTO>) modelEvent
						.getModelData();
				// A non-empty response is stored locally, so on the next open loadListVocabulary
				// takes the local path. An empty response replaces the list with the bookmarked
				// words.
				if (responseListVocabularyDTO.size() != 0) {
					UserDatabaseHelper.getInstance(this)
							.insertMultiVocabularyDTO(responseListVocabularyDTO);
					listVocabularyDTO.addAll(responseListVocabularyDTO);
				} else {
					listVocabularyDTO = UserDatabaseHelper.getInstance(this)
							.getAllWordBookmark();
				}
				// A new adapter is needed because the list reference may have just been replaced.
				VocabularyDTOAdapter = new VocabularyAdapter(ListVocabularyActivity.this, listVocabularyDTO);
				listview.setAdapter(VocabularyDTOAdapter);
				updateViewAdapter();
				break;

			default:
				break;
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Replaces the list with the bookmarked words. Unlike updateViewAdapter, it also sets the
	 * empty-state message text, not just its visibility.
	 */
	public void loadData() {
		listVocabularyDTO = UserDatabaseHelper.getInstance(this)
				.getAllWordBookmark();
		VocabularyDTOAdapter = new VocabularyAdapter(ListVocabularyActivity.this, listVocabularyDTO);
		listview.setAdapter(VocabularyDTOAdapter);
		if (listVocabularyDTO.size() == 0) {
			tvNoBookmark.setVisibility(View.VISIBLE);
			tvNoBookmark
					.setText(getResources()
							.getString(
									R.string.no_vocabulary_saved_lets_try_voice_command_to_increase_));
		} else {
			tvNoBookmark.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onActivityResult(int requestcode, int resultcode, Intent data) {
		super.onActivityResult(requestcode, resultcode, data);
		switch (requestcode) {
		case RESULT_SPEECH: {
			// A cancelled recognizer, a missing data intent or no selected word leaves everything
			// unchanged.
			if (resultcode == RESULT_OK && null != data && null != VocabularyDTOCurent) {
				ArrayList<String> text = data
						.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
				// The returned star count is ignored; any increase was already saved inside
				// checkCorrectAnswer.
				checkCorrectAnswer(VocabularyDTOCurent, text);
				updateViewAdapter();
			}
			break;
		}

		}
	}

	@Override
	public void onAdClicked(Ad ad) {
	}

	@Override
	public void onAdLoaded(Ad ad) {
		// The ad goes to whichever adapter is current when loading completes.
		VocabularyDTOAdapter.addNativeAd((NativeAd) ad);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.im_btn_more:
			showDialogResult();
			break;
		case R.id.image_back:
			finish();
			break;
		case R.id.image_home:
			// The home icon opens YourWordActivity.
			startActivityYouWord();
			break;
		case R.id.img_decline:
			bookmarkAllVocabualry();
			break;
		case R.id.img_game:
			startActivityPlayGame();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_vocabulary);
		bindImageButtons();
		dialogResult = new DialogResult(this);
		// Built before the intent is read, so updateViewAdapter and onAdLoaded have an adapter
		// even when no video was passed.
		VocabularyDTOAdapter = new VocabularyAdapter(ListVocabularyActivity.this, listVocabularyDTO);
		bindingControl();
		Bundle data = getIntent().getExtras();
		// Without extras or a videoDTO, no words load and textToSpeech stays null, which onDestroy
		// checks.
		if (data != null) {
			videoDTO = (VideoDTO) data.getSerializable("videoDTO");
			if (videoDTO != null) {
				initTextToSpeed();
				loadListVocabulary();
				initNativeAds();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (textToSpeech != null) {
			textToSpeech.stop();
			textToSpeech.shutdown();
		}
	}

	@Override
	public void onDialogListener(int whatActionEvent, int whatOnclick,
			Object object) {

		switch (whatActionEvent) {
		case ACTION_CHOOSE_LANGUAGE:
			// The object is the bundle built in onClickTranslate, passed through the language
			// dialog.
			Bundle bundle = (Bundle) object;
			translateText(bundle);
			break;
		default:
			break;
		}

	}

	@Override
	public void onError(Ad ad, AdError error) {
	}

	@Override
	public boolean saveWord(String stringWord, String stringMeaning) {
		VocabularyDTO mVocabularyDTO = new VocabularyDTO();
		mVocabularyDTO.setWord(stringWord);
		mVocabularyDTO.short_mean = stringMeaning;
		mVocabularyDTO.bookMarkLesson();
		UserDatabaseHelper.getInstance(ListVocabularyActivity.this)
				.saveBookmarVocabularyDTO(mVocabularyDTO);
		listVocabularyDTO.add(mVocabularyDTO);
		updateViewAdapter();
		return true;
	}

	@Override
	public void onLoggingImpression(Ad ad) {
	}

	@Override
	public void onClickAudioPlay(int pos) {
		final VocabularyDTO item = (VocabularyDTO) listVocabularyDTO.get(pos);
		// Plays the stored audio when the word has any; otherwise text-to-speech reads the word
		// aloud.
		if (StringUtil.isNullOrEmpty(item.getAudio())) {
			playPronunciation(item.getWord());
		} else
			HandleAudio.getIns().playMedia(item.getAudio(), null);
	}

	@Override
	public void onClickBookmark(int currentPos) {
		VocabularyDTO item = (VocabularyDTO) listVocabularyDTO.get(currentPos);
		if (item.isBookMarkWord()) {
			item.removeBookMark();
		} else {
			item.bookMarkLesson();
		}
		UserDatabaseHelper.getInstance(this).saveBookmarVocabularyDTO(item);
		updateViewAdapter();
	}

	/**
	 * Averages stars with integer division before the float conversion. For stars 3, 2 and 0,
	 * allStar is 5 and 5 / 3 gives 1. Words with stars above 0 count as well learned and the rest
	 * as learning. An empty list shows 0, 0, 0.
	 */
	public void showDialogResult() {
		int allStar = 0;
		float medscore = 0;
		int numwellearned = 0;
		int numlearning = 0;
		int countsize = listVocabularyDTO.size();
		if (countsize > 0) {
			for (int i = 0; i < listVocabularyDTO.size(); i++) {
				VocabularyDTO mVocabularyDTO = (VocabularyDTO) listVocabularyDTO.get(i);
				allStar += mVocabularyDTO.getStar();
				if (mVocabularyDTO.getStar() > 0) {
					numwellearned += 1;
				} else {
					numlearning += 1;
				}
			}
			medscore = allStar / countsize;
		}
		dialogResult.setResult((int) medscore, numwellearned, numlearning);
		dialogResult.showDialog();

	}

	@Override
	public void onClickTranslate(int currentPos) {
		VocabularyDTO item = (VocabularyDTO) listVocabularyDTO.get(currentPos);
		Bundle bundle = new Bundle();
		bundle.putString("text_to_translate", item.getWord());
		bundle.putString("id_word_translte", item.getWord());
		String targetLanguage = (String) KunKunUtils.getValuePreference(
				"lang_trans", "");
		if (StringUtil.isNullOrEmpty(targetLanguage)) {
			KunKunUtils.showChooseLangDialog(this,
					ACTION_CHOOSE_LANGUAGE, ACTION_CHOOSE_LANGUAGE, bundle);
		} else {
			translateText(bundle);
		}
	}

	@Override
	public void onClickRecord(int pos) {
		VocabularyDTOCurent = (VocabularyDTO) listVocabularyDTO.get(pos);
		Intent intent = new Intent(
				RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
				RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		// Every language extra asks for US English, matching the text-to-speech locale.
		intent.putExtra(
				RecognizerIntent.EXTRA_ONLY_RETURN_LANGUAGE_PREFERENCE,
				"en-US");
		intent.putExtra(
				RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, "en-US");
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-US");
		intent.putExtra(
				RecognizerIntent.EXTRA_SUPPORTED_LANGUAGES,
				"en-US");
		intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
				VocabularyDTOCurent.getWord());
		intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS,
				MAX_RESULT);
		try {
			// With no recognizer installed, a toast is shown and VocabularyDTOCurent keeps the
			// word just chosen.
			startActivityForResult(intent, RESULT_SPEECH);
		} catch (ActivityNotFoundException a) {
			Toast.makeText(
					getApplicationContext(),
					R.string.toast_voice_not_supported,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Refreshes the rows and shows the no-bookmark text only while the list is empty.
	 */
	public void updateViewAdapter() {
		VocabularyDTOAdapter.notifyDataSetChanged();
		if (listVocabularyDTO.size() == 0) {
			tvNoBookmark.setVisibility(View.VISIBLE);
		} else {
			tvNoBookmark.setVisibility(View.GONE);
		}
	}
}
