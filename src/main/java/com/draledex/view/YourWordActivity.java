/*
 * Shows the user's bookmarked vocabulary as a list and lets them add words, clear all bookmarks,
 * hear a word, practise saying it, translate it or start a game. loadData reads the bookmarked
 * words from UserDatabaseHelper into listVocabularyDTO, and the adapter is built on that same
 * list, so each later add or removal changes the list in place and then calls updateViewAdapter. A
 * translation is sent to FilmController as an ActionEvent carrying a Bundle, and
 * handleModelViewEvent reads that Bundle back to store the meaning. Speech practice runs as a
 * separate recognizer activity, with VocabularyDTOCurent holding the word between onClickRecord
 * and onActivityResult.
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
import com.draledex.dto.VocabularyDTO;
import com.draledex.game.GameActivity;
import com.draledex.model.UserDatabaseHelper;
import com.draledex.utils.HandleAudio;
import com.draledex.utils.KunKunUtils;
import com.draledex.utils.StringUtil;
import com.draledex.utils.dialog.DialogAddWord;
import com.draledex.utils.dialog.DialogAddWord.OnclickActionPositive;
import com.draledex.utils.dialog.DialogMessage;
import com.draledex.utils.dialog.HandlerClickButton;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class YourWordActivity extends BaseActivity implements View.OnClickListener,
        VocabularyAdapter.OnClickListener, OnclickActionPositive, AdListener {

    private ListView listview;

    private VocabularyAdapter VocabularyDTOAdapter;

    /**
     * Items are cast to VocabularyDTO wherever they are read, and the adapter shares this
     * instance, so in-place edits appear after notifyDataSetChanged.
     */
    private List<Object> listVocabularyDTO;

    /**
     * Sent as EXTRA_MAX_RESULTS, so the recognizer returns up to three candidate phrases for
     * checkCorrect to compare.
     */
    private final static int MAX_RESULT = 3;

    /**
     * Request code that onActivityResult matches to tell speech results apart from other returned
     * activities.
     */
    private final static int RESULT_SPEECH = 102;

    /**
     * Set in onClickRecord before the recognizer starts and read when its result returns;
     * onActivityResult skips scoring while it is null.
     */
    private VocabularyDTO VocabularyDTOCurent;

    private TextView tvNoBookmark;

    private NativeAd listNativeAd;

    /**
     * Passed to the language dialog as its action id and matched in onDialogListener, which then
     * resumes the translation with the stored Bundle.
     */
    private final static int ACTION_CHOOSE_LANGUAGE = 0;

    private void bindingControl() {
        listview = (ListView) findViewById(R.id.lvFilm);
        Button btnAddWord = (Button) findViewById(R.id.btnAddWord);
        Button btnGame = (Button) findViewById(R.id.btnGame);
        tvNoBookmark = (TextView) findViewById(R.id.tvNoBookmark);
        btnAddWord.setOnClickListener(this);
        btnGame.setOnClickListener(this);
    }

    TextToSpeech textToSpeech;

    /**
     * Engine setup finishes asynchronously; US English is set only when init does not report
     * ERROR.
     */
    private void initTextToSpeed() {
        textToSpeech = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status != TextToSpeech.ERROR) {
                    textToSpeech.setLanguage(Locale.US);
                }
            }
        });
    }

    private void playPronunciation(String text) {
        textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null);
    }

    /**
     * Bookmarks are removed in the database first, then the shared list is cleared in place so the
     * adapter and the empty label both see zero items.
     */
    final void removeAllBookMark() {
        UserDatabaseHelper.getInstance(this).removeAllBookmark();
        listVocabularyDTO.clear();
        updateViewAdapter();
    }

    private void startActivityPlayGame() {
        // At least five saved words are needed; with four, only a toast is shown and the game is
        // not opened.
        if (listVocabularyDTO.size() < 5) {
            Toast.makeText(this, R.string.cant_play_game, Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        Intent i = new Intent(this, GameActivity.class);
        startActivity(i);
    }

    /**
     * The Bundle travels as viewData, and handleModelViewEvent later reads the word and its id
     * back from it.
     */
    private void translateText(Bundle args) {
        ActionEvent actionEvent = new ActionEvent();
        actionEvent.action = ActionEventConstant.TRANSLATE_TEXT;
        actionEvent.sender = this;
        actionEvent.viewData = args;
        FilmController.getInstance().handleViewEvent(actionEvent);
    }

    /**
     * createOrUpdate inserts or replaces by id, which onClickTranslate sets to the word itself;
     * SQL errors are printed and the save is dropped.
     */
    protected void saveTranslation(TranslateDTO translate) {
        try {
            Dao<TranslateDTO, String> word = UserDatabaseHelper
                    .getInstance(this).getTranslateDTODao();
            if (word != null) {
                word.createOrUpdate(translate);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    void setupImageButtons() {
        ImageView createImage = (ImageView) findViewById(R.id.btnOption);
        ImageView ivTrunkImage = (ImageView) findViewById(R.id.btnTrunk);
        createImage.setOnClickListener(this);
        ivTrunkImage.setOnClickListener(this);
    }

    /**
     * Scores a spoken attempt by comparing the star count before and after checkCorrect. Only a
     * rise is persisted and returned, e.g. stars 1 to 2 returns 2; no change returns 0.
     */
    public int checkCorrectAnswer(VocabularyDTO word, List<String> results) {
        int exp = 0;
        int oleStar = word.getStar();
        word.checkCorrect(results);
        if (oleStar < word.getStar()) {
            UserDatabaseHelper.getInstance(this).updateVocabularyDTO(word);
            exp = word.getStar();
        }
        return exp;
    }

    @Override
    public void finish() {
        // The caller always receives RESULT_OK with the original intent, including when the back
        // button at btnOption triggers finish.
        setResult(RESULT_OK, getIntent());
        super.finish();
    }

    @Override
    public void handleErrorModelViewEvent(ModelEvent modelEvent) {
        try {
            switch (modelEvent.getActionEvent().action) {
                case ActionEventConstant.TRANSLATE_TEXT:
                    Toast.makeText(getBaseContext(), modelEvent.getModelMessage(),
                            Toast.LENGTH_LONG).show();
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public void handleModelViewEvent(ModelEvent modelEvent) {
        try {
            ActionEvent actionEvent = modelEvent.getActionEvent();
            switch (actionEvent.action) {
                case ActionEventConstant.TRANSLATE_TEXT:

                    // The translated text is written to the first listed word whose text equals
                    // the source text and that word is saved; the translation record is stored
                    // even when no word matches. The language comes from the lang_trans
                    // preference.
                    String text = (String) modelEvent.getModelData();
                    TranslateDTO translateDTO = new TranslateDTO();
                    Bundle bundle = (Bundle) actionEvent.viewData;
                    translateDTO.id = bundle.getString("id_word_translte");
                    translateDTO.text = bundle.getString("text_to_translate");
                    translateDTO.text_trans = text;
                    translateDTO.lang = (String) KunKunUtils.getValuePreference("lang_trans", "");
                    for (int i = 0; i < listVocabularyDTO.size(); i++) {
                        VocabularyDTO vc = (VocabularyDTO) listVocabularyDTO.get(i);
                        if (vc.getWord().equals(translateDTO.text)) {
                            vc.setMean(translateDTO.text_trans);
                            UserDatabaseHelper.getInstance(this).saveBookmarVocabularyDTO(vc);
                            break;
                        }
                    }
                    VocabularyDTOAdapter.notifyDataSetChanged();
                    saveTranslation(translateDTO);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Needs bindingControl to have run first, since it uses listview and updateViewAdapter uses
     * tvNoBookmark.
     */
    public void loadData() {
        listVocabularyDTO = UserDatabaseHelper.getInstance(this).getAllWordBookmark();
        VocabularyDTOAdapter = new VocabularyAdapter(this, listVocabularyDTO);
        listview.setAdapter(VocabularyDTOAdapter);
        updateViewAdapter();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case RESULT_SPEECH: {
                // Scores only when recognition succeeded, returned data and a word was chosen; the
                // returned list holds up to MAX_RESULT candidates.
                if (resultCode == RESULT_OK && data != null && VocabularyDTOCurent != null) {
                    ArrayList<String> text = data
                            .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    checkCorrectAnswer(VocabularyDTOCurent, text);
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
    public void onAdLoaded(final Ad ad) {
        // Hands each loaded native ad to the adapter, which decides where it appears among the
        // words.
        VocabularyDTOAdapter.addNativeAd((NativeAd) ad);
    }

    @Override
    public void onClick(View view) {
        int viewID = view.getId();
        switch (viewID) {
            case R.id.btnOption:
                finish();
                break;
            case R.id.btnTrunk:
                showDialogConfirmDelete();
                break;
            case R.id.btnGame:
                startActivityPlayGame();
                break;
            case R.id.btnAddWord:
                showDialogAddWord();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClickAudioPlay(int index) {
        VocabularyDTO vc = (VocabularyDTO) listVocabularyDTO.get(index);
        // Words without an audio source are read aloud by text-to-speech; otherwise the stored
        // audio is played.
        if (StringUtil.isNullOrEmpty(vc.getAudio())) {
            playPronunciation(vc.getWord());
        } else {
            HandleAudio.getIns().playMedia(vc.getAudio(), null);
        }
    }

    @Override
    public void onClickBookmark(int index) {
        VocabularyDTO vc = (VocabularyDTO) listVocabularyDTO.get(index);
        // Removing a bookmark also removes the row at that index, since this screen lists only
        // bookmarked words; adding one leaves the row in place.
        if (vc.isBookMarkWord()) {
            vc.removeBookMark();
            UserDatabaseHelper.getInstance(this).saveBookmarVocabularyDTO(vc);
            listVocabularyDTO.remove(index);
        } else {
            vc.bookMarkLesson();
            UserDatabaseHelper.getInstance(this).saveBookmarVocabularyDTO(vc);
        }
        updateViewAdapter();
    }

    @Override
    public void onClickRecord(int index) {
        // Remembered here because the recognizer result arrives later in onActivityResult with
        // only the request code to identify it.
        VocabularyDTOCurent = (VocabularyDTO) listVocabularyDTO.get(index);
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        // Free-form US English recognition is requested, with the word shown as the prompt.
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(
                RecognizerIntent.EXTRA_ONLY_RETURN_LANGUAGE_PREFERENCE,
                "en-US");
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, "en-US");
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-US");
        intent.putExtra(RecognizerIntent.EXTRA_SUPPORTED_LANGUAGES, "en-US");
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
                VocabularyDTOCurent.getWord());
        intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, MAX_RESULT);
        try {
            startActivityForResult(intent, RESULT_SPEECH);
        } catch (ActivityNotFoundException e) {
            Toast t = Toast.makeText(getApplicationContext(),
                    R.string.error_speach_support,
                    Toast.LENGTH_SHORT);
            t.show();
        }
    }

    @Override
    public void onClickTranslate(int index) {
        VocabularyDTO VocabularyDTO = (VocabularyDTO) listVocabularyDTO.get(index);
        Bundle bundle = new Bundle();
        bundle.putString("text_to_translate", VocabularyDTO.getWord());
        // The word doubles as the translation id, so repeated translations of one word overwrite a
        // single record.
        bundle.putString("id_word_translte", VocabularyDTO.getWord());
        // With no language chosen yet, the dialog opens first and carries the Bundle;
        // onDialogListener sends it on after the choice.
        if (StringUtil.isNullOrEmpty((String) KunKunUtils.getValuePreference("lang_trans", ""))) {
            KunKunUtils.showChooseLangDialog(this, ACTION_CHOOSE_LANGUAGE, 0, bundle);
        } else {
            translateText(bundle);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: views are bound before loadData uses them, and text-to-speech starts
        // before any row can request playback.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_your_word);
        setupImageButtons();
        bindingControl();
        initTextToSpeed();
        loadData();
        initNativeAds();

    }

    private void initNativeAds() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping and shutting down releases the speech engine created in initTextToSpeed.
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
        }
    }

    @Override
    public void onDialogListener(int ACTION_TRANSLATE, int type, Object data) {
        switch (ACTION_TRANSLATE) {
            case ACTION_CHOOSE_LANGUAGE:
                translateText((Bundle) data);
                break;

            default:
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
        // The word is checked before the meaning, so an empty word reports only the word message;
        // on failure a toast shows and false is returned.
        String errorMsg = "";
        if (StringUtil.isNullOrEmpty(word)) {
            errorMsg = "Please input word";
        } else if (StringUtil.isNullOrEmpty(mean)) {
            errorMsg = "Please input meaning";
        } else {
            // A new word is bookmarked, saved and appended to the end of the list, then true is
            // returned.
            VocabularyDTO VocabularyDTO = new VocabularyDTO();
            VocabularyDTO.setWord(word);
            VocabularyDTO.short_mean = mean;
            VocabularyDTO.bookMarkLesson();
            UserDatabaseHelper.getInstance(this).saveBookmarVocabularyDTO(VocabularyDTO);
            this.listVocabularyDTO.add(VocabularyDTO);
            updateViewAdapter();
            return true;
        }
        KunKunUtils.showToastMessage(this, errorMsg);
        return false;
    }

    public void showDialogAddWord() {
        new DialogAddWord(this, this).showDialog();
    }

    /**
     * All bookmarks are cleared only when the user confirms the dialog.
     */
    public void showDialogConfirmDelete() {
        DialogMessage deleteDialog = new DialogMessage(this);
        deleteDialog.setContentMessage(getString(R.string.confirm_delete));
        deleteDialog.setActionPositive(new HandlerClickButton() {
            @Override
            public void clickButton() {
                removeAllBookMark();
            }
        });
        deleteDialog.showDialog();
    }

    public void updateViewAdapter() {
        VocabularyDTOAdapter.notifyDataSetChanged();
        // The empty-state label shows only when the list has zero items.
        tvNoBookmark.setVisibility(listVocabularyDTO.size() == 0 ? View.VISIBLE : View.GONE);
    }

}
