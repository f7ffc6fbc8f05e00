/*
 * Shows the vocabulary list for one video and lets the user listen to, record, translate and
 * bookmark each word. onCreate reads the VideoDTO from the intent extras and calls
 * loadListVocabulary. That method either fills the list from the local database or sends an
 * action-50 request to FilmController, whose reply comes back through handleModelViewEvent or
 * handleErrorModelViewEvent. Row callbacks from VocabularyAdapter index into listVocabularyDTO, so
 * the adapter and that list must stay the same object. The speech-recognition result is matched to
 * the word stored in VocabularyDTOCurent when the recognizer was launched.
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
import com.lorrezo.dto.VideoDTO;
import com.lorrezo.dto.VocabularyDTO;
import com.lorrezo.game.GameActivity;
import com.lorrezo.listener.OnDialogControlListener;
import com.lorrezo.model.UserDatabaseHelper;
import com.lorrezo.utils.HandleAudio;
import com.lorrezo.utils.KunKunUtils;
import com.lorrezo.utils.StringUtil;
import com.lorrezo.utils.dialog.DialogAddWord;
import com.lorrezo.utils.dialog.DialogResult;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ListVocabularyActivity extends BaseActivity
		implements View.OnClickListener, AdListener,
		VocabularyAdapter.OnClickListener, OnDialogControlListener, DialogAddWord.OnclickActionPositive {

	private NativeAd listNativeAd;
	private ListView listview;
	private VocabularyAdapter VocabularyDTOAdapter;
	private DialogResult dialogResult;

	/**
	 * Every element is cast to VocabularyDTO wherever it is read, so only VocabularyDTO objects
	 * may be added here.
	 */
	private List<Object> listVocabularyDTO = new ArrayList<Object>();
	private VideoDTO videoDTO;
	TextToSpeech t1;
	private static final int ACTION_CHOOSE_LANGUAGE = 9;
	private static final int RESULT_SPEECH = 102;

	private static final int MAX_RESULT = 3;
	private static final String KEY_CURRENT_WORD = "current_word";
	/**
	 * Word whose pronunciation is being recorded; set in onClickRecord and read in
	 * onActivityResult, and kept across recreation by its word text under KEY_CURRENT_WORD.
	 */
	private VocabularyDTO VocabularyDTOCurent;
	
	private TextView tvNoBookmark

	;
	private void bindingControl() {
		listview = (ListView) findViewById(R.id.lv_vocabulary);
		Button btnPlayGame = (Button) findViewById(R.id.btn_play_game);
		Button btnBookmark = (Button) findViewById(R.id.btn_bookmark);
		tvNoBookmark = (TextView) findViewById(R.id.tv_no_book_mark);
		
		btnBookmark.setOnClickListener(this);
		btnPlayGame.setOnClickListener(this);
	}

	/**
	 * Marks every word in the list as bookmarked and writes each one to the database, then redraws
	 * the list once at the end.
	 */
	private void bookmarkAllVocabualry() {
		for (int i = 0; i < listVocabularyDTO.size(); i++) {
			VocabularyDTO VocabularyDTO = (VocabularyDTO) listVocabularyDTO
					.get(i);
			VocabularyDTO.bookMarkLesson();
			UserDatabaseHelper.getInstance(this).saveBookmarVocabularyDTO(
					VocabularyDTO);
		}
		VocabularyDTOAdapter.notifyDataSetChanged();
	}

	private void initNativeAds() {
	}

	/**
	 * The language is set only when the engine reports a non-error init status; otherwise t1 keeps
	 * the engine default.
	 */
	private void initTextToSpeed() {
		t1 = new TextToSpeech(getApplicationContext(),
				new TextToSpeech.OnInitListener() {
					@Override
					public void onInit(int status) {
						if (status != TextToSpeech.ERROR) {
							t1.setLanguage(Locale.US);
						}
					}
				});
	}

	/**
	 * Database rows for this video are used directly; an empty result instead triggers an
	 * action-50 request whose reply builds the adapter in handleModelViewEvent.
	 */
	private void loadListVocabulary() {
		List<VocabularyDTO> listDatabase = UserDatabaseHelper.getInstance(this)
				.getListVocabularyDTO(videoDTO.videoId);
		if (listDatabase.size() == 0) {
			// nothing stored locally yet, request the list from the controller
			ActionEvent actionEvent = new ActionEvent();
			actionEvent.action = 50;
			actionEvent.sender = this;
			actionEvent.viewData = videoDTO.videoId;
			FilmController.getInstance().handleViewEvent(actionEvent);
		} else {
			listVocabularyDTO.addAll(listDatabase);
			VocabularyDTOAdapter = new VocabularyAdapter(this,
					listVocabularyDTO);
			// A fresh adapter is bound because the one built in onCreate was never attached to the
			// ListView.
			listview.setAdapter(VocabularyDTOAdapter);
			updateViewAdapter();
		}
	}

	private void playPronunciation(String text) {
		t1.speak(text, TextToSpeech.QUEUE_FLUSH, null);
	}

	/**
	 * The game needs at least five words, so a list of four or fewer only shows a toast and starts
	 * nothing.
	 */
	private void startActivityPlayGame() {
		if (listVocabularyDTO.size() < 5) {
			Toast.makeText(this, R.string.lable_play_game,
					Toast.LENGTH_SHORT).show();
			return;
		}

		Intent intent = new Intent(this, GameActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("video_id", videoDTO.videoId);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	private void startActivityYouWord() {
		Intent intent = new Intent(this, YourWordActivity.class);
		startActivity(intent);
	}

	/**
	 * Sends an action-41 request; the reply carries the translated string and arrives in
	 * handleModelViewEvent case 41 together with this bundle.
	 */
	private void translateText(Bundle bundle) {
		ActionEvent actionEvent = new ActionEvent();
		actionEvent.action = 41;
		actionEvent.sender = this;
		actionEvent.viewData = bundle;
		FilmController.getInstance().handleViewEvent(actionEvent);
	}

	/**
	 * Writes the translation with createOrUpdate, so a second translation for the same key
	 * replaces the first; an SQL failure is only printed.
	 */
	protected void saveTranslation(TranslateDTO translateDTO) {
		try {
			Dao<TranslateDTO, String> transDao = UserDatabaseHelper.getInstance(
					this).getTranslateDTODao();
			if (transDao != null) {
				transDao.createOrUpdate(translateDTO);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	void bindImageButtons() {
		ImageView imBtnHome = (ImageView) findViewById(R.id.im_btn_back);
		ImageView imBtnMore = (ImageView) findViewById(R.id.im_btn_more);
		ImageView im_your_words = (ImageView) findViewById(R.id.im_your_words);
		imBtnHome.setOnClickListener(this);
		imBtnMore.setOnClickListener(this);
		im_your_words.setOnClickListener(this);
	}

	/**
	 * Returns the new star count only when checkCorrect raised it, and saves the word only then;
	 * for example star 1 becoming 2 saves and returns 2, while star 1 staying 1 returns 0 without
	 * a write.
	 */
	public int checkCorrectAnswer(VocabularyDTO vocabularyDTO,
			List<String> mRecognized) {
		int oldStatus = vocabularyDTO.getStar();
		vocabularyDTO.checkCorrect(mRecognized);
		if (oldStatus < vocabularyDTO.getStar()) {
			UserDatabaseHelper.getInstance(this).updateVocabularyDTO(
					vocabularyDTO);
			return vocabularyDTO.getStar();
		}

		return 0;
	}

	/**
	 * Every close path, including the back image, reports RESULT_OK with the launching intent to
	 * the caller.
	 */
	@Override
	public void finish() {
		setResult(RESULT_OK, getIntent());
		super.finish();
	};

	/**
	 * A failed action-41 request only shows the model message, while a failed action-50 request
	 * falls back to the bookmarked words.
	 */
	@Override
	public void handleErrorModelViewEvent(ModelEvent modelEvent) {
		try {
			int action = modelEvent.getActionEvent().action;
			switch (action) {
			case 41:
				Toast.makeText(getBaseContext(), modelEvent.getModelMessage(),
						Toast.LENGTH_LONG).show();
				break;
			case 50:
				loadData();
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public void handleModelViewEvent(ModelEvent modelEvent) {
		try {
			ActionEvent actionEvent = modelEvent.getActionEvent();
			int action = actionEvent.action;
			switch (action) {
			case 41:
				// The request bundle from onClickTranslate supplies the word, and the model data
				// supplies its translation.
				String translate = (String) modelEvent.getModelData();
				TranslateDTO translateDTO = new TranslateDTO();
				Bundle params = (Bundle) actionEvent.viewData;
				translateDTO.id = params.getString("id_word_translte");
				translateDTO.text = params.getString("text_to_translate");
				translateDTO.text_trans = translate;
				translateDTO.lang = (String) KunKunUtils
						.getValuePreference("lang_trans", "");
				// Every list entry with the same word receives the meaning, so duplicate words are
				// all updated and saved.
				for (int i = 0; i < listVocabularyDTO.size(); i++) {
					VocabularyDTO VocabularyDTOTemp = (VocabularyDTO) listVocabularyDTO
							.get(i);
					if (VocabularyDTOTemp.getWord().equals(translateDTO.text)) {
						VocabularyDTOTemp.setMean(translateDTO.text_trans);
						UserDatabaseHelper.getInstance(this)
								.saveBookmarVocabularyDTO(VocabularyDTOTemp);
					}
				}
				VocabularyDTOAdapter.notifyDataSetChanged();
				saveTranslation(translateDTO);
				break;
			case 50:
				// A non-empty reply is stored and appended; an empty reply replaces the list with
				// all bookmarked words.
				List list = (List) modelEvent.getModelData();
				if (list.size() != 0) {
					UserDatabaseHelper.getInstance(this)
							.insertMultiVocabularyDTO(list);
					listVocabularyDTO.addAll(list);
				}else{
					listVocabularyDTO = UserDatabaseHelper.getInstance(this)
							.getAllWordBookmark();
				}

				// The adapter is rebuilt because the list reference may have just been replaced.
				VocabularyDTOAdapter = new VocabularyAdapter(this,
						listVocabularyDTO);
				listview.setAdapter(VocabularyDTOAdapter);
				updateViewAdapter();
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Replaces the list with every bookmarked word and binds a new adapter over it; an empty
	 * result shows the empty-state label with its text.
	 */
	public void loadData() {
		listVocabularyDTO = UserDatabaseHelper.getInstance(this)
				.getAllWordBookmark();
		VocabularyDTOAdapter = new VocabularyAdapter(this,
				listVocabularyDTO);
		listview.setAdapter(VocabularyDTOAdapter);
		if(listVocabularyDTO.size() == 0){
			tvNoBookmark.setVisibility(View.VISIBLE);
			tvNoBookmark.setText(getResources().getString(R.string.label_save_word_bookmark));
		}else{
			tvNoBookmark.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Only a successful recognition with data is scored; updateViewAdapter then refreshes the
		// list even when no star changed.
		case RESULT_SPEECH: {
			if (resultCode == RESULT_OK && null != data) {

				ArrayList<String> mRecognized = data
						.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
				if (VocabularyDTOCurent != null) {
					checkCorrectAnswer(VocabularyDTOCurent, mRecognized);
				}
				updateViewAdapter();
			}
			break;
		}
		}
	}

	@Override
	public void onAdClicked(Ad arg0) {

	}

	@Override
	public void onAdLoaded(Ad arg0) {
		// The ad object is cast to NativeAd and handed to the adapter.
		VocabularyDTOAdapter.addNativeAd((NativeAd) arg0);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btn_play_game:
			startActivityPlayGame();
			break;
		case R.id.btn_bookmark:
			bookmarkAllVocabualry();
			break;

		case R.id.im_btn_back:
			finish();
			break;
		case R.id.im_btn_more:
			showDialogResult();
			break;
		case R.id.im_your_words:
			startActivityYouWord();
			break;
		}
	}

	@Override
	public void onClickAudioPlay(int position) {
		VocabularyDTO vocabularyDTO = (VocabularyDTO) listVocabularyDTO
				.get(position);
		// Words without an audio path are spoken by text-to-speech; otherwise the stored audio is
		// played.
		String wordAudio = vocabularyDTO.getAudio();
		if (StringUtil.isNullOrEmpty(wordAudio)) {
			playPronunciation(vocabularyDTO.getWord());
		} else {
			HandleAudio.getIns().playMedia(wordAudio, null);
		}
	}

	@Override
	public void onClickBookmark(int position) {
		VocabularyDTO vocabularyDTO = (VocabularyDTO) listVocabularyDTO
				.get(position);
		if (vocabularyDTO.isBookMarkWord()) {
			vocabularyDTO.removeBookMark();
		} else {
			vocabularyDTO.bookMarkLesson();
		}
		// save bookmark
		UserDatabaseHelper.getInstance(this).saveBookmarVocabularyDTO(
				vocabularyDTO);
		updateViewAdapter();
	}

	@Override
	public void onClickRecord(int position) {
		// The word is kept so that onActivityResult knows which entry the recognition result
		// belongs to.
		VocabularyDTOCurent = (VocabularyDTO) listVocabularyDTO.get(position);
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
				RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_ONLY_RETURN_LANGUAGE_PREFERENCE,
				"en-US");
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, "en-US");
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-US");
		intent.putExtra(RecognizerIntent.EXTRA_SUPPORTED_LANGUAGES, "en-US");
		intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
				VocabularyDTOCurent.getWord());
		// Asks for up to three candidate transcriptions, all of which are passed to checkCorrect.
		intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, MAX_RESULT);
		try {
			startActivityForResult(intent, RESULT_SPEECH);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(getApplicationContext(),
					R.string.no_support_speech_error, Toast.LENGTH_SHORT)
					.show();
		}
	}

	@Override
	public void onClickTranslate(int position) {
		VocabularyDTO vocabularyDTO = (VocabularyDTO) listVocabularyDTO
				.get(position);
		Bundle params = new Bundle();
		String wordText = vocabularyDTO.getWord();
		params.putString("text_to_translate", wordText);
		// The word text is used as both the translation text and its id.
		params.putString("id_word_translte", wordText);

		String langTrans = (String) KunKunUtils.getValuePreference(
				"lang_trans", "");

		// With no target language chosen yet, the language dialog receives the params and later
		// forwards them through onDialogListener.
		if (StringUtil.isNullOrEmpty(langTrans)) {
			KunKunUtils.showChooseLangDialog(this, ACTION_CHOOSE_LANGUAGE,
					ACTION_CHOOSE_LANGUAGE, params);
		} else {
			translateText(params);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_vocabulary);

		bindImageButtons();
		dialogResult = new DialogResult(this);
		// An adapter exists from the start so that updateViewAdapter and onAdLoaded do not
		// dereference null before data arrives.
		VocabularyDTOAdapter = new VocabularyAdapter(this, listVocabularyDTO);
		bindingControl();
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			videoDTO = (VideoDTO) bundle.getSerializable("videoDTO");

			// Without a VideoDTO, no speech engine is created and no list is loaded.
			if (videoDTO != null) {
				initTextToSpeed();
				loadListVocabulary();
				initNativeAds();
			}
		}
		// The saved word is matched against the list as it stands right now; when the list is
		// still empty, no item matches and VocabularyDTOCurent stays null.
		if (savedInstanceState != null
				&& savedInstanceState.getString(KEY_CURRENT_WORD) != null) {
			String word = savedInstanceState.getString(KEY_CURRENT_WORD);
			for (int i = 0; i < listVocabularyDTO.size(); i++) {
				VocabularyDTO item = (VocabularyDTO) listVocabularyDTO.get(i);
				if (word.equals(item.getWord())) {
					VocabularyDTOCurent = item;
					break;
				}
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (VocabularyDTOCurent != null) {
			outState.putString(KEY_CURRENT_WORD, VocabularyDTOCurent.getWord());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// t1 exists only when a VideoDTO was present, and stopping and shutting it down releases
		// the speech engine.
		if (t1 != null) {
			t1.stop();
			t1.shutdown();
		}
	}

	@Override
	public void onDialogListener(int type, int action, Object params) {
		switch (type) {
		case ACTION_CHOOSE_LANGUAGE:
			translateText((Bundle) params);
			break;
		}
	}

	@Override
	public void onError(Ad arg0, AdError arg1) {
        
	}

	@Override
	public void onLoggingImpression(Ad arg0) {

	}

	@Override
	public boolean saveWord(String word, String mean) {
		VocabularyDTO vocabularyDTO = new VocabularyDTO();
		vocabularyDTO.setWord(word);
		vocabularyDTO.short_mean = mean;

		vocabularyDTO.bookMarkLesson();

		UserDatabaseHelper.getInstance(this).saveBookmarVocabularyDTO(
				vocabularyDTO);
		listVocabularyDTO.add(vocabularyDTO);
		updateViewAdapter();
		return true;
	}

	/**
	 * Averages the stars with integer division and counts words with and without stars; for stars
	 * 3, 0 and 2 this gives total 5/3 = 1, right 2 and notRight 1, and the size check avoids
	 * dividing by zero.
	 */
	public void showDialogResult() {
		int total = 0;
		int right = 0;
		int notRight = 0;
		if(listVocabularyDTO.size() > 0){
		for (int i = 0; i < listVocabularyDTO.size(); i++) {
			VocabularyDTO VocabularyDTO = (VocabularyDTO) listVocabularyDTO
					.get(i);
			total = total + VocabularyDTO.getStar();
				if (VocabularyDTO.getStar() > 0)
					right++;
				else
					notRight++;

			}
		total = total / listVocabularyDTO.size();
		}
		dialogResult.setResult(total, right, notRight);
		dialogResult.showDialog();
	}

	/**
	 * Redraws the rows and shows the empty-state label only when the list has no entries.
	 */
	public void updateViewAdapter() {
		VocabularyDTOAdapter.notifyDataSetChanged(); 
		tvNoBookmark.setVisibility(listVocabularyDTO.size() == 0 ? View.VISIBLE : View.GONE);
	}
}
