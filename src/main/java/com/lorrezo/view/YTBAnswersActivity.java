/*
 * Shows a YouTube answer video with a scrolling transcript, a recorder for the user's own answer,
 * a note editor, word pronunciation and translation, and a share/favorite menu. onCreate reads the
 * VideoDTO extra, wires each panel, loads any saved note from the database and asks FilmController
 * for subtitles; the reply returns through handleModelViewEvent. Subtitles and player
 * initialization can finish in either order, so both the action-33 reply and the playback listener
 * may start the auto-scroll task, which shares posHighlighted, isStop and numSentenceListened with
 * this activity. Pause, stop and onDestroy stop that task.
 */
package com.lorrezo.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.j256.ormlite.dao.Dao;
import com.lorrezo.R;
import com.lorrezo.common.ActionEvent;
import com.lorrezo.common.KunKunInfo;
import com.lorrezo.common.ModelEvent;
import com.lorrezo.controller.FilmController;
import com.lorrezo.dto.TextTrackImpl;
import com.lorrezo.dto.TranslateDTO;
import com.lorrezo.dto.VideoDTO;
import com.lorrezo.listener.OnDialogControlListener;
import com.lorrezo.listener.OnSubtitleActionListener;
import com.lorrezo.model.UserDatabaseHelper;
import com.lorrezo.quickaction.ActionItem;
import com.lorrezo.quickaction.QuickAction;
import com.lorrezo.quickaction.QuickAction$OnActionItemClickListener;
import com.lorrezo.quickaction.QuickAction$OnDismissListener;
import com.lorrezo.utils.FacebookUtils;
import com.lorrezo.utils.KunKunLog;
import com.lorrezo.utils.KunKunUtils;
import com.lorrezo.utils.RecordUtils;
import com.lorrezo.utils.StringUtil;
import com.lorrezo.utils.ui.TextViewLongClickable;
import com.lorrezo.view.cell.PopUpTranslateView;

import java.sql.SQLException;
import java.util.Locale;

public class YTBAnswersActivity extends YouTubeFailureRecoveryActivity implements
        View.OnClickListener, OnDialogControlListener, OnSubtitleActionListener
{


    TextViewLongClickable tvTranscript;
    TextView tvTitleTranscript;
    private TextView txtTitle;
    YouTubePlayer ytp;
    TextToSpeech t1;
    /**
     * Starts as an empty track, so the playback listener and destroyVariable can call getSubs()
     * before subtitles arrive; handleModelViewEvent replaces it with the loaded track.
     */
    TextTrackImpl textTract = new TextTrackImpl();
    /**
     * Read by the auto-scroll loop on each pass; true makes it exit.
     */
    boolean isStop;
    /**
     * Non-null while a task is held; some callers test for null to avoid starting a second one.
     */
    YTBAnswersActivity$AutoScrollAsyntask asynScroll;
    private VideoDTO videoDTO;
    private YouTubePlayerView ytpv;
    RecordUtils recordUtils;
    private TextView tvQuestions;
    private Button btnRecord, btnDelete, btnSave, btnCancel;
    /**
     * Index of the highlighted subtitle line, written by the background task and read on the UI
     * thread when the transcript is redrawn.
     */
    int posHighlighted;
    QuickAction quickAction;
    private ImageView imBack, imMenu;
    private final static int SHARE = 2;
    private final static int ADD_FAVORITE = 3;
    private final static int SHARE_GROUP = 4;
    private final static int MY_WORDS = 5;
    private ScrollView sv_Notes;
    private LinearLayout lnSave;
    private ViewSwitcher switcher;
    TextView myTV;
    EditText edNote;
    private String oldMes;
    private PopUpTranslateView popupTranslateView;
    /**
     * Set in onCreate; onDestroy compares against it to decide whether the video counts as
     * learned.
     */
    private long beginTime;
    /**
     * Incremented by the auto-scroll task each time a new line is highlighted.
     */
    int numSentenceListened;

    /**
     * Stops the auto-scroll task before releasing the player and clearing the subtitle list, so
     * the polling loop is told to stop before ytp becomes null and the list empties. It then
     * strips drawables from the layout tree.
     */
    private void destroyVariable()
    {
        KunKunLog.d(KunKunLog.LOG_TAG, " destroy Variable ");
        stopAsynTask();
        if (ytp != null)
        {
            this.ytp.release();
            this.ytp = null;
        }
        if (ytpv != null)
        {
            ytpv.destroyDrawingCache();
        }
        if (textTract != null)
        {
            textTract.getSubs().clear();
        }

        View mainview = findViewById(R.id.layout_ter);
        if (mainview != null)
        {
            KunKunUtils.nullViewDrawablesRecursive(mainview);
        }
        System.gc();
        System.runFinalization();
    }

    /**
     * Clears isStop before starting; otherwise a task launched after stopAsynTask would exit on
     * its first check. It does not test asynScroll itself: onBuffering and the subtitle reply
     * check for null first, onPlaying does not.
     */
    final void excecuteAsynTask()
    {
        KunKunLog.d(KunKunLog.LOG_TAG, "YTBAnswer excecuteAsynTask");
        isStop = false;
        try
        {
            asynScroll = new YTBAnswersActivity$AutoScrollAsyntask(this);
            asynScroll.execute();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Sets isStop before cancel(true), so the loop exits at its next check even when the interrupt
     * only cuts its sleep short. Dropping the reference lets a later buffering event start a fresh
     * task.
     */
    final void stopAsynTask()
    {
        isStop = true;
        KunKunLog.d(KunKunLog.LOG_TAG, "YTBAnswer stopAsynTask");
        if (asynScroll != null)
        {
            asynScroll.cancel(true);
            asynScroll = null;
        }
    }

    /**
     * Wires the note panel and the transcript header. All three note handlers go through
     * addNoteClick, which flips the ViewSwitcher between the note text and the editor; the
     * argument matters only when the flip lands back on myTV.
     */
    private void initFunctionTakenote()
    {
        sv_Notes = (ScrollView)findViewById(R.id.sv_notes);
        switcher = (ViewSwitcher)findViewById(R.id.switcher);
        myTV = (TextView)findViewById(R.id.myTextView);
        myTV.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                addNoteClick("");
            }
        });
        edNote = (EditText)findViewById(R.id.editText);
        lnSave = (LinearLayout)findViewById(R.id.ln_save_notes);
        btnSave = (Button)findViewById(R.id.btnSave);
        btnSave.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                addNoteClick(edNote.getText().toString());

            }
        });
        btnCancel = (Button)findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                addNoteClick(myTV.getText().toString());
            }
        });
        tvTitleTranscript = (TextView)findViewById(R.id.tvTitleTranscript);
        // Toggles the transcript body and swaps the header arrow: down when hidden, up when shown.
        tvTitleTranscript.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                if (tvTranscript.getVisibility() == View.VISIBLE)
                {
                    tvTranscript.setVisibility(View.GONE);
                    tvTitleTranscript.setCompoundDrawablesWithIntrinsicBounds(YTBAnswersActivity.this.getResources().getDrawable(R.drawable.arw_dw_xml_1), null, null, null);
                }
                else
                {
                    tvTitleTranscript.setCompoundDrawablesWithIntrinsicBounds(YTBAnswersActivity.this.getResources().getDrawable(R.drawable.arw_up_xml_1), null, null, null);
                    tvTranscript.setVisibility(View.VISIBLE);
                }
            }
        });
        tvTranscript = (TextViewLongClickable)findViewById(R.id.tvTranscript);
        KunKunUtils.setTypeFace(this, tvTranscript);
        // The transcript starts visible, so the header starts with the up arrow.
        tvTitleTranscript.setCompoundDrawablesWithIntrinsicBounds(YTBAnswersActivity.this.getResources().getDrawable(R.drawable.arw_up_xml_1), null, null, null);
        popupTranslateView = (PopUpTranslateView)findViewById(R.id.popupBubbleView);
        popupTranslateView.setListener(this);
        sv_Notes.setBackgroundColor(getResources().getColor(R.color.yellow_note_bg));
        tvTranscript.setTextColor(getResources().getColor(R.color.transcript_color));
    }

    private void initHeader()
    {
        imBack = (ImageView)findViewById(R.id.imBack);
        imBack.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Ends any recording in progress before the activity finishes.
                recordUtils.stopRecord();
                finish();
            }
        });
        txtTitle = (TextView)findViewById(R.id.txtTitle);
        txtTitle.setText(videoDTO.title);
        showMenuAction();
    }

    private void initQuestion()
    {
        tvQuestions = (TextView)findViewById(R.id.tvQuestions);
        KunKunUtils.setTypeFace(this, tvQuestions);

        btnRecord = (Button)findViewById(R.id.btnRecord);
        KunKunUtils.setColorButtonOval(btnRecord, getResources().getColor(R.color.colorPractice));
        btnRecord.setOnClickListener(this);
        btnDelete = (Button)findViewById(R.id.btnDeleteRecord);
        btnDelete.setOnClickListener(this);

        recordUtils = new RecordUtils(this);
        // If a recording already exists for this video, the record button starts in its play state
        // with delete shown; the button's label drives the state machine in onClick.
        if (recordUtils.checkFileRecord(videoDTO.videoId))
        {
            btnRecord.setText(getResources().getString(R.string.play_record));
            KunKunUtils.setColorButtonOval(btnRecord, getResources().getColor(R.color.play_color));
            btnDelete.setVisibility(View.VISIBLE);
        }

    }

    private void initTextToSpeed()
    {
        t1 = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener()
        {

            @Override
            public void onInit(int status)
            {
                // UK English is set only when the engine did not report ERROR.
                if (status != TextToSpeech.ERROR)
                {
                    t1.setLanguage(Locale.UK);
                }
            }
        });
    }

    private void initYoutubePlayer()
    {
        ytpv = (YouTubePlayerView)findViewById(R.id.youtubeplayerview);
        ytpv.requestFocus();
        // This activity is the initialization listener, so the player arrives later in
        // onInitializationSuccess or onInitializationFailure.
        ytpv.initialize(getResources().getString(R.string.developerKey), this);
    }

    private void loadNoteData()
    {
        Dao<VideoDTO, String> videoDao;
        try
        {
            videoDao = UserDatabaseHelper.getInstance(this).getVideoDTODao();
            if (videoDao != null)
            {
                // Looks up the stored copy by videoId; only a non-empty saved note replaces myTV's
                // text and the in-memory note, otherwise the layout's own text stays.
                VideoDTO videoNoteDTO = videoDao.queryForId(videoDTO.videoId);
                if (videoNoteDTO != null
                        && !StringUtil.isNullOrEmpty(videoNoteDTO.note))

                {
                    myTV.setText(videoNoteDTO.note);
                    videoDTO.note = videoNoteDTO.note;

                }
            }
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
    }

    private void loadSubtitle()
    {
        ActionEvent evt = new ActionEvent();
        // Action 33 requests the subtitles; the result comes back through handleModelViewEvent or
        // handleErrorModelViewEvent under the same action number.
        evt.action = 33;
        evt.sender = this;
        evt.viewData = videoDTO;
        FilmController.getInstance().handleViewEvent(evt);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.show_answers);
        KunKunInfo.getInstance().setAppContext(this.getApplicationContext());
        KunKunInfo.getInstance().setActivityContext(this);

        beginTime = System.currentTimeMillis();
        Bundle extras = getIntent().getExtras();
        // Every panel is set up only when the extra carries a VideoDTO.
        if (extras != null)
        {
            videoDTO = (VideoDTO)extras.getSerializable("videoDTO");
            if (videoDTO != null)
            {
                initYoutubePlayer();

                initQuestion();

                // Must follow initQuestion, which creates recordUtils used by the back button.
                initHeader();

                initTextToSpeed();

                initFunctionTakenote();

                loadNoteData();
                // Subtitles are requested last, after the transcript views exist, because the
                // reply writes into tvTranscript and tvTitleTranscript.
                loadSubtitle();

            }

        }

    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider,
            YouTubePlayer player, boolean wasRestored)
    {
        this.ytp = player;
        KunKunLog.e(KunKunLog.LOG_TAG, "onInitializationSuccess ");
        if (ytp != null)
        {

            setListener();
            // The listener is attached in both cases, but loadVideo runs only for a player that
            // was not restored.
            if (!wasRestored)
            {
                this.ytp.loadVideo(videoDTO.videoId);
            }
        }
    }

    private void setListener()
    {
        ytp.setPlaybackEventListener(new YouTubePlayer.PlaybackEventListener()
        {

            @Override
            public void onStopped()
            {
                KunKunLog.e(KunKunLog.LOG_TAG, " on stop ");

                stopAsynTask();
            }

            @Override
            public void onSeekTo(int arg0)
            {
                KunKunLog.e(KunKunLog.LOG_TAG, " on Seek ");

            }

            @Override
            public void onPlaying()
            {
                KunKunLog.e(KunKunLog.LOG_TAG, " on play ");
                // Starts scrolling only once subtitles exist; if they arrive later, the action-33
                // reply starts the task instead.
                if (textTract != null && textTract.getSubs().size() > 0)
                {
                    excecuteAsynTask();
                }
            }

            @Override
            public void onPaused()
            {
                KunKunLog.e(KunKunLog.LOG_TAG, " onPaused ");
                stopAsynTask();
            }

            @Override
            public void onBuffering(boolean buffer)
            {
                KunKunLog.e(KunKunLog.LOG_TAG, " buffering " + ytp.getCurrentTimeMillis());
                // Starts a task only when none is held, so repeated buffering events do not stack
                // tasks.
                if (ytp != null && asynScroll == null)
                {
                    excecuteAsynTask();
                }

            }
        });

    }

    @Override
    protected YouTubePlayer.Provider getPlayerProvider()
    {
        return ytpv;
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider,
            YouTubeInitializationResult result)
    {

    }

    private void playPronunciation(String word)
    {

        // QUEUE_FLUSH drops any word still queued, so the newest tap is spoken at once.
        t1.speak(word, TextToSpeech.QUEUE_FLUSH, null);
    }

    @Override
    public void onClick(View v)
    {
        // The record button's label is its state: record starts recording and shows stop, stop
        // saves and shows play with delete visible, and play replays the file. The video is paused
        // first so it does not play over recording or playback. If recordAudio returns false, the
        // label stays on record.
        if (v == btnRecord)
        {
            if (ytp != null)
            {
                ytp.pause();
            }
            String button = btnRecord.getText().toString();
            if (getResources().getString(R.string.record_question).equals(button))
            {
                boolean checkFilePath = recordUtils.recordAudio(videoDTO.videoId);
                if (checkFilePath)
                {
                    btnRecord.setText(getResources().getString(R.string.stop_button));
                    KunKunUtils.setColorButtonOval(btnRecord, getResources()
                            .getColor(R.color.stop_color));
                }
            }
            else if (getResources().getString(R.string.stop_button).equals(button))
            {
                recordUtils.stopRecord();
                btnRecord.setText(getResources().getString(R.string.play_record));
                KunKunUtils.setColorButtonOval(btnRecord, getResources().getColor(R.color.play_color));
                btnDelete.setVisibility(View.VISIBLE);
            }
            else if (getResources().getString(R.string.play_record).equals(button))
            {
                recordUtils.playAudioRecorded(videoDTO.videoId);
            }
        }
        else if (v == btnDelete)
        {

            // Playback is stopped before the file is deleted; the button then returns to its
            // initial record state.
            recordUtils.stopPlayingAudio();
            recordUtils.deleteAudioRecorded(videoDTO.videoId);
            btnDelete.setVisibility(View.GONE);
            KunKunUtils.setColorButtonOval(btnRecord, getResources()
                    .getColor(
                            R.color.colorPractice));
            btnRecord.setText(getResources().getString(R.string.record_question));
        }
    }

    /**
     * Rebuilds the whole transcript text for the given highlight index. It is called with 0 when
     * subtitles load, and with posHighlighted from the auto-scroll task on the UI thread.
     */
    final void updateTranscript(TextTrackImpl textTract, int index)
    {
        SpannableStringBuilder transcript = textTract.getTranscript(index);
        tvTranscript.setText(transcript);
    }

    private void showDialogAutoCaption()
    {
        // Only for videos without true subs; the preference flag limits the warning to one showing
        // until that preference is reset.
        if (!videoDTO.truesubs)
        {
            Object object = KunKunUtils.getValuePreference(
                    "is_showed_auto_caption", false);
            boolean isShown = ((Boolean)object).booleanValue();
            if (!isShown)
            {
                KunKunUtils.showDialog(this,
                        getString(R.string.warning_autocaption), "Ok");
                KunKunUtils.putValuePreference("is_showed_auto_caption",
                        true);
            }
        }
    }

    private void showMenuAction()
    {
        imMenu = (ImageView)findViewById(R.id.imMenu);
        imMenu.setVisibility(View.VISIBLE);
        imMenu.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                if (quickAction != null)
                {
                    quickAction.show(v);
                }
            }
        });
        // Items are added in the order your words, favorite, share; handleMenuAction dispatches on
        // each item's action id.
        ActionItem shareItem = new ActionItem(SHARE, "Share",
                getResources().getDrawable(R.drawable.ic_share_menu));
        ActionItem addItem = new ActionItem(ADD_FAVORITE, "Add favorite",
                getResources().getDrawable(R.drawable.ic_star_menu));
        ActionItem shareGroupAction = new ActionItem(MY_WORDS, StringUtil.getString(R.string.your_words),

        getResources().getDrawable(R.drawable.ic_my_words));

        KunKunUtils.logFBAnalytic(this, videoDTO.truesubs ? "TrueSub" : "AutoSub");
        quickAction = new QuickAction(this, 1);
        quickAction.addActionItem(shareGroupAction);
        quickAction.addActionItem(addItem);
        quickAction.addActionItem(shareItem);

        quickAction.setOnActionItemClickListener(new QuickAction$OnActionItemClickListener()
        {
            @Override
            public void onItemClick(QuickAction source, int pos, int actionId)
            {
                quickAction.getActionItem(pos);
                handleMenuAction(actionId);

            }
        });

        quickAction.setOnDismissListener(new QuickAction$OnDismissListener()
        {
            @Override
            public void onDismiss()
            {

            }
        });
    }

    /**
     * Dispatches by the ids given to the ActionItems in showMenuAction.
     */
    protected void handleMenuAction(int actionId)
    {
        if (actionId == SHARE)
        {
            // Action share
            FacebookUtils.shareVideos(this.videoDTO);
        }
        else if (actionId == ADD_FAVORITE)
        {
            // Action add favorite
            markFavorite();
        }
        else if (actionId == SHARE_GROUP)
        {
            // nothing to do
        }
        else if (actionId == MY_WORDS)
        {
            Intent yourWorkActivity = new Intent(this, YourWordActivity.class);
            startActivity(yourWorkActivity);
        }
    }

    protected void saveTranslate(TranslateDTO trans)
    {
        Dao<TranslateDTO, String> transDao;

        try
        {
            // SQLException is printed and swallowed, so the caller carries on and shows the popup
            // either way.
            transDao = UserDatabaseHelper.getInstance(this).getTranslateDTODao();
            if (transDao != null)
            {
                transDao.createOrUpdate(trans);
            }

        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
    }

    protected void saveNote(String note)
    {
        Dao<VideoDTO, String> videoDao;
        try
        {
            KunKunUtils.logFBAnalytic(this, "SaveNote");
            videoDao = UserDatabaseHelper.getInstance(this).getVideoDTODao();
            if (videoDao != null)
            {
                // videoDTO.note is set before the checks, so the in-memory note changes even when
                // nothing is written. Only a non-empty note that is not the placeholder and
                // differs from myTV's current text is stored. For example, Cancel passes myTV's
                // own text, so nothing is written. This comparison relies on addNoteClick calling
                // saveNote before it updates myTV.
                videoDTO.note = note;
                if (!StringUtil.isNullOrEmpty(videoDTO.note)
                        && !StringUtil.getString(R.string.click_here).equals(videoDTO.note)
                        && !note.equals(myTV.getText().toString()))
                {
                    videoDao.createOrUpdate(videoDTO);
                    Toast.makeText(this, StringUtil.getString(R.string.str_note_save),
                            Toast.LENGTH_LONG).show();
                }
            }
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }

    }

    public void addNoteClick(String originNoteStr)
    {
        // The branch depends on where showNext lands. Landing on myTV leaves the editor: save,
        // show the text and hide the save bar. Landing on the editor shows the save bar and
        // prefills it with myTV's text unless that is still the placeholder. A tap on myTV passes
        // an empty string, which the editor branch never uses.
        switcher.showNext();
        if (switcher.getCurrentView() == myTV)
        {

            saveNote(originNoteStr);
            myTV.setText(originNoteStr);
            lnSave.setVisibility(View.GONE);
        }
        else
        {
            lnSave.setVisibility(View.VISIBLE);
            if (myTV.getText().toString().equals(getResources().getString(R.string.click_here)))
            {
                edNote.getText().clear();

            }
            else
            {
                edNote.setText(myTV.getText().toString());
            }

        }

    }

    protected void markFavorite()
    {
        Dao<VideoDTO, String> videoDao;
        try
        {
            videoDao = UserDatabaseHelper.getInstance(this).getVideoDTODao();
            if (videoDao != null)
            {
                videoDTO.isFavorite = true;
                // The whole videoDTO is written, so a note already set in memory by saveNote is
                // stored along with the favorite flag.
                videoDao.createOrUpdate(videoDTO);
                Toast.makeText(this, StringUtil.getString(R.string.str_playlist_save),
                        Toast.LENGTH_LONG).show();
            }

        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void handleErrorModelViewEvent(ModelEvent modelEvent)
    {

        try
        {
            ActionEvent actionEvent = modelEvent.getActionEvent();

            // A failed subtitle request hides both transcript views; other actions are ignored.
            switch (actionEvent.action)
            {
                case 33:
                    tvTitleTranscript.setVisibility(View.GONE);
                    tvTranscript.setVisibility(View.GONE);
                    break;

            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    @Override
    public void handleModelViewEvent(ModelEvent modelEvent)
    {
        try
        {
            ActionEvent actionEvent = modelEvent.getActionEvent();

            switch (actionEvent.action)
            {
                case 33:
                    // If the model data is null, textTract becomes null; the playback listener and
                    // destroyVariable check for that.
                    textTract = (TextTrackImpl)modelEvent.getModelData();
                    tvTitleTranscript.setVisibility(View.VISIBLE);
                    tvTranscript.setVisibility(View.VISIBLE);
                    if (textTract != null)
                    {

                        KunKunLog.e(KunKunLog.LOG_TAG, "GET_SUBTITLE loaded listview "
                                + textTract.getSubs().size());
                        updateTranscript(textTract, 0);
                        showDialogAutoCaption();
                        // Starts scrolling only if the player is already initialized and no task
                        // is held; otherwise onPlaying or onBuffering starts it.
                        if (ytp != null && asynScroll == null)
                        {
                            KunKunLog.e(KunKunLog.LOG_TAG, "GET_SUBTITLE asyn begin ");
                            excecuteAsynTask();
                        }
                    }
                    break;

                case 41:
                    // Reply to translateText: the model data is the translated string, and
                    // viewData is the Bundle built in onActionClick, read back with the same keys.
                    String textTrans = (String)modelEvent.getModelData();
                    TranslateDTO trans = new TranslateDTO();
                    Bundle bundleTextTrans = (Bundle)actionEvent.viewData;
                    trans.id = bundleTextTrans.getString("id_word_translte");

                    trans.text = bundleTextTrans.getString("text_to_translate");

                    trans.text_trans = textTrans;
                    // The target language is read from the preference at reply time, including one
                    // just chosen in the dialog.
                    trans.lang = (String)KunKunUtils.getValuePreference("lang_trans", "");
                    popupTranslateView.showDataTransalte(videoDTO.videoId, trans.text,
                            trans.text_trans);
                    saveTranslate(trans);
                    break;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onActionClick(int actionId, Object object)
    {
        // 17 speaks the given text and 4 translates it; both cast object to String.
        switch (actionId)
        {

            case 17:
                String textPronun = (String)object;
                playPronunciation(textPronun);
                break;
            case 4:

                if (ytp != null)
                {
                    ytp.pause();
                }
                Bundle bundle = new Bundle();
                String strTranslate = (String)object;
                bundle.putString("text_to_translate", strTranslate);
                // The id is the selected text itself, so the same selection always gets the same
                // id.
                bundle.putString("id_word_translte", strTranslate);
                Object langTrans = KunKunUtils.getValuePreference("lang_trans", "");
                // Without a stored target language, the chooser dialog opens with type 9 and
                // carries the bundle; onDialogListener then passes that bundle to translateText.
                if (StringUtil.isNullOrEmpty((String)langTrans))
                {
                    KunKunUtils.showChooseLangDialog(this, 9,
                            9, bundle);
                }
                else
                {
                    translateText(bundle);
                }
                break;

        }
    }

    private void translateText(Bundle bundle)
    {
        ActionEvent evt = new ActionEvent();
        evt.action = 41;
        evt.sender = this;
        evt.viewData = bundle;
        FilmController.getInstance().handleViewEvent(evt);

    }

    @Override
    public void onDialogListener(int type, int action, Object object)
    {
        // Type 9 is the language chooser opened in onActionClick; its object is the pending
        // translation bundle.
        if (type == 9)
        {
            translateText((Bundle)object);
        }
    }

    @Override
    protected void onDestroy()
    {
        // count the video as learned after enough listening
        if (numSentenceListened > 5
                || System.currentTimeMillis() - beginTime > 10 * 1000)
        {
            // Example: 3 sentences over 12 s gives 12000 ms > 10000, so the video is marked
            // learned; 6 sentences also count even within 10 s.
            UserDatabaseHelper.getInstance(this)
                    .updateLearnedVideo(videoDTO, "T", 1);
        }

        Intent resultData = new Intent();

        setResult(Activity.RESULT_OK, resultData);
        // recordUtils stays null when onCreate found no VideoDTO, hence the check.
        if (recordUtils != null)
        {
            recordUtils.stopRecord();
            recordUtils.stopPlayingAudio();
        }
        if (t1 != null)
        {
            t1.shutdown();
        }
        // Runs before super.onDestroy, while the views it clears are still attached.
        destroyVariable();
        super.onDestroy();
    }

}
