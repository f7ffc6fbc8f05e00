/*
 * Plays a YouTube video next to its subtitle list and lets the user listen to, speak, record,
 * translate and practice each sentence. onCreate starts the player, views, subtitle request and
 * text-to-speech. Loaded subtitles arrive in handleModelViewEvent, and once both the player and
 * subtitles exist, an auto-scroll task follows playback. Most user input ends up in onActionClick,
 * keyed by integer action codes, which moves posHighlighted, sets isModeListen and drives the
 * player. Delayed work goes through mHandler to YTBLearningActivity$1, and package-visible fields
 * are read and written directly by the listener classes and the background task.
 */
package com.draledex.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.draledex.R;
import com.draledex.adapter.ListSubtitleAdapter;
import com.draledex.common.ActionEvent;
import com.draledex.common.ActionEventConstant;
import com.draledex.common.KunKunInfo;
import com.draledex.common.ModelEvent;
import com.draledex.controller.FilmController;
import com.draledex.dto.TextTrackImpl;
import com.draledex.dto.TranslateDTO;
import com.draledex.dto.VideoDTO;
import com.draledex.dto.VocabularyDTO;
import com.draledex.listener.OnDialogControlListener;
import com.draledex.listener.OnSubtitleActionListener;
import com.draledex.model.UserDatabaseHelper;
import com.draledex.quickaction.QuickAction;
import com.draledex.utils.AdsUtil;
import com.draledex.utils.AnimateUtils;
import com.draledex.utils.HandleAudio;
import com.draledex.utils.KunKunLog;
import com.draledex.utils.KunKunUtils;
import com.draledex.utils.RecordUtils;
import com.draledex.utils.StringUtil;
import com.draledex.view.cell.PopUpTranslateView;
import com.draledex.view.cell.PracticeListeningView;
import com.draledex.view.cell.PracticeRecordView;
import com.draledex.view.cell.SpeakingResultView;
import com.facebook.ads.InterstitialAd;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayer.Provider;
import com.google.android.youtube.player.YouTubePlayerView;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class YTBLearningActivity extends YouTubeFailureRecoveryActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, OnDialogControlListener, OnSubtitleActionListener {

    /**
     * The single temporary recording file: recording, playback and deletion actions all use it,
     * and destroyVariable deletes it.
     */
    private final static String FILE_NAME_TEMP_RECORD = "temp_record";
    public final static int ACTION_CHOOSE_LANGUAGE = 9;
    public final static int CHOOSE_WORD_FROM_DIALOG = 12;

    /**
     * Passed as EXTRA_MAX_RESULTS; onActivityResult shows only the first result.
     */
    private static final int MAX_RESULT = 3;
    private static final int REQ_CODE_SPEECH_INPUT = 0;

    private static final int RECORD_ALL = -1;
    private static final int RQ_GO_TO_VOCABULARY = 0;
    private static final int NUM_SENTENCE_FOR_PRACTICE = 5;// practice one sentence in each 5 sentences

    /**
     * Message code 2: YTBLearningActivity$1 seeks to the subtitle line given in arg1 and plays.
     */
    private static final int PLAY_CONTINUE = 2;
    private static final int ADD_FAVORITE = 3;
    /**
     * Message code 4: YTBLearningActivity$1 runs onActionClick(8, obj) and then counts toward the
     * ad counter.
     */
    private static final int LISTEN_ONE_TRACK = 4;
    private static final int MY_WORDS = 5;
    private static final int NIGHT_MODE = 6;
    private static final int SHARE = 2;
    private static final int SHARE_GROUP = 4;
    private static final int SHOW_CAPTION = 0;
    private static final int SHOW_NOTES = 1;
    /**
     * 8 pauses after the highlighted line, 15 loops it, and any other value (14 is used) lets the
     * auto-scroll task follow playback.
     */
    int isModeListen;
    /**
     * When true, the auto-scroll task calls playTestMode on one line in five.
     */
    boolean isModeTest;
    /**
     * Makes the auto-scroll task loop the highlighted line, the same as isModeListen 15.
     */
    boolean isModeReplaySentence;
    /**
     * A random value from 0 to 4 drawn in onCreate; lines whose index modulo 5 equals it trigger
     * test mode.
     */
    int index_practice_mode;
    // ADS
    private InterstitialAd interstitialAd;
    /**
     * Mirrors the used_translate_word preference; while it is false, the auto-scroll task shows a
     * tap-to-word hint.
     */
    boolean isUsedWordTranslate;
    /**
     * Message code 1: YTBLearningActivity$1 pauses the video and shows the translation popup for
     * the TranslateDTO in obj.
     */
    private static final int SHOW_POPUP_TRANSLATE =1;
    /**
     * Message code 3: YTBLearningActivity$1 shows the string in obj as a toast and may animate a
     * practice button.
     */
    private static final int SHOW_TOAST_MESSAGE = 3;
    private QuickAction quickAction;
    /** views */
    private ImageView imBack;
    private ImageView imMenu;
    private TextView txtTitle;
    private FrameLayout frLearning;
    ListView listView;
    private Button btnListen;
    private Button btnSpeak;
    private Button btnTranslate;
    RelativeLayout ln_learning_view;
    private LinearLayout ln_learning_view_actions;
    private TextView tvPracticeSkills;
    private TextView tvReplaySentence;
    private TextView tvSyncSubtitle;
    private TextView tvNightMode;
    private ImageView imvPracticeSkills;
    private ImageView imvReplaySentence;
    private ImageView imvSyncSubtitle;
    private ImageView imvNightMode;
    ListSubtitleAdapter adapter;
    private int skill; // cycles through the practice actions in test mode

    /**
     * Popup with the speech result; while it is set, the back key and action 10 dismiss it instead
     * of leaving the screen.
     */
    private PopupWindow popupMessage;
    /** TTS */
    TextToSpeech t1;
    /** data */
    TextTrackImpl textTract = new TextTrackImpl();
    VideoDTO videoDTO;
    /**
     * Index of the current subtitle line, or -1 before any; most actions turn -1 into 0 before
     * using it as a list index.
     */
    int posHighlighted = -1;

    /**
     * Points from newly reached lines and practice results; returned as achieved_point by
     * backActivity, and a value above 5 marks the video as learned in onDestroy.
     */
    int learningPoint;
    PopUpTranslateView popupTranslateView;
    /**
     * Whether the scroll task scrolls the list to the highlighted row; toggled by tvSyncSubtitle.
     */
    boolean isAutoScroll = true;
    /**
     * At most one task: excecuteAsynTask creates one only while this is null, and stopAsynTask
     * cancels it and clears it.
     */
    private YTBLearningActivity$AutoScrollAsyntask asynScroll;
    /**
     * Volatile because the background loop reads it while the UI thread writes it; the loop exits
     * at its next check after this becomes true.
     */
    protected volatile boolean isAsynStopped;

    PracticeListeningView practiceListening;
    PracticeRecordView practiceRecord;

    private RecordUtils recordUtils;
    /**
     * Counter for showInterestialAds; every sixth call outside test mode loads an interstitial.
     */
    private int numSpeak;

    public boolean isVisibleWord = true;
    /**
     * Sentence given to the last speech prompt, kept so onActivityResult can show it beside the
     * recognized text.
     */
    private String videoSubItem;
    private boolean isNightMode = false;
    private YouTubePlayerView ytpv;
    /**
     * Null until onInitializationSuccess and again after destroyVariable.
     */
    YouTubePlayer ytp;

    /**
     * Created during construction on the main thread, so delayed messages run there and may touch
     * views.
     */
    private Handler mHandler = new Handler(new YTBLearningActivity$1(this));

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.abs_learning_view);
        KunKunInfo.getInstance().setAppContext(getApplicationContext());
        KunKunInfo.getInstance().setActivityContext(this);

        Bundle extras = getIntent().getExtras();
        // Without extras or a videoDTO nothing else is set up, and fields such as ytp, adapter and
        // recordUtils stay null.
        if (extras != null) {
            videoDTO = (VideoDTO) extras.getSerializable("videoDTO");
            if (videoDTO != null) {
                initYoutubePlayer();
                // The views are bound before loadSubtitle because the GET_SUBTITLE handling fills
                // listView and the practice views.
                initViewLearning();
                loadSubtitle();
                initTextToSpeed();
                recordUtils = new RecordUtils(this);

                isUsedWordTranslate = (Boolean) KunKunUtils.getValuePreference("used_translate_word",
                        false);

                // nextInt(5) yields 0 to 4, one of the possible remainders of a line index modulo
                // NUM_SENTENCE_FOR_PRACTICE.
                Random rand = new Random();
                index_practice_mode = rand.nextInt(NUM_SENTENCE_FOR_PRACTICE);
            }
        }
    }
    /**
     * Hands learningPoint back to the caller as achieved_point, then releases resources and
     * finishes.
     */
    private void backActivity() {
        Intent intent = new Intent();
        intent.putExtra("achieved_point", learningPoint);
        setResult(Activity.RESULT_OK, intent);
        destroyVariable();
        finish();
    }
    /**
     * Stops the scroll task first, then releases the player, the text-to-speech engine, the
     * subtitle list, the adapter, the view drawables and the temporary recording. Each step checks
     * its object for null, so it copes with an onCreate that set up nothing.
     */
    private void destroyVariable() {
        KunKunLog.d(KunKunLog.LOG_TAG, " destroy Variable ");
        stopAsynTask();

        if (ytp != null) {
            ytp.release();
            ytp = null;
        }
        if (ytpv != null) {
            ytpv.destroyDrawingCache();
        }
        if (t1 != null) {
            // destroy the TextToSpeech when we are finished using it. If we
            // fail to release the TTS engine, it can cause a lot of problems.
            t1.stop();
            t1.shutdown();
        }

        if (textTract != null) {
            textTract.getSubs().clear();
        }

        if (adapter != null) {
            adapter.destroy();
        }

        View view = findViewById(R.id.ln_learning_activity);
        if (view != null) {
            KunKunUtils.nullViewDrawablesRecursive(view);
        }

        if (recordUtils != null) {
            recordUtils.deleteAudioRecorded(FILE_NAME_TEMP_RECORD);
        }
        System.gc();
        System.runFinalization();
    }

    // //////////////////////////////////////////INITIAL//////////////////////////////////////////
    private void initYoutubePlayer() {
        ytpv = (YouTubePlayerView) findViewById(R.id.ytp_view);
        ytpv.requestFocus();
        // This activity is passed as the listener, so the result arrives in
        // onInitializationSuccess or onInitializationFailure.
        ytpv.initialize(getResources().getString(R.string.DEVELOPERKEY), this);
    }

    private void initViewLearning() {

        ln_learning_view = (RelativeLayout) findViewById(R.id.ln_power_view);
        frLearning = (FrameLayout) findViewById(R.id.frLearning);

        listView = (ListView) findViewById(R.id.listview);
        listView.setOnItemClickListener(this);
        btnListen = (Button) findViewById(R.id.btn_listen);
        btnListen.setOnClickListener(this);
        KunKunUtils.setColorButtonOval(btnListen, getResources().getColor(R.color.color_blue_500));
        btnSpeak = (Button) findViewById(R.id.btn_speak);
        btnSpeak.setOnClickListener(this);
        KunKunUtils.setColorButtonOval(btnSpeak, getResources().getColor(R.color.color_green_500));
        btnTranslate = (Button) findViewById(R.id.btn_translate);
        btnTranslate.setOnClickListener(this);
        KunKunUtils.setColorButtonOval(btnTranslate, getResources()
                .getColor(R.color.orange_follow_bn));

        ln_learning_view_actions = (LinearLayout) findViewById(R.id.ln_learning_view_actions);
        tvPracticeSkills = (TextView) findViewById(R.id.tv_practice_skills);
        tvPracticeSkills.setOnClickListener(this);
        imvPracticeSkills = (ImageView) findViewById(R.id.imv_practice_skills);
        tvReplaySentence = (TextView) findViewById(R.id.tv_replay_sentence);
        tvReplaySentence.setOnClickListener(this);
        imvReplaySentence = (ImageView) findViewById(R.id.imv_replay_sentence);
        tvSyncSubtitle = (TextView) findViewById(R.id.tv_sync_subtitle);
        tvSyncSubtitle.setOnClickListener(this);
        imvSyncSubtitle = (ImageView) findViewById(R.id.imv_sync_subtitle);
        tvNightMode = (TextView) findViewById(R.id.tv_night_mode);
        imvNightMode = (ImageView) findViewById(R.id.imv_night_mode);
        tvNightMode.setOnClickListener(this);

        // Applies the saved night_mode preference; this needs ln_learning_view and the night-mode
        // views found above.
        setNightMode((Boolean) KunKunUtils.getValuePreference("night_mode", false));

        practiceListening = (PracticeListeningView) findViewById(R.id.practice_listening_view);
        // The practice views and the translate popup register this activity as their listener.
        practiceListening.setListener(this);

        practiceRecord = (PracticeRecordView) findViewById(R.id.practice_record_view);
        practiceRecord.setListener(this);

        popupTranslateView = (PopUpTranslateView) findViewById(R.id.popup_translate);
        popupTranslateView.setListener(this);

    }

    // //////////////////////////////////////////ACTION//////////////////////////////////////////
    private void scrollListView(int currentPosition) {

        // Linear search for lines whose [from, to) range in milliseconds contains currentPosition;
        // each match is scrolled to and selected. For example, 5300 falls in a line spanning 5000
        // to 6000.
        for (int i = 0; i < textTract.getSubs().size(); i++) {
            TextTrackImpl.Line old = textTract.getSubs().get(i);
            if (currentPosition >= old.from && currentPosition < old.to) {
                listView.smoothScrollToPosition(i);
                listView.setSelection(i);
            }
        }
    }

    private void loadSubtitle() {
        // The GET_SUBTITLE cases of handleModelViewEvent and handleErrorModelViewEvent handle the
        // outcome of this request.
        ActionEvent event = new ActionEvent();
        event.action = ActionEventConstant.GET_SUBTITLE;
        event.sender = this;
        event.viewData = videoDTO;
        FilmController.getInstance().handleViewEvent(event);
    }

    /**
     * Showing google speech input dialog
     * */
    public void promptSpeechInput(final String video) {
        // Asks for free-form US English recognition with up to MAX_RESULT alternatives and the
        // sentence as the prompt; the answer returns in onActivityResult under
        // REQ_CODE_SPEECH_INPUT.
        Intent intentSpeech = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intentSpeech.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intentSpeech.putExtra(RecognizerIntent.EXTRA_ONLY_RETURN_LANGUAGE_PREFERENCE, "en-US");
        intentSpeech.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, "en-US");
        intentSpeech.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-US");
        intentSpeech.putExtra(RecognizerIntent.EXTRA_SUPPORTED_LANGUAGES, "en-US");
        intentSpeech.putExtra(RecognizerIntent.EXTRA_PROMPT, video);
        intentSpeech.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, MAX_RESULT);

        // Stored before launching so that onActivityResult can show the sentence next to the
        // recognized text.
        videoSubItem = video;
        KunKunLog.e(KunKunLog.LOG_TAG," promptSpeechInput video " + video );
        try {
            // A device with no recognizer throws ActivityNotFoundException, which is shown as a
            // toast.
            startActivityForResult(intentSpeech, REQ_CODE_SPEECH_INPUT);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getApplicationContext(), getString(R.string.speech_not_supported),
                    Toast.LENGTH_SHORT).show();
        }
    }

    // =====================TRANSLATE=============================
    private void translateText(Bundle bundle) {

        // The bundle carries id_word_translte and text_to_translate, which the TRANSLATE_TEXT case
        // reads back from the event to build the TranslateDTO.
        ActionEvent event = new ActionEvent();
        event.action = ActionEventConstant.TRANSLATE_TEXT;
        event.sender = this;
        event.viewData = bundle;
        FilmController.getInstance().handleViewEvent(event);

    }

    private void saveVocabularyDTO(TranslateDTO translateDTO) {
        // Bookmarks the translated text under the current video, with its meaning and target
        // language.
        VocabularyDTO vocDTO = new VocabularyDTO();
        vocDTO.setVideoId(videoDTO.videoId);
        vocDTO.setWord(translateDTO.text);
        vocDTO.short_mean = translateDTO.text_trans;
        vocDTO.lang = translateDTO.lang;
        UserDatabaseHelper.getInstance(this).saveBookmarVocabularyDTO(vocDTO);
    }

    protected void onPlaybackPosition(int millis) {

    }

    protected void saveTranslateDTO(TranslateDTO _translate) {

        try {
            Dao<TranslateDTO, String> dao = UserDatabaseHelper.getInstance(this)
                    .getTranslateDTODao();
            if (dao != null) {
                // ORMLite createOrUpdate updates the row when one with the same String id exists
                // and inserts otherwise; SQL errors are only printed.
                dao.createOrUpdate(_translate);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    // /////////////////////////////ACTION///////////////////////
    public void excecuteAsynTask() {
        // The flag is cleared before the null check; a new task is created only when none exists,
        // so repeated play and buffering events leave at most one running.
        isAsynStopped = false;
        try {
            if (asynScroll == null) {
                asynScroll = new YTBLearningActivity$AutoScrollAsyntask(this);
                asynScroll.execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected YouTubePlayer.Provider getPlayerProvider() {
        // ytpv is set in initYoutubePlayer, so this returns null if onCreate found no videoDTO.
        return ytpv;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    protected void onPause() {
        super.onPause();// Always call the superclass method first

    }

    @Override
    protected void onResume() {
        super.onResume();// Always call the superclass method first
    }

    @Override
    protected void onDestroy() {
        try {
            // More than 5 points marks the video as learned before resources are released; any
            // exception here is dropped so that super.onDestroy still runs.
            if (learningPoint > 5)
                UserDatabaseHelper.getInstance(this).updateLearnedVideo(videoDTO,
                        "L", 1);
            destroyVariable();
        } catch (Exception e) {
        }
        super.onDestroy();

    }

    /**
     * Adds the points and plays the correct sound for 1 or more, or the wrong sound for 0 or less.
     */
    public void updateListeningPoint(int point) {
        learningPoint += point;
        if (point >= 1) {
            HandleAudio.getIns(this).playMedia(R.raw.correct);
        } else {
            HandleAudio.getIns(this).playMedia(R.raw.wrong);
        }
    }

    /**
     * Same rule as updateListeningPoint, applied to speaking results.
     */
    public void updateSpeakingPoint(int point) {
        learningPoint += point;
        if (point >= 1) {
            HandleAudio.getIns(this).playMedia(R.raw.correct);
        } else {
            HandleAudio.getIns(this).playMedia(R.raw.wrong);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {

            case REQ_CODE_SPEECH_INPUT: {
                // A cancelled recognition or missing data shows nothing.
                if (resultCode == RESULT_OK && null != data) {
                    ArrayList<String> result = data
                            .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    final SpeakingResultView speakingResultView = new SpeakingResultView(
                            getBaseContext());
                    speakingResultView.setListener(this);
                    String sub = data.getStringExtra(RecognizerIntent.EXTRA_PROMPT);
                    KunKunLog.e(KunKunLog.LOG_TAG, " sub video " + sub);
                    // EXTRA_RESULTS is ordered by confidence, so the most likely result is shown
                    // beside videoSubItem.
                    speakingResultView.updateData(videoSubItem, result.get(0));
                    speakingResultView.setOnClickListener(new YTBLearningActivity$7(this));
                    ViewGroup viewGroup = (ViewGroup) findViewById(android.R.id.content);
                    // The first child of the content frame is the layout root, used only as the
                    // anchor for the centered popup.
                    ViewGroup hierarchy = (ViewGroup) viewGroup.getChildAt(0);
                    // Kept in popupMessage so that the back key or action 10 can dismiss it.
                    popupMessage = new PopupWindow(speakingResultView, ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    popupMessage.setContentView(speakingResultView);

                    DisplayMetrics displaymetrics = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

                    popupMessage.showAtLocation(hierarchy, Gravity.CENTER, 0, 0);

                    break;

                }
            }
        }
    }

    @Override
    public void handleModelViewEvent(ModelEvent res) {
        try {
            ActionEvent _event = res.getActionEvent();
            switch (_event.action) {

                // Only a non-empty track shows the list, builds word lists for the practice views
                // and may start the scroll task.
                case ActionEventConstant.GET_SUBTITLE: {
                    textTract = (TextTrackImpl) res.getModelData();
                    if (textTract != null && textTract.getSubs().size() > 0) {
                        KunKunLog.e(KunKunLog.LOG_TAG, "GET_SUBTITLE loaded listview "
                                + textTract.getSubs().size());
                        ln_learning_view.setVisibility(View.VISIBLE);

                        adapter = new ListSubtitleAdapter(this, videoDTO.videoId,
                                textTract.getSubs());
                        listView.setAdapter(adapter);
                        textTract.creatListWords();
                        practiceListening.setFullTextTract(textTract);
                        practiceRecord.setFullTextTract(textTract);
                        // If the player became ready first, the scroll task starts here; otherwise
                        // onPlaying starts it later.
                        if (ytp != null && asynScroll == null) {
                            KunKunLog.e(KunKunLog.LOG_TAG, "GET_SUBTITLE asyn begin ");
                            excecuteAsynTask();
                        }

                    }

                    break;
                }
                case ActionEventConstant.TRANSLATE_TEXT: {

                    // The model data is the translated text; the source text and id come back from
                    // the request bundle, and the language comes from the lang_trans preference.
                    String text = (String) res.getModelData();

                    TranslateDTO trDTO = new TranslateDTO();
                    Bundle bundle = (Bundle) _event.viewData;
                    trDTO.id = bundle.getString("id_word_translte");
                    trDTO.text = bundle.getString("text_to_translate");
                    trDTO.text_trans = text;
                    trDTO.lang = (String) KunKunUtils.getValuePreference(
                            "lang_trans", "");

                    Message message = new Message();
                    message.obj = trDTO;
                    message.what = SHOW_POPUP_TRANSLATE;
                    // Message 1 pauses the video and then shows the popup on the main thread.
                    mHandler.sendMessage(message);

                    // Saved both as a translation entry and as a vocabulary bookmark.
                    saveTranslateDTO(trDTO);
                    saveVocabularyDTO(trDTO);
                    break;
                }

                default:
                    break;
            }

        } catch (Exception e) {
            // Any exception, for example model data of an unexpected type, is printed and the
            // event is dropped.
            e.printStackTrace();
        }

    }

    @Override
    public void handleErrorModelViewEvent(ModelEvent ev) {
        try {
            switch (ev.getActionEvent().action) {

                case ActionEventConstant.TRANSLATE_TEXT: {

                    Toast.makeText(getBaseContext(), ev.getModelMessage(), Toast.LENGTH_LONG)
                            .show();
                    adapter.notifyDataSetChanged();

                    break;
                }
                case ActionEventConstant.GET_SUBTITLE: {

                    // A failed subtitle load hides the learning view and shows the error message.
                    ln_learning_view.setVisibility(View.GONE);
                    Toast.makeText(getBaseContext(), ev.getModelMessage(), Toast.LENGTH_LONG)
                            .show();
                    break;
                }

                default:
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // The back key first closes the speech result popup. Otherwise it leaves when the list is
        // on screen or there are no subtitles, and from a practice view it slides back to the
        // list, which also replays the current line through playNextSub.
        if (popupMessage != null) {
            popupMessage.dismiss();
            // Clearing the reference lets the next back press leave or return to the list.
            popupMessage = null;

        } else {
            if ((ln_learning_view != null && ln_learning_view.getVisibility() == View.VISIBLE)
                    || (textTract != null && textTract.getSubs().size() == 0)) {
                super.onBackPressed();

            } else {
                switchContentView(12);
            }
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider arg0, YouTubeInitializationResult arg1) {

    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider arg0, YouTubePlayer ytpPlayer, boolean arg2) {
        // arg2 is the API's wasRestored flag: a restored player keeps its video, so loadVideo runs
        // only for a fresh player.
        ytp = ytpPlayer;
        KunKunLog.e(KunKunLog.LOG_TAG, "onInitializationSuccess ");
        if (ytp != null) {
            // Listeners are attached before the video loads so that the first onPlaying starts the
            // scroll task.
            setListener();
            if (!arg2) {
                ytp.loadVideo(videoDTO.videoId);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // A tapped row plays from that line and playback keeps following the video (action 14,
        // with arg2 as the row index).
        onActionClick(14, arg2);
    }

    @Override
    public void onActionClick(int action, Object obj) {

        if (posHighlighted == -1)
            posHighlighted = 0;
        // Every action needs the player; before initialization or after release, all actions are
        // dropped.
        if (ytp == null)
            return;
        // Actions 8, 14 and 15 start playback themselves, so only the other actions pause first.
        if (action != 15 && action != 8 && action != 14) {
            ytp.pause();
        }
        TextTrackImpl.Line line;
        switch (action) {
            // Plays one line (obj is its index) and sets isModeListen 8, so the scroll task pauses
            // once playback passes the line end plus 200 ms.
            case 8:
                posHighlighted = (Integer) obj;
                adapter.setPosHighlighted(posHighlighted);
                isModeListen = 8;
                line = textTract.getSubs().get(posHighlighted);
                ytp.seekToMillis((int) (line.from));
                ytp.play();
                KunKunUtils.logFBAnalytic(this, "Listen");
                break;
            // A line with vocabulary opens the listening quiz; a line without vocabulary just
            // plays. isModeListen 14 is set after the nested call so that playback continues past
            // the line.
            case 0:
                KunKunUtils.logFBAnalytic(this, "Practice Listening");
                line = (TextTrackImpl.Line) obj;
                if (TextTrackImpl.getVocaFromText(line.text).size() > 0) {
                    // test listening
                    switchContentView(0);
                    practiceListening.generateQuestion(line);
                    showInterestialAds();
                } else {
                    // listen only
                    onActionClick(8, line.id);
                    isModeListen = 14;
                }

                break;
            // Plays from the given line index and lets the scroll task follow playback.
            case 14:
                isModeListen = 14;
                posHighlighted = (Integer) obj;
                adapter.setPosHighlighted(posHighlighted);
                line = textTract.getSubs().get(posHighlighted);
                ytp.seekToMillis((int) (line.from));
                ytp.play();
                KunKunUtils.logFBAnalytic(this, "Listen");
                break;
            case 12: {
                switchContentView(12);
            }
                break;
            // Closes the speech result popup if it is shown.
            case 10:
                if (popupMessage != null) {
                    popupMessage.dismiss();
                    popupMessage = null;
                }
                break;
            // Loops the highlighted line: the scroll task seeks back to its start each time
            // playback passes its end plus 200 ms. obj must be an Integer, but the line used is
            // posHighlighted.
            case 15:
                ((Integer) obj).intValue();
                isModeListen = 15;
                line = textTract.getSubs().get(posHighlighted);
                ytp.seekToMillis((int) (line.from));
                ytp.play();
                KunKunUtils.logFBAnalytic(this, "Listen");
                break;

            // Stops playing the recording and deletes the temporary file.
            case 7:
                ((Integer) obj).intValue();
                recordUtils.stopPlayingAudio();
                recordUtils.deleteAudioRecorded(FILE_NAME_TEMP_RECORD);

                break;
            // Starts recording into FILE_NAME_TEMP_RECORD; case 5 stops the recording and case 6
            // plays it back.
            case 2:
                ((Integer) obj).intValue();
                recordUtils.recordAudio(FILE_NAME_TEMP_RECORD);
                KunKunUtils.logFBAnalytic(this, "Record");
                break;
            case 5:
                recordUtils.stopRecord();
                break;
            // Speaks obj through the text-to-speech engine.
            case 17:
                playPronunciation((String) obj);

                break;

            // Opens the recording practice view for the given line and counts toward the ad
            // counter.
            case 11:
                KunKunUtils.logFBAnalytic(this, "Practice Record");
                switchContentView(11);
                TextTrackImpl.Line old = (TextTrackImpl.Line) obj;
                practiceRecord.updateData(old);
                showInterestialAds();
                break;
            // Defers listening by 1.5 s through message 4, which then runs action 8 with the same
            // obj.
            case 18:

                Message message = new Message();
                message.what = LISTEN_ONE_TRACK;
                message.obj = obj;
                mHandler.sendMessageDelayed(message, 1500);
                break;
            case 6:
                ((Integer) obj).intValue();
                recordUtils.playAudioRecorded(this, obj, FILE_NAME_TEMP_RECORD);
                break;
            // Pauses the video; playTestMode uses this for the writing test.
            case 16:
                if (ytp != null) {
                    ytp.pause();
                }
                break;
            // Replays the highlighted line after 1 s through playNextSub.
            case 19:
                playNextSub(posHighlighted);

                break;
            // Starts speech recognition with obj, quotes removed, as the prompt.
            case 1:
                KunKunUtils.logFBAnalytic(this, "Speak");
                promptSpeechInput(KunKunUtils.removeQuotes((String)obj));
                break;
            // Without a saved target language, the language dialog opens with the bundle, and
            // onDialogListener translates it on ACTION_CHOOSE_LANGUAGE; otherwise translation
            // starts at once.
            case 3:
                KunKunUtils.logFBAnalytic(this, "Translate");
                showInterestialAds();
                String lang = (String) KunKunUtils.getValuePreference("lang_trans",
                        "");
                if (StringUtil.isNullOrEmpty(lang)) {
                    KunKunUtils.showChooseLangDialog(this, ACTION_CHOOSE_LANGUAGE, ACTION_CHOOSE_LANGUAGE,
                            obj);
                } else {
                    translateText((Bundle) obj);
                }
                break;
            // Single-word translation: the word serves as both id and text, and saving
            // used_translate_word stops the tap-to-word hint.
            case 4:
                isUsedWordTranslate = true;
                KunKunUtils.putValuePreference("used_translate_word", isUsedWordTranslate);
                Bundle bundle = new Bundle();
                bundle.putString("text_to_translate", (String) obj);
                bundle.putString("id_word_translte", (String) obj);
                lang = (String) KunKunUtils.getValuePreference("lang_trans", "");
                if (StringUtil.isNullOrEmpty(lang)) {
                    KunKunUtils.showChooseLangDialog(this, ACTION_CHOOSE_LANGUAGE, ACTION_CHOOSE_LANGUAGE,
                            bundle);
                } else {
                    translateText(bundle);
                }
                break;

            default:
                break;
        }

    }

    /**
     * delay to play next sub
     *
     * @param currentTime index of the subtitle line to play
     */
    private void playNextSub(int currentTime) {
        if (posHighlighted == -1)
            posHighlighted = 0;
        // The line index travels in arg1, and YTBLearningActivity$1 acts on it after 1000 ms.
        Message message = new Message();
        message.what = PLAY_CONTINUE;
        message.arg1 = currentTime;
        mHandler.sendMessageDelayed(message, 1000);
    }

    /**
     * Runs one practice step on the line before the highlighted one. By skill: 0 is record, 1 is
     * the writing pause, 2 is listening (writing if the line has no vocabulary), and 3 is
     * speaking.
     */
    final void playTestMode() {
        // At posHighlighted 0 there is no previous line.
        if (posHighlighted < 1)
            return;
        String text;
        // Reduced before use and incremented after, so successive calls cycle 0, 1, 2, 3, 0; for
        // example, skill 6 becomes 2.
        skill %= 4;
        TextTrackImpl.Line old = textTract.getSubs().get(posHighlighted - 1);

        switch (skill) {
            case 0:
                onActionClick(11, old);
                text = this.getResources().getString(R.string.test_record);

                break;
            case 1:
                onActionClick(16, old);
                text = this.getResources().getString(R.string.test_writting);

                break;
            case 2:
                List<String> list = TextTrackImpl.getVocaFromText(old.text);
                if (list.size() > 0) {
                    onActionClick(0, old);
                    text = this.getResources().getString(R.string.test_listening);
                } else {
                    onActionClick(16, old);
                    text = this.getResources().getString(R.string.test_writting);
                }
                break;
            default:
                onActionClick(11, old);
                text = this.getResources().getString(R.string.test_speaking);

                break;
        }
        // Message 3 shows the toast 1 s later and animates the matching practice button.
        showToastMessageDelayed(text);
        skill++;
    }
    private void showInfoTabOnWord() {
        // Shows the tap-to-word hint for only the first five calls, counted in the
        // info_display_dictionary preference.
        int count = (Integer) KunKunUtils.getValuePreference("info_display_dictionary", 0);
        if (count < 5) {
            KunKunUtils.showToastMessage(this, getString(R.string.infomation_for_tap_to_word));
            count++;
            KunKunUtils.putValuePreference("info_display_dictionary", count);
        }

    }

    private void showDialogAutoCaption() {
        // Only for videos whose truesubs is false, and only once, remembered in
        // is_showed_auto_caption.
        if (!videoDTO.truesubs) {
            boolean isShowd = (Boolean) KunKunUtils.getValuePreference("is_showed_auto_caption",
                    false);
            if (!isShowd) {
                KunKunUtils.showDialog(this, getString(R.string.message_open_auto_caption), "Ok");
                KunKunUtils.putValuePreference("is_showed_auto_caption", true);
            }
        }
    }

    private void showToastMessageDelayed(String message) {
        Message msg = new Message();
        msg.what = SHOW_TOAST_MESSAGE;
        msg.obj = message;
        mHandler.sendMessageDelayed(msg, 1000);
    }

    private void setListener() {
        // YTBLearningActivity$2 resets the highlight when the video ends; YTBLearningActivity$3
        // starts and stops the scroll task with playback.
        ytp.setPlayerStateChangeListener(new YTBLearningActivity$2(this));
        ytp.setPlaybackEventListener(new YTBLearningActivity$3(this));
    }
    public void stopAsynTask() {
        // The flag ends the loop at its next check; cancel(true) interrupts a sleeping loop, whose
        // InterruptedException is caught before the flag is seen. Clearing the reference lets
        // excecuteAsynTask create a fresh task, since an AsyncTask runs only once.
        isAsynStopped = true;
        if (asynScroll != null) {
            asynScroll.cancel(true);
            asynScroll = null;
        }
    }

    private void initTextToSpeed() {
        // Initialization is asynchronous; YTBLearningActivity$4 sets the language when it
        // completes.
        t1 = new TextToSpeech(getApplicationContext(), new YTBLearningActivity$4(this));

    }

    private void playPronunciation(String text) {
        // QUEUE_FLUSH drops any speech still queued.
        t1.speak(text, TextToSpeech.QUEUE_FLUSH, null);
    }

    private boolean isTest(int currentPosition) {
        // True only for a line with vocabulary and more than 7 space-separated words; for example,
        // an 8-word line with vocabulary qualifies, and -1 means there is no line.
        if (currentPosition == -1)
            return false;
        TextTrackImpl.Line old = textTract.getSubs().get(currentPosition);
        List<String> list = TextTrackImpl.getVocaFromText(old.text);
        if (list.size() == 0)
            return false;
        String[] items = old.text.split(" ");
        return items.length > 7;
    }

    private void initDialogListVocabulary(List<String> list) {

        // Single-choice list of the given words; picking one opens the detail dialog of
        // YTBLearningActivity$6, and cancel closes the list.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Set the dialog title
        builder.setIcon(R.drawable.ic_dialog_vocabulary);
        builder.setTitle("List Vocabularies");
        final ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this,
                android.R.layout.select_dialog_singlechoice);
        for (int i = 0; i < list.size(); i++) {
            adapter1.add(list.get(i));
        }
        builder.setNegativeButton("cancel", new YTBLearningActivity$5(this));
        // Specify the list array and the listener through which to receive
        // callbacks when items are selected
        builder.setAdapter(adapter1, new YTBLearningActivity$6(this, adapter1));
        builder.show();
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientation = getResources().getConfiguration().orientation;
    }

    private void initSubActions() {
    }

    private void switchContentView(int action) {
        // Cases 0 and 11 hide the other practice view and slide the list out and the chosen
        // practice view in. Case 12 slides out the visible practice view (the record view if
        // neither is visible), sets isModeListen to 14 and replays the current line. Case 13 hides
        // all three.
        switch (action) {
            case 0:
                practiceRecord.setVisibility(View.GONE);
                AnimateUtils.slideOutToLeft(this, ln_learning_view);
                AnimateUtils.slideInFromRight(this, practiceListening);
                break;
            case 11:
                practiceListening.setVisibility(View.GONE);
                AnimateUtils.slideOutToLeft(this, ln_learning_view);
                AnimateUtils.slideInFromRight(this, practiceRecord);
                break;
            case 12:
                isModeListen = 14;
                AnimateUtils.slideOutToRight(this,
                        practiceListening.getVisibility() == View.VISIBLE ? practiceListening : practiceRecord);
                AnimateUtils.slideInFromLeft(this, ln_learning_view);
                playNextSub(posHighlighted);
                break;
            case 13:
                practiceRecord.setVisibility(View.GONE);
                practiceListening.setVisibility(View.GONE);
                ln_learning_view.setVisibility(View.GONE);
                break;
        }

    }

    @Override
    public void onDialogListener(int action_dialog, int index, Object obj) {
        switch (action_dialog) {
            // The language dialog hands back the pending translation bundle.
            case ACTION_CHOOSE_LANGUAGE:
                translateText((Bundle) obj);
                break;
        }
    }

    final void showInterestialAds() {
        // With ads enabled, every call counts; calls 6, 12, 18 and so on load an interstitial,
        // except in test mode, where they are counted but skipped.
        if (!KunKunInfo.NO_ADS) {
            numSpeak++;
            if (numSpeak % 6 == 0 && !isModeTest) {

                AdsUtil.getInstance(this).loadFBInterestialAd(R.string.fb_interstitial_placement_id);
            }
        }
    }

    @Override
    public void onClick(View v) {

        if (posHighlighted == -1)
            posHighlighted = 0;

        // btnListen, btnSpeak and btnTranslate map to actions 0, 11 and 3.
        if (v == btnListen) {
            TextTrackImpl.Line line = textTract.getSubs().get(posHighlighted);
            onActionClick(0, line);
        } else if (v == btnSpeak) {
            TextTrackImpl.Line line = textTract.getSubs().get(posHighlighted);
            onActionClick(11, line);
        } else if (v == btnTranslate) {
            Bundle bundle = new Bundle();
            bundle.putString("id_word_translte", videoDTO.videoId + "_" + posHighlighted);
            bundle.putString(
                    "text_to_translate",
                    KunKunUtils.removeQuotes(textTract.getSubs().get(posHighlighted).text));

            onActionClick(3, bundle);

        } else if (v == tvPracticeSkills) {
            // Test mode only takes effect in the scroll task's progress update.
            isModeTest = !isModeTest;// switch mode play
            if (isModeTest) {
                if (posHighlighted == -1) {
                    posHighlighted = 0;
                }
                KunKunUtils.showToastMessage(YTBLearningActivity.this, getResources().getString(
                        R.string.mode_practice));
                tvPracticeSkills.setTextColor(getResources().getColor(R.color.orange_follow_bn));
                imvPracticeSkills.setImageResource(R.drawable.ic_action_practice_enable);
            } else {
                tvPracticeSkills.setTextColor(getResources().getColor(R.color.gray_filter_bn));
                imvPracticeSkills.setImageResource(R.drawable.ic_action_practice_disable);
            }

        } else if (v == tvReplaySentence) {
            // Turning replay on loops the current line through action 15; turning it off sets
            // isModeListen 14 so that playback continues.
            isModeReplaySentence = !isModeReplaySentence;
            if (isModeReplaySentence) {
                if (posHighlighted == -1) {
                    posHighlighted = 0;
                }
                tvReplaySentence.setTextColor(getResources().getColor(R.color.orange_follow_bn));
                imvReplaySentence.setImageResource(R.drawable.ic_action_repeat_enable);
                isModeListen = 15;
                onActionClick(15, posHighlighted);
            } else {
                isModeListen = 14;
                tvReplaySentence.setTextColor(getResources().getColor(R.color.gray_filter_bn));
                imvReplaySentence.setImageResource(R.drawable.ic_action_repeat_disable);
            }
        } else if (v == tvSyncSubtitle) {
            // With auto-scroll off, the highlight still updates; only the list scrolling stops.
            isAutoScroll = !isAutoScroll;
            if (isAutoScroll) {
                tvSyncSubtitle.setTextColor(getResources().getColor(R.color.orange_follow_bn));
                imvSyncSubtitle.setImageResource(R.drawable.ic_action_caption_enable);
            } else {
                tvSyncSubtitle.setTextColor(getResources().getColor(R.color.gray_filter_bn));
                imvSyncSubtitle.setImageResource(R.drawable.ic_action_caption_disable);
            }
        } else if (v == tvNightMode) {
            // The saved value holds the night state; the adapter exists only once subtitles have
            // loaded. The toggled value is applied to the views and then saved.
            boolean nightMode = !(Boolean) KunKunUtils.getValuePreference("night_mode", false);
            if (adapter != null)
                adapter.setIsNightMode(nightMode);
            setNightMode(nightMode);
            KunKunUtils.putValuePreference("night_mode", nightMode);
        }
    }

    /**
     * Colors the learning view and the night-mode toggle; onClick colors the subtitle rows through
     * the adapter.
     */
    private void setNightMode(boolean isNightMode) {
        if (isNightMode) {
            ln_learning_view.setBackgroundColor(getResources().getColor(R.color.night_background));
            tvNightMode.setTextColor(getResources().getColor(R.color.orange_follow_bn));
            imvNightMode.setImageResource(R.drawable.ic_action_star_selected);
        } else {
            ln_learning_view.setBackgroundColor(getResources().getColor(R.color.day_background));
            tvNightMode.setTextColor(getResources().getColor(R.color.gray_filter_bn));
            imvNightMode.setImageResource(R.drawable.ic_action_star);
        }
    }

}
