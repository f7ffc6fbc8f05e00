/*
 * Plays a YouTube video beside its subtitle transcript and lets the learner replay single lines,
 * record and play back their voice, check speech against a line, translate and bookmark tapped
 * words, keep a per-video note, and share or favourite the video. onCreate reads the VideoDTO from
 * the intent, builds the views, starts the player and asks FilmController for subtitles with
 * action 33; the controller replies through handleModelViewEvent, which fills the transcript. The
 * player listener and the scroll task share posHighlighted, paused and asynScroll, so a scroll
 * task is started only when none is tracked. Line playback goes through the handler: PLAY_VIDEO
 * seeks and plays, and onPlaying schedules the PAUSE_VIDEO that ends the line.
 */
package com.lorrezo.view;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.text.SpannableStringBuilder;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayer.Provider;
import com.google.android.youtube.player.YouTubePlayerView;
import com.j256.ormlite.dao.Dao;
import com.lorrezo.R;
import com.lorrezo.common.ActionEvent;
import com.lorrezo.common.KunKunInfo;
import com.lorrezo.common.ModelEvent;
import com.lorrezo.controller.FilmController;
import com.lorrezo.dto.TextTrackImpl;
import com.lorrezo.dto.TextTrackImpl.Line;
import com.lorrezo.dto.TranslateDTO;
import com.lorrezo.dto.VideoDTO;
import com.lorrezo.dto.VocabularyDTO;
import com.lorrezo.learning.fragments.FragmentLearningSteps;
import com.lorrezo.listener.OnDialogControlListener;
import com.lorrezo.listener.OnSubtitleActionListener;
import com.lorrezo.model.UserDatabaseHelper;
import com.lorrezo.quickaction.ActionItem;
import com.lorrezo.quickaction.QuickAction;
import com.lorrezo.utils.FacebookUtils;
import com.lorrezo.utils.KunKunLog;
import com.lorrezo.utils.KunKunUtils;
import com.lorrezo.utils.StringUtil;
import com.lorrezo.utils.ui.TextViewLongClickable;
import com.lorrezo.view.cell.PracticeListeningView;
import com.lorrezo.view.cell.SpeakingResultView;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class YoutubeActivity extends YouTubeFailureRecoveryActivity implements OnClickListener,
        OnItemClickListener, OnDialogControlListener, OnSubtitleActionListener {

    /**
     * Event codes that arrive as eventReceiver in onDialogListener.
     */
    public static final int ACTION_LISTEN_ONE_TRACK = 0;
    public static final int ACTION_STOP_ONE_TRACK = 2;
    public static final int ACTION_PLAY_ONE_TRACK = 3;
    public static final int ACTION_DELETE_ONE_TRACK = 4;
    public static final int ACTION_LISTEN_ALL_FROM_CLICK = 6;
    protected static final int FAVORITE_ACTION = 3;
    public static final int ACTION_DISMISS_POPUP = 7;
    public static final int ACTION_CHOOSE_LANGUAGE = 9;
    public static final int ACTION_SHOW_LIST_SUB = 13;
    public static final int CHOOSE_WORD_FROM_DIALOG = 12;
    private TextView txtTitle;
    /**
     * Directory for voice recordings; while it is null getOutputFileRecord returns an empty path.
     */
    private static File cacheRoot;
    /**
     * Message codes for handle; playVideoAtPosition sends the literal 2, which equals PLAY_VIDEO.
     */
    private static final int PAUSE_VIDEO = 1;
    private static final int PLAY_VIDEO = 2;
    /**
     * Quick-action ids; the menu passes them back as actionId to handleQuickAction.
     */
    private static final int ADD_FAVORITE = 3;

    private ImageView imBack;
    private ImageView imMenu;
    private LinearLayout lnVocabulary;
    private LinearLayout lnLearn, lnTest;
    private TextView tvPointVocabulary;
    private TextView tvPointLearn;
    private TextView tvPointTest;
    private TextView tvPointTotal;
    private String oldMes;
    private static final int SHARE = 2;
    private static final int MY_WORDS = 5;

    private static final int SHARE_GROUP = 4;
    private MediaRecorder myAudioRecorder;
    private FragmentLearningSteps frLearnSteps;
    private PopupWindow popupMessage;
    private int positionRecorded;
    /**
     * Counts dismissed speaking-result popups; showInterestialAds loads an ad on every third
     * count.
     */
    private int numSpeak;

    private static final int RECORD_ALL = -1;

    private static final int NIGHT_MODE = 6;

    private TextView tvWatch;
    private LinearLayout lnViewSteps;

    /**
     * Request code for the speech recognizer, matched in onActivityResult.
     */
    private static final int REQ_CODE_SPEECH_INPUT = 0;
    private ScrollView sv_Notes;
    private ViewSwitcher switcher;
    private Button btnSave;
    TextView myTV;
    EditText edNote;
    private Button btnCancel;

    QuickAction quickAction;
    private LinearLayout lnSave;
    private static final int SHOW_CAPTION = 0;
    private static final int SHOW_NOTES = 1;
    private ImageView imAutoScroll;
    private ImageView imPracticeListen;

    PracticeListeningView practiceListening;
    TextView tvTitleTranscript;
    private String videoSubItem;
    /**
     * Starts as an empty track and is replaced by the controller's result when action 33 returns.
     */
    TextTrackImpl textTract = new TextTrackImpl();
    private static final int RQ_GO_TO_VOCABULARY = 0;
    private static final int RQ_GO_TO_LEARNING_ACTIVITY = 1;
    
    /**
     * Number of recognition alternatives requested; only the first is displayed.
     */
    private static final int MAX_RESULT = 3;
    InterstitialAd interstitialAd;

    /**
     * Scroll task currently tracked, or null; set by handleModelViewEvent, onPlaying and
     * onBuffering, cleared by onPaused and onDestroy.
     */
    YoutubeActivity$AutoScrollAsyntask asynScroll;
    /**
     * Volatile because the scroll task reads it from its background thread; it is set true before
     * each cancel so that task's loop exits.
     */
    protected volatile boolean paused;
    /**
     * Set by onStopped; the next PLAY_VIDEO reloads the video at the line instead of seeking.
     */
    protected boolean needsReload;
    /**
     * Milliseconds after the next onPlaying at which PAUSE_VIDEO is sent; 0 means no timed pause
     * is pending.
     */
    protected long pendingDelay;
    protected TextViewLongClickable transcriptView;
    VideoDTO videoDTO;
    YouTubePlayer ytp;
    private YouTubePlayerView ytpv;
    /**
     * Index of the highlighted subtitle line, -1 for none; the scroll task searches from the index
     * after it.
     */
    int posHighlighted = -1;
    boolean isAutoScroll = true;
    public boolean isVisibleWord = true;
    private boolean isNightMode = false;

    /**
     * The handler is created with the activity on the main thread, so player calls made from these
     * messages run on the UI thread.
     */
    Handler handle = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            try {
                if (msg.what == PLAY_VIDEO) {
                    // msg.obj carries the Line, arg1 the position (0 requests a timed pause) and
                    // arg2 the line index.
                    Line line = (Line) msg.obj;
                    posHighlighted = msg.arg2;
                    if (msg.arg1 == 0) {
                        // Example: a line from 10000 to 13500 ms gives 5500 ms, so the video
                        // pauses 5.5 s after playback starts.
                        pendingDelay = timeDelayed(line);
                    }
                    // the player lost its video after being stopped, so load it again at the line
                    if (needsReload) {
                        ytp.loadVideo(videoDTO.videoId, (int) line.from);
                        needsReload = false;
                        // Returns before seek and play because loadVideo already starts at
                        // line.from; pendingDelay stays set for the onPlaying that follows.
                        return true;
                    }
                    ytp.seekToMillis((int) line.from);
                    ytp.play();
                    return true;
                }
                if (msg.what == PAUSE_VIDEO) {
                    if (ytp != null) {
                        ytp.pause();
                    }
                    isAutoScroll = true;
                    return true;
                }
                // Code 3 pauses like PAUSE_VIDEO but leaves isAutoScroll unchanged and does
                // nothing without a player.
                if (msg.what == 3 && ytp != null) {
                    ytp.pause();
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
    });
    
    /**
     * Puts a filled or empty bookmark on the left and the pronunciation icon on the right, then
     * returns isDone as given.
     */
    final boolean checkIsBookmarked(TextView txtWord, boolean isDone) {
        txtWord.setCompoundDrawablesWithIntrinsicBounds(
                isDone ? getResources().getDrawable(R.drawable.bookmark) : getResources().getDrawable(R.drawable.bookmark_empty), null, getResources().getDrawable(R.drawable.icon_pronucation), null);
        return isDone;
    }

    /**
     * delete audio record at this position
     */
    private void deleteAudioRecorded(int position) {

        try {
            String outputFile = getOutputFileRecord(position);
            File fileRecord = new File(outputFile);
            // A missing recording makes delete return false without an error.
            fileRecord.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private String getOutputFileRecord(int position) {
        String outputFile = "";
        if (cacheRoot != null) {
            // Example: video id v and position 4 give <cacheRoot>/v_4.3gp, so each line of each
            // video has one recording file.
            outputFile = cacheRoot.getAbsolutePath() + "/" + videoDTO.videoId + "_" + position + ".3gp";
        }
        return outputFile;
    }

    /**
     * Lists the given strings in a single-choice dialog; choosing one opens a second dialog that
     * shows it.
     */
    private void initDialogListVocabulary(final List<String> arrListVoc) {
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(YoutubeActivity.this);
        builderSingle.setIcon(R.drawable.ic_launcher_lorrezo);
        builderSingle.setTitle("List Vocabularies");

        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(YoutubeActivity.this,
                android.R.layout.select_dialog_singlechoice);

        for (int i = 0; i < arrListVoc.size(); i++) {
            arrayAdapter.add(arrListVoc.get(i));
        }

        builderSingle.setNegativeButton("cancel", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                String strName = arrayAdapter.getItem(which);
                AlertDialog.Builder builderInner = new AlertDialog.Builder(YoutubeActivity.this);
                builderInner.setMessage(strName);
                builderInner.setTitle("Your Selected Item is");
                builderInner.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        return;
                    }
                });
                builderInner.show();
            }
        });
        builderSingle.show();
    }

    private void initFunctionTakenote() {
        // The switcher flips between myTV, which shows the saved note, and edNote, which edits it;
        // all three note controls go through addNoteClick.
        sv_Notes = (ScrollView) findViewById(R.id.sv_note);

        switcher = (ViewSwitcher) findViewById(R.id.myswitcher);
        myTV = (TextView)findViewById(R.id.myTv);
        myTV.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addNoteClick("");
            }
        });
        edNote = (EditText)findViewById(R.id.edNote);
        lnSave = (LinearLayout) findViewById(R.id.ln_save_bottom);
        btnSave = (Button) findViewById(R.id.btn_save);
        btnSave.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                addNoteClick(edNote.getText().toString());
            }
        });

        btnCancel = (Button) findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel passes the note already shown, so leaving edit mode rewrites the same
                // text and saveNote shows no toast.
                addNoteClick(myTV.getText().toString());
            }
        });
        
        tvTitleTranscript = (TextView) findViewById(R.id.tv_title_transcript);
        tvTitleTranscript.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // transcriptView stays null until the first subtitle track reaches
                // updateTranscript.
                if (transcriptView == null)
                    return;
                if(transcriptView.getVisibility() == View.VISIBLE)
                {
                    transcriptView.setVisibility(View.GONE);
                    tvTitleTranscript.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.arrow_down), null, null, null);
                }else{
                    tvTitleTranscript.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.arrow_up), null, null, null);
                    transcriptView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void initHeader() {
        imBack = (ImageView) findViewById(R.id.im_back);
        imBack.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        txtTitle = (TextView) findViewById(R.id.tv_title_header);
        // Reads videoDTO, so onCreate calls this only after taking it from the intent.
        txtTitle.setText(videoDTO.title);
        showMenuAction();
    }

    private void initLearningSteps() {
        lnVocabulary = (LinearLayout) findViewById(com.lorrezo.R.id.ln_vocabulary);
        lnVocabulary.setOnClickListener(this);
        lnLearn = (LinearLayout) findViewById(com.lorrezo.R.id.ln_learning);
        lnLearn.setOnClickListener(this);
        lnTest = (LinearLayout) findViewById(com.lorrezo.R.id.ln_test);
        lnTest.setOnClickListener(this);

        tvPointVocabulary = (TextView) findViewById(com.lorrezo.R.id.tv_point_vocabulary);
        tvPointLearn = (TextView) findViewById(com.lorrezo.R.id.tv_point_learn);
        tvPointTest = (TextView) findViewById(com.lorrezo.R.id.tv_point_test);
        tvPointTotal = (TextView) findViewById(com.lorrezo.R.id.tv_point_total);
    }

    private void initYoutubePlayer() {
        ytpv = (YouTubePlayerView) findViewById(com.lorrezo.R.id.ytpv_player);
        ytpv.requestFocus();
        // Initialization is asynchronous: the player arrives in onInitializationSuccess, and ytp
        // stays null until then.
        ytpv.initialize(getResources().getString(com.lorrezo.R.string.DEVELOPER_KEY), this);
    }

    private void loadSubtitle() {
        ActionEvent actionEvent = new ActionEvent();
        // Action 33 requests the subtitle track; the reply reaches handleModelViewEvent, or
        // handleErrorModelViewEvent on failure, under the same action code.
        actionEvent.action = 33;
        actionEvent.sender = this;
        actionEvent.viewData = videoDTO;
        FilmController.getInstance().handleViewEvent(actionEvent);
    }

    private void loadViewData() {
        try {
            Dao<VideoDTO, String> videoDTODao = UserDatabaseHelper.getInstance(this).getVideoDTODao();
            if (videoDTODao != null) {
                // Reads the stored row for this video only to show its saved note; with no row
                // myTV keeps its layout text.
                VideoDTO returnDTO = videoDTODao.queryForId(videoDTO.videoId);
                if (returnDTO != null) {
                    myTV.setText(returnDTO.note);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private void playAudioRecorded(int position) {
        try {
            // The video is paused first so the recording plays without it.
            if (ytp != null)
                ytp.pause();
            String outputFile = getOutputFileRecord(position);
            File fileRecord = new File(outputFile);
            if (fileRecord.exists()) {
                MediaPlayer mediaPlayer = new MediaPlayer();
                // Each player releases itself when playback completes; setDataSource, prepare and
                // start must run in this order.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp.release();
                    }
                });
                mediaPlayer.setDataSource(outputFile);
                mediaPlayer.prepare();
                mediaPlayer.start();
            } else {
                Toast.makeText(this, "No record to play", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void playPronunciation(String word) {
    }

    private void recordMeAtPosition(int position) {
        try {
            String outputFile = getOutputFileRecord(position);
            // MediaRecorder needs its source, then output format, then encoder and file before
            // prepare and start; any failure is only logged.
            myAudioRecorder = new MediaRecorder();
            myAudioRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            myAudioRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            myAudioRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            myAudioRecorder.setOutputFile(outputFile);
            myAudioRecorder.prepare();
            myAudioRecorder.start();
            positionRecorded = posHighlighted;

        } catch (IllegalStateException ise) {
            ise.printStackTrace();
        } catch (Exception ioe) {
            ioe.printStackTrace();
        }

    }

    private void setListener() {
        // Needs ytp to be set; these callbacks move the flags that the handler and the scroll task
        // read.
        ytp.setPlaybackEventListener(new YouTubePlayer.PlaybackEventListener() {

            @Override
            public void onStopped() {
                KunKunLog.e(KunKunLog.LOG_TAG, " on stop ");
                needsReload = true;
            }

            @Override
            public void onSeekTo(int arg0) {
                KunKunLog.e(KunKunLog.LOG_TAG, " on Seek ");
                posHighlighted = -1;
            }

            @Override
            public void onPlaying() {
                KunKunLog.e(KunKunLog.LOG_TAG, " on play ");
                paused = false;
                posHighlighted = -1;

                // Turns a timed PLAY_VIDEO request into a pause that fires pendingDelay ms after
                // playback really starts, then clears it so later resumes play freely.
                if (pendingDelay != 0) {
                    handle.sendEmptyMessageDelayed(PAUSE_VIDEO, pendingDelay);
                    pendingDelay = 0;
                }

                // A new scroll task starts on each resume unless one is already tracked, because
                // onPaused cancels the previous one.
                if (textTract != null && textTract.getSubs().size() > 0
                        && (asynScroll == null || asynScroll.getStatus() == AsyncTask.Status.FINISHED)) {
                    try {
                        asynScroll = new YoutubeActivity$AutoScrollAsyntask(YoutubeActivity.this);
                        asynScroll.execute();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onPaused() {
                KunKunLog.e(KunKunLog.LOG_TAG, " onPaused ");
                // paused goes true before cancel because the task catches the interrupt and stops
                // only on this flag.
                paused = true;
                if (asynScroll != null) {
                    asynScroll.cancel(true);
                    asynScroll = null;
                }
            }

            @Override
            public void onBuffering(boolean arg0) {
                KunKunLog.e(KunKunLog.LOG_TAG, " buffering " + ytp.getCurrentTimeMillis());
                // Starts a task when none is tracked, even with no subtitles; an empty list fails
                // the task's loop test at once.
                if (ytp != null && asynScroll == null) {
                    KunKunLog.e(KunKunLog.LOG_TAG, "onBuffering asyn begin ");
                    // Cleared first, or a paused flag left by onPaused would end the new task
                    // immediately.
                    paused = false;
                    asynScroll = new YoutubeActivity$AutoScrollAsyntask(YoutubeActivity.this);
                    asynScroll.execute();
                }
            }
        });
    }

    /**
     * Showing google speech input dialog
     * */
    public void promptSpeechInput(String text) {

        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        // Language, preference and supported language are all en-US; the prompt shows the subtitle
        // text being practised.
        intent.putExtra(RecognizerIntent.EXTRA_ONLY_RETURN_LANGUAGE_PREFERENCE, "en-US");
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, "en-US");
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-US");

        intent.putExtra(RecognizerIntent.EXTRA_SUPPORTED_LANGUAGES, "en-US");
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, text);
        intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, MAX_RESULT);
        // Kept for onActivityResult, which pairs it with the top recognition result.
        this.videoSubItem = text;
        KunKunLog.e(KunKunLog.LOG_TAG, " promptSpeechInput video " + text);
        try {
            startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);
        } catch (ActivityNotFoundException e) {
            // Without a speech recognizer on the device a short toast is shown instead.
            Toast.makeText(getApplicationContext(), getString(R.string.speech_not_supported), Toast.LENGTH_SHORT).show();
        }
    }

    private void showDialogAutoCaption() {

        if (!videoDTO.truesubs) {
            // Shown at most once across launches, and only for videos without true subtitles; the
            // flag is stored after the first display.
            Boolean isShowed = (Boolean) KunKunUtils.getValuePreference("is_showed_auto_caption", false);
            if (!isShowed) {
                KunKunUtils.showDialog(this, getString(R.string.not_has_true_caption), "Ok");
                KunKunUtils.putValuePreference("is_showed_auto_caption", true);
            }
        }
    }

    /**
     * show dialog to choose a word of the current subtitle that replaces the given text
     */
    private void showDialogChooseWords(final String text) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final String textFull = practiceListening.txtSub.getText().toString();
        // Splits on single spaces, so punctuation stays on its word and double spaces yield empty
        // entries.
        final String[] arrWords = textFull.split(" ");
        builder.setTitle("Choose Word");
        builder.setNegativeButton("Cancel", null);

        builder.setSingleChoiceItems(arrWords, 0, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                String textForSpeak = textFull.replace(text, arrWords[which]);
                practiceListening.txtSub.setText(textForSpeak);
                KunKunUtils.setSpanWord(practiceListening.txtSub, arrWords[which], Color.BLUE);
            }
        }).show();
    }

    private void showInfoTabOnWord() {
        // Shows the tap-a-word hint on the first three calls: the stored counter goes 0, 1, 2 and
        // stops at 3.
        int displayInfo = (Integer) KunKunUtils.getValuePreference("info_display_dictionary", 0);
        if (displayInfo < 3) {
            KunKunUtils.showToastMessage(this, getString(R.string.info_tap_word));
            displayInfo++;
            KunKunUtils.putValuePreference("info_display_dictionary", displayInfo);
        }
    }
    
    private void showInterestialAds()
    {
        if (!KunKunInfo.NO_ADS) {
            // numSpeak starts at 0, so an ad loads on the 1st, 4th, 7th and later every third
            // call.
            if (numSpeak % 3 == 0) {
                loadFBInterestialAd();
            }
            numSpeak++;
        }
    }

    private void showLayoutTranslateText(final String word, final String trans, boolean isShowYandex) {
        final LinearLayout lnContent = (LinearLayout) findViewById(R.id.ln_content_vocabulary);
        lnContent.setVisibility(View.VISIBLE);
        // get word
        final TextView txtWord = (TextView) lnContent.findViewById(R.id.txt_word);
        txtWord.setText(word);
        final VocabularyDTO dto = new VocabularyDTO();
        dto.setWord(txtWord.getText().toString());
        UserDatabaseHelper userDatabaseHelper = UserDatabaseHelper.getInstance(this);
        // The first icon shows whether the word is already bookmarked.
        checkIsBookmarked(txtWord, userDatabaseHelper.isBookmarked(dto));
        txtWord.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // A release inside the left padding hits the bookmark drawable; inside the
                    // right padding, the pronunciation drawable.
                    if (event.getX() <= (txtWord.getTotalPaddingLeft())) {
                        UserDatabaseHelper userDatabaseHelper = UserDatabaseHelper.getInstance(YoutubeActivity.this);
                        // The state is read again on each tap and toggled; the saved DTO carries
                        // word, translation and video id, and the icon is redrawn with the new
                        // state.
                        boolean isBookmark = userDatabaseHelper.isBookmarked(dto);
                        final VocabularyDTO vocabularyDTO = new VocabularyDTO();
                        vocabularyDTO.setWord(word);
                        vocabularyDTO.short_mean = trans;
                        vocabularyDTO.setVideoId(videoDTO.videoId);
                        if (!isBookmark) {
                            Toast.makeText(YoutubeActivity.this, getString(R.string.let_practice_now), Toast.LENGTH_LONG).show();
                            vocabularyDTO.bookMarkLesson();
                        } else {
                            vocabularyDTO.removeBookMark();
                        }
                        userDatabaseHelper.saveBookmarVocabularyDTO(vocabularyDTO);
                        checkIsBookmarked(txtWord, !isBookmark);
                        return true;
                    } else {
                        if (event.getX() >= (txtWord.getWidth() - txtWord.getTotalPaddingRight())) {
                            playPronunciation(word);
                        }
                    }
                }
                return true;
            }
        });

        // get trans
        final TextView txtTrans = (TextView) lnContent.findViewById(R.id.txt_translate);
        txtTrans.setText(trans);

        final TextView txtYandex = (TextView) lnContent.findViewById(R.id.txt_title_yandex);

        if (!isShowYandex) {
            txtYandex.setVisibility(View.GONE);
        } else {
            txtYandex.setVisibility(View.VISIBLE);
            KunKunUtils.setTitleYandex(txtYandex);
        }

        lnContent.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                lnContent.setVisibility(View.GONE);
            }
        });

        // Consumes every touch on the panel and hides it on the first one.
        lnContent.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                lnContent.setVisibility(View.GONE);
                return true;
            }
        });
    }

    /**
     * Builds a new QuickAction on each call, so a later call replaces the menu; it lists My words,
     * Add favorite and Share.
     */
    private void showMenuAction() {
        imMenu = (ImageView) findViewById(R.id.im_menu);
        imMenu.setVisibility(View.VISIBLE);
        imMenu.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (quickAction != null)
                    quickAction.show(v);
            }
        });

        ActionItem shareItem = new ActionItem(SHARE, "Share", getResources().getDrawable(com.lorrezo.R.drawable.qa_share));
        ActionItem favoriteItem = new ActionItem(ADD_FAVORITE, "Add favorite", getResources().getDrawable(com.lorrezo.R.drawable.ic_bookmark));
        ActionItem myWords = new ActionItem(MY_WORDS, StringUtil.getString(R.string.my_words), getResources()
                .getDrawable(com.lorrezo.R.drawable.ic_book));
        // Logs whether the video has true or automatic subtitles each time the menu is built.
        KunKunUtils.logFBAnalytic(this, videoDTO.truesubs ? "TrueSub" : "AutoSub");
        quickAction = new QuickAction(this, 1);
        quickAction.addActionItem(myWords);
        quickAction.addActionItem(favoriteItem);
        quickAction.addActionItem(shareItem);

        quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {

            @Override
            public void onItemClick(QuickAction source, int pos, int actionId) {
                quickAction.getActionItem(pos);
                handleQuickAction(actionId);
            }
        });

        quickAction.setOnDismissListener(new QuickAction.OnDismissListener() {

            @Override
            public void onDismiss() {
            }
        });
    }

    private void stopRecord() {
        try {
            if (ytp != null)
                ytp.pause();
            if (myAudioRecorder != null) {
                // Stopped before release; nulling it makes a repeated stop skip the recorder.
                myAudioRecorder.stop();
                myAudioRecorder.release();
                myAudioRecorder = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final long timeDelayed(Line curr) {
        long timeTemp = 2000;
        // Line length plus a fixed 2000 ms margin.
        return (curr.to - curr.from + timeTemp);
    }

    private void translateText(Bundle bundle) {
        ActionEvent actionEvent = new ActionEvent();
        actionEvent.action = 41;
        actionEvent.sender = this;
        actionEvent.viewData = bundle;
        FilmController.getInstance().handleViewEvent(actionEvent);
    }

    private void updateTranscript(TextTrackImpl textTrackImpl, int message) {
        transcriptView = (TextViewLongClickable) findViewById(R.id.tv_transcript);
        KunKunUtils.setTypeFace(this, transcriptView);
        // Replaces the whole transcript text with the one built from the new track.
        SpannableStringBuilder text = textTrackImpl.getTranscript(message);
        transcriptView.setText(text);
        transcriptView.initOnTabWord(message, this, 4);
    }

    protected void handleQuickAction(int actionId) {
        // Ids come from the quick-action menu; MY_WORDS opens YourWordActivity.
        switch (actionId) {
        case SHARE:
            shareVideo();
            break;
        case ADD_FAVORITE:
            markFavorite();
            break;
        case SHARE_GROUP:
            break;
        case MY_WORDS:
            Intent intent = new Intent(this, YourWordActivity.class);
            startActivity(intent);
            break;
        default:
            break;
        }
    }

    protected void saveTranslation(TranslateDTO dto) {
        try {
            Dao<TranslateDTO, String> translateDTOs = UserDatabaseHelper.getInstance(this).getTranslateDTODao();
            if (translateDTOs != null) {
                translateDTOs.createOrUpdate(dto);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    protected void saveNote(String noteString) {

        try {
            KunKunUtils.logFBAnalytic(this, "SaveNote");
            Dao<VideoDTO, String> vDtoDao = UserDatabaseHelper.getInstance(this).getVideoDTODao();
            if (vDtoDao != null) {
                // The in-memory note changes even when nothing is written.
                videoDTO.note = noteString;
                // Empty notes and the placeholder text are never persisted.
                if(!"".equals(videoDTO.note) && !StringUtil.getString(R.string.intro_note).equals(videoDTO.note)){
                    vDtoDao.createOrUpdate(videoDTO);
                    // The toast shows only when the note differs from the text still on screen, so
                    // addNoteClick must call saveNote before it updates myTV.
                    if(!noteString.equals(myTV.getText().toString()))
                        Toast.makeText(this, StringUtil.getString(R.string.msg_save_note_success), Toast.LENGTH_LONG).show();
                    return;
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void addNoteClick(String text) {
        // showNext toggles between the two children, so myTV being current afterwards means
        // editing has just ended.
        switcher.showNext();

        //check switcher view
        if (switcher.getCurrentView() == myTV) {
            saveNote(text);
            myTV.setText(text);
            lnSave.setVisibility(View.GONE);
        } else {
            lnSave.setVisibility(View.VISIBLE);
            //when using default textview, clear text action.
            if (myTV.getText().toString().equals(getResources().getString(R.string.intro_note)))
                edNote.getText().clear();
            else
                edNote.setText(myTV.getText().toString());

        }
    }

    protected void shareVideo() {
        KunKunUtils.logFBAnalytic(this, "shareVideos");
        String note = myTV.getText().toString();
        // An empty or placeholder note is left out; otherwise it is prefixed with "Take note:".
        if (StringUtil.getString(R.string.intro_note).equals(note) || "".equals(note)) {
            note = "";
        } else {
            note = "Take note:" + note + "\n";
        }
        // The shared text holds the app name, a store line, the video title, the note and the
        // watch address built from the video id.
        String tempLink = "App Name:" + StringUtil.getString(R.string.app_name) + "\n";
        tempLink += "Link download: https://play.google.com/store/apps/details?id=com.lorrezo\n";
        tempLink += "Video title:" + videoDTO.title + "\n";
        tempLink += note + "https://www.youtube.com/watch?v=" + videoDTO.videoId;
        FacebookUtils.shareVideo(tempLink);
    }

    protected void onSeekPosition(int seekto) {

    }

    protected void markFavorite() {
        try {
            Dao<VideoDTO, String> videoDTODao = UserDatabaseHelper.getInstance(this).getVideoDTODao();
            if (videoDTODao != null) {
                // Sets the favourite flag and writes the whole DTO; the toast appears only when
                // the DAO exists.
                videoDTO.isFavorite = true;
                videoDTODao.createOrUpdate(videoDTO);
                Toast.makeText(this, StringUtil.getString(R.string.msg_bookmark_success), Toast.LENGTH_LONG).show();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected Provider getPlayerProvider() {
        // Returns the player view set up in initYoutubePlayer.
        return ytpv;
    }

    public void gotoActivityVocabulary() {
        KunKunUtils.logFBAnalytic(this, "List Vocabulary");
        Intent intent = new Intent(this, ListVocabularyActivity.class);
        Bundle bundle = new Bundle();
        // Uses the key "videoDTO", the same one onCreate reads.
        bundle.putSerializable("videoDTO", videoDTO);
        intent.putExtras(bundle);
        startActivityForResult(intent, RQ_GO_TO_VOCABULARY);
    }

    public void gotoLearnningActivity() {
        KunKunLog.class.getName();
        KunKunUtils.logFBAnalytic(this, "List Vocabulary");
        Intent intent = new Intent(this, YTBLearningActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("videoDTO", videoDTO);
        intent.putExtras(bundle);
        startActivityForResult(intent, RQ_GO_TO_LEARNING_ACTIVITY);
    }

    @Override
    public void handleErrorModelViewEvent(ModelEvent event) {
        try {
            ActionEvent actionEvent = event.getActionEvent();
            switch (actionEvent.action) {
            // Failed replies for actions 33, 34 and 37 rebuild the menu; a failed translation (41)
            // shows the model message.
            case 33:
            case 34:
            case 37:
                showMenuAction();
                break;
            case 41:
                Toast.makeText(getBaseContext(), event.getModelMessage(), Toast.LENGTH_LONG).show();
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handleModelViewEvent(ModelEvent event) {
        try {

            ActionEvent actionEvent = event.getActionEvent();
            switch (actionEvent.action) {
            case 33:
                // The track may come before or after the player; the task starts here only with a
                // player and none tracked, otherwise onPlaying or onBuffering starts it.
                textTract = (TextTrackImpl) event.getModelData();
                if (textTract != null) {
                    updateTranscript(textTract, 0);
                    if (ytp != null && asynScroll == null) {
                        KunKunLog.e(KunKunLog.LOG_TAG, "GET_SUBTITLE asyn begin ");
                        asynScroll = new YoutubeActivity$AutoScrollAsyntask(this);

                        asynScroll.execute();
                    }
                }
                break;
            case 41:
                if (ytp != null)
                    ytp.pause();
                String text_trans = (String) event.getModelData();
                // The request bundle returns as viewData and supplies the source text under
                // "text_to_translate".
                Bundle bundle = (Bundle) actionEvent.viewData;
                TranslateDTO translateDTO = new TranslateDTO();
                translateDTO.text = bundle.getString("text_to_translate");
                translateDTO.text_trans = text_trans;
                translateDTO.lang = (String) KunKunUtils.getValuePreference("lang_trans", "");
                showLayoutTranslateText(translateDTO.text, translateDTO.text_trans, true);
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadFBInterestialAd() {
        if (!KunKunInfo.NO_ADS) {
            // Any earlier ad is destroyed before a new one is made.
            if (this.interstitialAd != null)
                interstitialAd.destroy();
            interstitialAd = new InterstitialAd(this, StringUtil.getString(R.string.interstitital_fb_id));
            interstitialAd.setAdListener(new InterstitialAdListener() {

                @Override
                public void onError(Ad arg0, AdError arg1) {

                }

                @Override
                public void onInterstitialDismissed(Ad arg0) {

                }

                @Override
                public void onInterstitialDisplayed(Ad arg0) {

                }

                @Override
                public void onLoggingImpression(Ad arg0) {

                }

                @Override
                public void onAdLoaded(Ad arg0) {
                    try {
                        // The ad is shown as soon as it has loaded.
                        if (interstitialAd != null && interstitialAd.isAdLoaded()) {

                            interstitialAd.show();

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdClicked(Ad arg0) {

                }
            });

            interstitialAd.loadAd();
        }
    }

    @Override
    public void onActionClick(int actionId, Object obj) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
        case REQ_CODE_SPEECH_INPUT: {
            // Cancelled recognitions and missing data are ignored.
            if (resultCode == RESULT_OK && null != data) {

                ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                SpeakingResultView speakingResultView = new SpeakingResultView(getBaseContext());
                speakingResultView.setListener(this);
                String videoSub = data.getStringExtra(android.speech.RecognizerIntent.EXTRA_PROMPT);
                KunKunLog.e(KunKunLog.LOG_TAG, " sub video " + videoSub);
                // Pairs the line text saved in promptSpeechInput with the recognizer's top result.
                speakingResultView.updateData(videoSubItem, result.get(0));
                speakingResultView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                    }
                });

                ViewGroup parent = (ViewGroup) findViewById(android.R.id.content);
                // The popup is anchored to the first child of the content frame and centred with
                // zero offsets.
                parent = (ViewGroup) parent.getChildAt(0);

                int width = RelativeLayout.LayoutParams.MATCH_PARENT;
                int height = RelativeLayout.LayoutParams.WRAP_CONTENT;

                // Held in popupMessage so the back key and ACTION_DISMISS_POPUP can close it.
                popupMessage = new PopupWindow(speakingResultView, width, height);
                popupMessage.setContentView(speakingResultView);

                DisplayMetrics metrics = new DisplayMetrics();
                this.getWindowManager().getDefaultDisplay().getMetrics(metrics); // initialize metrics
                int x = 0;
                int y = 0;
                popupMessage.showAtLocation(parent, Gravity.CENTER, x, y);

            }
            break;
        }
        }

    }

    @Override
    public void onBackPressed() {
        // An open result popup takes the back press; only the next press reaches the default
        // handling.
        if (popupMessage != null) {
            popupMessage.dismiss();
            popupMessage = null;
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v == lnVocabulary) {
            gotoActivityVocabulary();
        } else {
            if (v == lnLearn) {
                gotoLearnningActivity();
            } else if (v == lnTest) {

            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientation = getResources().getConfiguration().orientation;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube);
        KunKunInfo.getInstance().setAppContext(getApplicationContext());
        KunKunInfo.getInstance().setActivityContext(this);
        Bundle bundle = getIntent().getExtras();
        // Without extras, or without a VideoDTO under "videoDTO", the activity shows only its
        // layout.
        if (bundle != null) {
            videoDTO = (VideoDTO) bundle.getSerializable("videoDTO");
            if (videoDTO == null) {
                return;
            }

            initHeader();
            initYoutubePlayer();
            // Must run before loadViewData, which writes the saved note into myTV.
            initFunctionTakenote();
            loadViewData();
            loadSubtitle();
            // init learning step
            initLearningSteps();
        }
    }
    
    @Override
    protected void onDestroy() {
        try {
            if (interstitialAd != null)
                interstitialAd.destroy();
            // paused is set before cancel so the scroll loop ends; then the player is released,
            // subtitles cleared and drawables dropped, with any exception swallowed.
            paused = true;
            if (asynScroll != null) {
                asynScroll.cancel(true);
                asynScroll = null;
            }

            if (ytp != null) {
                ytp.release();
                ytp = null;
            }
            if (ytpv != null) {
                ytpv.destroyDrawingCache();
            }

            if (textTract != null) {
                textTract.getSubs().clear();
            }

            View mainView = (View) findViewById(R.id.ln_main_container);
            if (mainView != null)
                KunKunUtils.nullViewDrawablesRecursive(mainView);
            System.gc();
            System.runFinalization();
            super.onDestroy();
            
        } catch (Exception e) {
        }
    }

    @Override
    public void onDialogListener(int eventReceiver, int eventType, Object obj) {
        switch (eventReceiver) {
        case ACTION_LISTEN_ONE_TRACK:
            // Position 0 makes PLAY_VIDEO set a timed pause, so this action plays one line plus
            // the 2000 ms margin.
            playVideoAtPosition(0, (Integer) obj);
            KunKunUtils.logFBAnalytic(this, "Listen");
            break;
        case ACTION_STOP_ONE_TRACK:
            stopRecord();
            break;
        case ACTION_PLAY_ONE_TRACK:
            playAudioRecorded((Integer) obj);
            break;
        case ACTION_DELETE_ONE_TRACK:
            deleteAudioRecorded((Integer) obj);
            break;
        case ACTION_DISMISS_POPUP:
            // hide popup show result
            if (popupMessage != null)
                popupMessage.dismiss();
            // Each dismissal counts toward the every-third ad load.
            showInterestialAds();
            break;
        case 111:
            playPronunciation((String) obj);
            break;
        case ACTION_CHOOSE_LANGUAGE:
            translateText((Bundle) obj);
            break;

        }
    }

    @Override
    public void onInitializationFailure(Provider provider, YouTubeInitializationResult errorReason) {

    }

    @Override
    public void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored) {
        ytp = player;
        KunKunLog.e(KunKunLog.LOG_TAG, "onInitializationSuccess ");
        if (ytp != null) {
            setListener();
            // A restored player already holds its video, so loading is skipped.
            if (!wasRestored) {
                ytp.loadVideo(videoDTO.videoId);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void pauseVideo() {
        if (ytp != null) {
            ytp.pause();
        }
    }

    public void playVideoAtPosition(int position, int numberTrack) {
        try {
            // An index outside the track throws here and is only logged; otherwise the message is
            // handled on the UI thread by handle.
            Line startline = (Line) textTract.getSubs().get(numberTrack);
            Message msg = new Message();
            msg.obj = startline;
            msg.what = 2;
            msg.arg1 = position;
            msg.arg2 = numberTrack;
            handle.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
