/*
 * Shows a YouTube video beside its subtitle list, with listening, recording, speaking, translation
 * and pronunciation exercises built on the subtitle lines. onCreate sets up the player, views,
 * text-to-speech and recorder, then asks FilmController for the subtitles, whose reply arrives in
 * handleModelViewEvent. That method fills the adapter and starts the auto-scroll task if the
 * player is ready. Views and dialogs report user actions through onActionClick, where an integer
 * id selects the exercise, seek or translation, and delayed work runs through mHandler on the main
 * thread. posHighlighted, isModeListen and learningPoint are shared with the auto-scroll task, and
 * the points collected go back to the caller or mark the video as learned on destroy.
 */
package com.lorrezo.view;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.speech.tts.TextToSpeech.OnInitListener;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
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

import com.facebook.ads.InterstitialAd;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayer.ErrorReason;
import com.google.android.youtube.player.YouTubePlayer.Provider;
import com.google.android.youtube.player.YouTubePlayerView;
import com.j256.ormlite.dao.Dao;
import com.lorrezo.R;
import com.lorrezo.adapter.ListSubtitleAdapter;
import com.lorrezo.common.ActionEvent;
import com.lorrezo.common.KunKunInfo;
import com.lorrezo.common.ModelEvent;
import com.lorrezo.controller.FilmController;
import com.lorrezo.dto.TextTrackImpl;
import com.lorrezo.dto.TranslateDTO;
import com.lorrezo.dto.VideoDTO;
import com.lorrezo.dto.VocabularyDTO;
import com.lorrezo.listener.OnDialogControlListener;
import com.lorrezo.listener.OnSubtitleActionListener;
import com.lorrezo.model.UserDatabaseHelper;
import com.lorrezo.quickaction.QuickAction;
import com.lorrezo.utils.AdsUtil;
import com.lorrezo.utils.AnimateUtils;
import com.lorrezo.utils.HandleAudio;
import com.lorrezo.utils.KunKunLog;
import com.lorrezo.utils.KunKunUtils;
import com.lorrezo.utils.RecordUtils;
import com.lorrezo.utils.StringUtil;
import com.lorrezo.view.cell.PopUpTranslateView;
import com.lorrezo.view.cell.PracticeListeningView;
import com.lorrezo.view.cell.PracticeRecordView;
import com.lorrezo.view.cell.SpeakingResultView;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * The activity acts as the listener for its own buttons, list rows, dialogs and practice views, so
 * all of their callbacks arrive in this one object.
 */
public class YTBLearningActivity extends YouTubeFailureRecoveryActivity implements OnClickListener, android.widget.AdapterView.OnItemClickListener, OnDialogControlListener, OnSubtitleActionListener{
	public static final int ACTION_CHOOSE_LANGUAGE				= 9;
	public static final int CHOOSE_WORD_FROM_DIALOG 			= 12;
	private final static int REQ_CODE_SPEECH_INPUT 				= 0;
	private static final int RQ_GO_TO_VOCABULARY				= 0;
	/**
	 * Passed as EXTRA_MAX_RESULTS; onActivityResult reads only the first of the returned results.
	 */
	private static final int MAX_RESULT 	              		= 3;//quantity result when recognize voice
	/**
	 * LISTEN_ONE_TRACK, PLAY_CONTINUE, SHOW_TOAST_MESSAGE and SHOW_POPUP_TRANSLATE are the message
	 * codes mHandler dispatches on, so their values must stay distinct from one another.
	 */
	private static final int LISTEN_ONE_TRACK					= 4;
	private static final int PLAY_CONTINUE						= 2;
	private static final int SHOW_NOTES							= 1;
	private static final int SHOW_CAPTION						= 0;
	private static final int ADD_FAVORITE						= 3;
	private static final int SHOW_TOAST_MESSAGE					= 3;
	private static final int SHOW_POPUP_TRANSLATE				= 1;
	private static final int MY_WORDS                           = 5;
	private static final int RECORD_ALL                         = -1;
	private static final int NIGHT_MODE                         = 6;
	private static final int SHARE                              = 2;
	private static final int SHARE_GROUP                        = 4;
	/**
	 * recordUtils records, plays and deletes the practice recording under this single name, so
	 * each new recording replaces the previous one.
	 */
	private static final String FILE_NAME_TEMP_RECORD			= "temp_record";
	/**
	 * Upper bound for the random index_practice_mode; the auto-scroll task compares posHighlighted
	 * % 5 with that index.
	 */
	private static final int NUM_SENTENCE_FOR_PRACTICE									= 5;
	private QuickAction quickAction;
	private TextView txtTitle;
	private ImageView imMenu, imBack;
	/**
	 * Counts calls to showInterestialAds while ads are enabled; every sixth call may load an ad.
	 */
	private int numSpeak;
	/********View Play Video ***************/
	private YouTubePlayerView ytpv;
	private FrameLayout frLearning;
	/**
	 * Null whenever no task is running: excecuteAsynTask creates a task only when this is null,
	 * and stopAsynTask cancels the task and clears the field.
	 */
	private YTBLearningActivity$AutoScrollAsyntask asynScroll;
	/************************************List Subtile Cloud View************************************************************/
	ListView listView;
	ListSubtitleAdapter adapter;
	private LinearLayout ln_learning_view_actions;
	private Button btnListen, btnSpeak,btnTranslate;
	private TextView tvPracticeSkills, tvReplaySentence, tvSyncSubtitle;
	private ImageView imvPracticeSkills, imvReplaySentence, imvSyncSubtitle, imvNightMode;
	private TextView tvNightMode;
	RelativeLayout ln_learning_view;
	/**
	 * The is auto scroll view pos2listen.
	 */
	boolean isAutoScroll = true;
	public  boolean isVisibleWord = true;
	private boolean isNightMode = false;
	private RecordUtils recordUtils;
	/**
	 * Rotates through 0..3 in playTestMode to choose the exercise for the next test.
	 */
	private int skill;
	/**
	 * Random value from 0 to 4, set once in onCreate.
	 */
	int index_practice_mode;
	/**
	 * The is using text translated.
	 */
	boolean isUsedWordTranslate;
	PracticeListeningView practiceListening;
	PracticeRecordView practiceRecord;
	PopUpTranslateView popupTranslateView;
	VideoDTO videoDTO;
	YouTubePlayer ytp;
	/** The is mode listen. */
	int isModeListen;
	/** The is mode test. */
	boolean isModeTest;
	/** The is mode replay transcript sentence. */
	boolean isModeReplaySentence;
	/**
	 * Starts as an empty track and is replaced when the subtitle reply arrives; the auto-scroll
	 * task and all exercises index into its lines.
	 */
	TextTrackImpl textTract = new TextTrackImpl();
	/**
	 * -1 means no line is highlighted yet; most entry points reset it to 0 before they index into
	 * the subtitles.
	 */
	int posHighlighted=-1;
	TextToSpeech textToSpeech;
	private PopupWindow popupMessage;
	/**
	 * Increases by one for each new line the auto-scroll task highlights, and by the score from
	 * each exercise; above 5 at destroy the video is marked as learned.
	 */
	int learningPoint;
	/**
	 * The is asyn task stopped.
	 */
	protected boolean isAsynTaskStopped;
	private InterstitialAd interstitialAd;


	private void backActivity(){
		// Hands the points earned to the calling activity as achieved_point before cleanup and
		// finish.
		Intent intent=new Intent();
		intent.putExtra("achieved_point", learningPoint);
		setResult(RESULT_OK, intent);
		destroyVariable();
		finish();		
	}


	/**
	 * Destroy variable.
	 */
	private void destroyVariable(){
		KunKunLog.d(KunKunLog.LOG_TAG, " destroy Variable ");
		// The task is stopped before the player is released, because its loop reads ytp on every
		// pass.
		stopAsynTask();
		if(ytp!=null){
			ytp.release();
			// Cleared so that the null checks in onActionClick and in the buffering listener skip
			// the released player.
			ytp=null;
		}
		if(ytpv!=null){
			ytpv.destroyDrawingCache();
		}
		if(textToSpeech!=null){
			textToSpeech.stop();
			textToSpeech.shutdown();
		}
		if(textTract!=null){
			textTract.getSubs().clear();
		}
		if(adapter!=null){
			adapter.destroy();
		}
		View v=findViewById(R.id.layout_learning_video);
		if(v!=null)KunKunUtils.nullViewDrawablesRecursive(v);
		// Removes the temporary recording left by the record exercises.
		recordUtils.deleteAudioRecorded(FILE_NAME_TEMP_RECORD);
		System.gc();
		System.runFinalization();
	}

	/**
	 * Builds a single-choice dialog from the given strings; choosing one opens a second dialog
	 * that shows the chosen text, and cancel only dismisses.
	 */
	private void initDialogListVocabulary(List<String> list){
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.ic_launcher);
		builder.setTitle("List Vocabularies");
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>( this, android.R.layout.select_dialog_singlechoice);
		for(int i=0; i<list.size();i++){
			adapter.add(list.get(i));
		}
		builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();	
			}
		});
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String strName = adapter.getItem(which);
				AlertDialog.Builder builderInner = new AlertDialog.Builder(YTBLearningActivity.this);
				builderInner.setMessage(strName);
				builderInner.setTitle("Your Selected Item is");
				builderInner.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,int which) {
						dialog.dismiss();				    
					}
				});
				builderInner.show();
			}
		});
		builder.show();
	}


	/**
	 * Inits the sub actions.
	 */
	private void initSubActions(){
	}
	/**
	 * Inits the text to speed.
	 */
	private void initTextToSpeed(){
		// The engine starts asynchronously; the language is set to UK English only when onInit
		// does not report ERROR.
		textToSpeech = new TextToSpeech(getApplicationContext(), new OnInitListener() {
			@Override
			public void onInit(int status) {
				if(status != TextToSpeech.ERROR)
					textToSpeech.setLanguage(Locale.UK);	
			}
		});
	}
	private void initViewLearning() {
		ln_learning_view = (RelativeLayout)findViewById(R.id.ln_learning_view);
		frLearning = (FrameLayout)findViewById(R.id.frLearning);
		listView=(ListView)findViewById(R.id.list_view_subs_video);
		// Row taps go to onItemClick, which plays the tapped line in follow mode.
		listView.setOnItemClickListener(this);

		btnListen = (Button)findViewById(R.id.btn_listen_all);
		btnListen.setOnClickListener(this);
		KunKunUtils.setColorButtonOval(btnListen, getResources().getColor(R.color.green_bn_learning));

		btnSpeak = (Button)findViewById(R.id.btn_speak);
		btnSpeak.setOnClickListener(this);
		KunKunUtils.setColorButtonOval(btnSpeak, getResources().getColor(R.color.yellow_bn_learning));

		btnTranslate = (Button)findViewById(R.id.btn_translate);
		btnTranslate.setOnClickListener(this);
		KunKunUtils.setColorButtonOval(btnTranslate, getResources().getColor(R.color.orange_follow_bn));

		ln_learning_view_actions = (LinearLayout)findViewById(R.id.ln_learning_view_actions);
		tvPracticeSkills = (TextView)findViewById(R.id.tv_practice_skills);
		tvPracticeSkills.setOnClickListener(this);
		imvPracticeSkills  = (ImageView)findViewById(R.id.imv_practice_skill);

		tvReplaySentence = (TextView)findViewById(R.id.tv_replay_sentence);
		tvReplaySentence.setOnClickListener(this);
		imvReplaySentence  = (ImageView)findViewById(R.id.imv_replay_sentence);

		tvSyncSubtitle = (TextView)findViewById(R.id.tv_sync_subtitle);
		tvSyncSubtitle.setOnClickListener(this);
		imvSyncSubtitle  = (ImageView)findViewById(R.id.imv_sync_subtitle);

		tvNightMode = (TextView)findViewById(R.id.tv_night_mode);
		imvNightMode  = (ImageView)findViewById(R.id.imv_night_mode);

		tvNightMode.setOnClickListener(this);
		// Applies the stored night-mode preference; it needs ln_learning_view, tvNightMode and
		// imvNightMode, which are looked up above.
		setNightMode((Boolean)KunKunUtils.getValuePreference("night_mode", false));
		
		practiceListening = (PracticeListeningView)findViewById(R.id.pl_listening_view);
		// The practice views and the translate popup report their actions back to this activity
		// through onActionClick and the dialog callbacks.
		practiceListening.setListener(this);
		
		practiceRecord = (PracticeRecordView)findViewById(R.id.pr_record_view);
		practiceRecord.setListener(this);
		
		popupTranslateView = (PopUpTranslateView)findViewById(R.id.popup_trasnalate);
		popupTranslateView.setListener(this);
	}

	/**
	 * Inits the video player.
	 */
	private void initYoutubePlayer(){
		ytpv=(YouTubePlayerView) findViewById(R.id.ytp_view);
		ytpv.requestFocus();
		// The outcome arrives later in onInitializationSuccess or onInitializationFailure; ytp
		// stays null until the first of these succeeds.
		ytpv.initialize(getResources().getString(R.string.DEVELOPERKEY), this);
	}

	@Override
	protected Provider getPlayerProvider() {
		// Returns the view set in initYoutubePlayer, so it is null before that method runs.
		return ytpv;
	}

	public void excecuteAsynTask(){
		// The flag is cleared first so that a newly created task does not exit right away.
		// Repeated calls from onPlaying, onBuffering and the subtitle load reuse a task that is
		// already running.
		isAsynTaskStopped=false;
		try {
			if(asynScroll==null){
				asynScroll= new  YTBLearningActivity$AutoScrollAsyntask(this);
				asynScroll.execute();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private boolean isTest(int position){
		// True only when the line contains vocabulary and has more than 7 space-separated words: 8
		// words with vocabulary gives true, while 7 words or no vocabulary gives false.
		if(position==-1) return false;
		String text=textTract.getSubs().get(position).text;
		ArrayList<String> tmp=TextTrackImpl.getVocaFromText(text);
		if(tmp.size()==0) return false;
		if(text.split(" ").length>7) return true;
		return false; 
	}
	/**
	 * Load subtitle.
	 */
	private void loadSubtitle() {
		ActionEvent actionEvent=new ActionEvent();
		// Action 33 requests the subtitles; the answer comes back under the same code in
		// handleModelViewEvent or handleErrorModelViewEvent.
		actionEvent.action=33;
		actionEvent.sender=this;
		actionEvent.viewData=videoDTO;
		FilmController.getInstance().handleViewEvent(actionEvent);
	}

	private void playNextSub(int lastPost){
		// Posts PLAY_CONTINUE with the given index after one second; the handler seeks to the
		// start of that line and plays it if the index is below the line count.
		if(posHighlighted==-1) posHighlighted=0;
		Message m= new Message();
		m.what=PLAY_CONTINUE;
		m.arg1=lastPost;
		mHandler.sendMessageDelayed(m, 1000);
	}

	protected void onPositionChanged(int position){
	}


	/**
	 * Play pronunciation.
	 *
	 * @param text the text
	 */
	private void playPronunciation(String text){
		// QUEUE_FLUSH drops any speech still queued, so only the latest word is spoken.
		textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null);
	}

	/**
	 * play test mode
	 */
	final void playTestMode(){
		// Tests the line before the highlighted one, the sentence just finished, so a position of
		// at least 1 is required.
		if(posHighlighted<1) return;

		// The four skills cycle in turn: for example, skill 5 becomes 1, which pauses the player
		// (action 16) for the writing test, and skill then moves on to 2.
		skill=skill%4;
		TextTrackImpl.Line l=textTract.getSubs().get(posHighlighted-1);
		String message_toast="";
		switch (skill) {
		case 0:
			onActionClick(11, l);
			message_toast=getResources().getString(R.string.test_record);
			break;
		case 1:
			onActionClick(16, l);
			message_toast=getResources().getString(R.string.test_writting);
			break;
		case 2:
			// The listening exercise needs vocabulary in the line; without it the test falls back
			// to the writing pause.
			if(TextTrackImpl.getVocaFromText(l.text).size()>0){
				onActionClick(0, l);
				message_toast=getResources().getString(R.string.test_listening);
			}else{
				onActionClick(16, l);
				message_toast=getResources().getString(R.string.test_writting);
			}
			break;
		default:
			onActionClick(11, l);
			message_toast=getResources().getString(R.string.test_speaking);
		}
		// The toast appears one second later through mHandler, which also animates the button that
		// matches the toast text.
		showToastMessageDelayed(message_toast);
		skill++;
	}

	private void saveVocabularyDTO(TranslateDTO d){
		VocabularyDTO voc=new VocabularyDTO();
		voc.setVideoId(videoDTO.videoId);
		voc.setWord(d.text);
		voc.short_mean= d.text_trans;
		voc.lang=d.lang;

		// Bookmarks the translated word together with its video id, short meaning and target
		// language.
		UserDatabaseHelper.getInstance(this).saveBookmarVocabularyDTO(voc);
	} 

	private void scrollListView(int startPosition) {
		long duration=startPosition;
		// Every line is checked, so if several lines contain the time, the list ends up on the
		// last match; startPosition is in milliseconds, like from and to.
		for(int i=0; i<textTract.getSubs().size();i++){
			TextTrackImpl.Line l=textTract.getSubs().get(i);
			if(duration >=l.from && duration <l.to)//the video play the current item
			{
				listView.smoothScrollToPosition(i);
				listView.setSelection(i);
			}
		}
	}

	private void setListener(){
		ytp.setPlayerStateChangeListener(new YouTubePlayer.PlayerStateChangeListener() {

			@Override
			public void onVideoStarted() {

			}

			@Override
			public void onVideoEnded() {
				// Going back to -1 makes the next search in the auto-scroll task start from the
				// first line.
				posHighlighted=-1;
			}

			@Override
			public void onLoading() {

			}

			@Override
			public void onLoaded(String arg0) {

			}

			@Override
			public void onError(ErrorReason reason) {

			}

			@Override
			public void onAdStarted() {

			}
		});
		ytp.setPlaybackEventListener(new YouTubePlayer.PlaybackEventListener() {
			@Override
			public void onStopped() {
				KunKunLog.e(KunKunLog.LOG_TAG, " on stop ");
				// Stopping or pausing playback ends the polling loop; playing or buffering starts
				// it again.
				stopAsynTask();				
			}

			@Override
			public void onSeekTo(int position) {
				KunKunLog.e(KunKunLog.LOG_TAG, " on Seek ");

			}

			@Override
			public void onPlaying() {
				KunKunLog.e(KunKunLog.LOG_TAG, " on play ");	
				// The task starts only when subtitles exist, since the task indexes into them.
				if(textTract.getSubs().size()>0)excecuteAsynTask();
			}

			@Override
			public void onPaused() {
				KunKunLog.e(KunKunLog.LOG_TAG, " onPaused ");
				stopAsynTask();

			}

			@Override
			public void onBuffering(boolean arg0) {
				KunKunLog.e(KunKunLog.LOG_TAG, " buffering "+ytp.getCurrentTimeMillis());
				if(ytp!=null){
					// Unlike onPlaying, this starts the task without checking whether any
					// subtitles have loaded.
					excecuteAsynTask();			 
				}
			}
		});
	}
	/**
	 * Sets the night mode.
	 *
	 * @param isNightMode the new night mode
	 */
	private void setNightMode(boolean isNightMode) {
		if(isNightMode){
			ln_learning_view.setBackgroundColor(getResources().getColor(R.color.night_background));
			tvNightMode.setTextColor(getResources().getColor(R.color.orange_follow_bn));
			imvNightMode.setImageResource(R.drawable.ic_action_star_selected);
		}else {
			ln_learning_view.setBackgroundColor(getResources().getColor(R.color.day_background));
			tvNightMode.setTextColor(getResources().getColor(R.color.gray_filter_bn));
			imvNightMode.setImageResource(R.drawable.ic_action_star);
		}
	}
	private void showDialogAutoCaption(){
		// The preference is set right after the dialog is shown, so a video without true subtitles
		// shows it at most once.
		if(!videoDTO.truesubs && !(Boolean)KunKunUtils.getValuePreference("is_showed_auto_caption", false)){
			KunKunUtils.showDialog(YTBLearningActivity.this, getString(R.string.message_open_auto_caption), "Ok");
			KunKunUtils.putValuePreference("is_showed_auto_caption",true );
		}		
	}
	private void showInfoTabOnWord(){
		int countShowed=(Integer)KunKunUtils.getValuePreference("info_display_dictionary", 0);
		// Shown on the first five calls: stored counts 0 to 4 show the toast and are saved as 1 to
		// 5, and at 5 it stops.
		if(countShowed<5){
			KunKunUtils.showToastMessage(YTBLearningActivity.this, getString(R.string.infomation_for_tap_to_word));
			KunKunUtils.putValuePreference("info_display_dictionary", ++countShowed);
		}				
	}
	final void showInterestialAds(){
		if(!KunKunInfo.NO_ADS){
			// show interstitial ads
			numSpeak++;
			// Under this rule calls 6, 12, 18 and so on load an ad, but not while test mode is on.
			if(numSpeak%6==0  && !isModeTest){	
				AdsUtil.getInstance(this).loadFBInterestialAd(2131624092);
			}			
		}				
	}

	private void showToastMessageDelayed(String message){
		Message m= new Message();
		m.what=SHOW_TOAST_MESSAGE;
		m.obj=message;
		// The text travels in msg.obj; the handler compares it with the test strings to pick a
		// button to animate.
		mHandler.sendMessageDelayed(m, 1000);
	}

	private void switchContentView(int id){
		View view=null;
		// The ids match the action ids: 0 brings in the listening view, 11 brings in the record
		// view, 12 returns to the subtitle list and resumes playback, 13 hides everything, and any
		// other id does nothing.
		switch (id) {
		case 0:
			//animation
			practiceRecord.setVisibility(View.GONE);
			view=practiceListening;
			break;
		case 11:
			//animation
			practiceListening.setVisibility(View.GONE);
			view=practiceRecord;
			break;
		case 12:
			View v;
			if(practiceListening.getVisibility()==View.VISIBLE){
				v=practiceListening;
			}else {
				v=practiceRecord;
			}
			//animation
			isModeListen=14;
			AnimateUtils.slideOutToRight(this, v);//animation
			AnimateUtils.slideInFromLeft(this, ln_learning_view);
			playNextSub(posHighlighted);
			return;
		case 13:
			practiceRecord.setVisibility(View.GONE);
			practiceListening.setVisibility(View.GONE);
			ln_learning_view.setVisibility(View.GONE);
			return;
		default:
			return;	
		}
		// Reached only from cases 0 and 11; the other cases return early.
		AnimateUtils.slideOutToLeft(this, ln_learning_view);//animation
		AnimateUtils.slideInFromRight(this, view);
	}

	private void translateText(Bundle data){
		ActionEvent v=new ActionEvent();
		// Action 41 requests a translation; the reply arrives in handleModelViewEvent, or on
		// failure in handleErrorModelViewEvent.
		v.action=41;
		v.sender=this;
		v.viewData=data;
		FilmController.getInstance().handleViewEvent(v);
	}
	/**
	 * Created while the activity is constructed on the main thread, so delayed messages run there
	 * as well. Any exception is logged, and each message is reported as handled.
	 */
	private Handler mHandler=new Handler(new Handler.Callback() {		
		@Override
		public boolean handleMessage(Message msg) {
			try {				
				if(msg.what==SHOW_POPUP_TRANSLATE){			 
					// Playback pauses while the translation popup is shown.
					if(ytp!=null) ytp.pause();
					TranslateDTO vo=(TranslateDTO) msg.obj;
					popupTranslateView.showDataTransalte(videoDTO.videoId, vo.text, vo.text_trans);
				}else if(msg.what==PLAY_CONTINUE){
					// An index at or past the line count is ignored.
					if(msg.arg1<textTract.getSubs().size()){
						TextTrackImpl.Line l=textTract.getSubs().get(msg.arg1);
						ytp.seekToMillis((int)l.from);
						ytp.play();		
					}					
				}else if(msg.what==SHOW_TOAST_MESSAGE){
					final String messge=(String)msg.obj;
					KunKunUtils.showToastMessage(YTBLearningActivity.this, (String)msg.obj);
					// The toast text picks the animation: listening animates the listening button,
					// speaking animates the record button, and record animates the speak button.
					if(messge.equals(StringUtil.getString(R.string.test_listening))){
						practiceListening.animateButtonListening();
					}else if (messge.equals(StringUtil.getString(R.string.test_speaking))) {
						practiceRecord.animateButtonRecord();
					}else if (messge.equals(StringUtil.getString(R.string.test_record))) {
						practiceRecord.animateButtonSpeak();
					}
				}else if(msg.what==LISTEN_ONE_TRACK){
					// Posted by action 18 after 1.5 s; msg.obj is passed on as the line index that
					// action 8 plays.
					onActionClick(8, msg.obj);
					showInterestialAds();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} return true;
		}
	});
	@Override
	public void handleErrorModelViewEvent(ModelEvent event) {
		try {
			switch (event.getActionEvent().action) {
			case 33:
				// When the subtitles fail to load, the subtitle view is hidden and the model's
				// message is shown.
				ln_learning_view.setVisibility(View.GONE);
				Toast.makeText(getBaseContext(), event.getModelMessage(), Toast.LENGTH_LONG).show();//show message
				break;
			case 41:
				Toast.makeText(getBaseContext(), event.getModelMessage(), Toast.LENGTH_LONG).show();//show message
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void handleModelViewEvent(ModelEvent event) {
		try {
			ActionEvent actionEvent=event.getActionEvent();
			switch (actionEvent.action) {
			case 33://subtitle loaded
				// The loaded track replaces the empty one; with no lines, the view and the adapter
				// are left unchanged.
				textTract=(TextTrackImpl) event.getModelData();
				if(textTract!=null && textTract.getSubs().size()>0){
					KunKunLog.e(KunKunLog.LOG_TAG, "GET_SUBTITLE loaded listview "+textTract.getSubs().size());
					ln_learning_view.setVisibility(View.VISIBLE);
					adapter= new ListSubtitleAdapter(YTBLearningActivity.this,videoDTO.videoId, textTract.getSubs());
					listView.setAdapter(adapter);
					textTract.creatListWords();
					// The practice views get the same track object, so their exercises use the
					// same lines as the list.
					practiceListening.setFullTextTract(textTract);
					practiceRecord.setFullTextTract(textTract);
					// The task starts here only if the player is already ready and no task exists;
					// otherwise onPlaying starts it once playback begins.
					if(ytp!=null&& asynScroll==null){
						KunKunLog.e(KunKunLog.LOG_TAG, "GET_SUBTITLE asyn begin ");
						excecuteAsynTask();	
					}	
				}	
				break;
			case 41://translation received
				String strTrans=(String) event.getModelData();
				TranslateDTO vo = new TranslateDTO();
				Bundle data=(Bundle) actionEvent.viewData;
				// The id comes from the request bundle: videoId_position for a sentence, or the
				// word itself for a single word.
				vo.id=data.getString("id_word_translte");
				vo.text=data.getString("text_to_translate");
				vo.text_trans=strTrans;
				// The target language is read from preferences at the time the reply arrives.
				vo.lang=(String) KunKunUtils.getValuePreference("lang_trans", "");
				Message m = new Message();
				m.obj = vo;
				m.what = SHOW_POPUP_TRANSLATE;
				// The popup is shown through the handler so the player pause and view updates run
				// on the main thread.
				mHandler.sendMessage(m);					
				saveTranslateDTO(vo);
				saveVocabularyDTO(vo);		
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Save translate dto.
	 *
	 * @param vo the vo
	 */
	protected void saveTranslateDTO(TranslateDTO vo) {
		try {
			// createOrUpdate inserts the row, or replaces the one with the same id, so translating
			// the same line again overwrites the stored translation. Database errors are only
			// logged.
			Dao<TranslateDTO, String> trans=UserDatabaseHelper.getInstance(this).getTranslateDTODao();
			if(trans!=null){
				trans.createOrUpdate(vo);
			}			
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}



	@Override
	public void onActionClick(int id, Object data) {
		if(posHighlighted==-1){
			posHighlighted=0;
		}
		// With no player yet, every action is ignored.
		if(ytp==null) return;
		// listening actions keep the player running
		if(id!=15 && id!=8 && id!=14) ytp.pause();
		TextTrackImpl.Line l2;
		switch (id) {
		case 0:
			KunKunUtils.logFBAnalytic(this, "Practice Listening");
			TextTrackImpl.Line l = (TextTrackImpl.Line)data;
			ArrayList<String> tmp=TextTrackImpl.getVocaFromText(l.text);
			// The listening exercise runs only for lines with vocabulary. Other lines are played
			// through action 8 and then switched to follow mode 14, so playback goes on past the
			// sentence.
			if(tmp.size()>0){
				switchContentView(0);
				practiceListening.generateQuestion(l);
			    showInterestialAds();
			}else{
				onActionClick(8, l.id);
				isModeListen=14;
			}			 
			break;
		case 1:
			KunKunUtils.logFBAnalytic(this, "Speak");
			// Starts speech recognition with the sentence, without quotes, as the prompt; the
			// result comes back in onActivityResult.
			promptSpeechInput(KunKunUtils.removeQuotes((String)data));	
			break;
		case 2:
			@SuppressWarnings("unused")
			int pos =(Integer)data;
			// Records into the shared temporary file, replacing any earlier recording.
			recordUtils.recordAudio(FILE_NAME_TEMP_RECORD);
			KunKunUtils.logFBAnalytic(this, "Record");
			break;
		case 3:
			KunKunUtils.logFBAnalytic(this, "Translate");
			showInterestialAds();
			// A target language is required; if none is stored, the language dialog receives the
			// bundle, and onDialogListener translates it after the user chooses.
			if(StringUtil.isNullOrEmpty((String) KunKunUtils.getValuePreference("lang_trans", ""))){
				KunKunUtils.showChooseLangDialog(this, YTBLearningActivity.ACTION_CHOOSE_LANGUAGE, YTBLearningActivity.ACTION_CHOOSE_LANGUAGE,data);
			}else translateText((Bundle)data);
			break;
		case 4:
			isUsedWordTranslate=true;
			KunKunUtils.putValuePreference("used_translate_word", true);
			Bundle d=new Bundle();
			String text=(String)data;
			d.putString("text_to_translate", text);
			// For a single word both the id and the text are the word, so its translation row is
			// keyed by the word itself.
			d.putString("id_word_translte", text);
			if(StringUtil.isNullOrEmpty((String)KunKunUtils.getValuePreference("lang_trans", ""))){
				KunKunUtils.showChooseLangDialog(YTBLearningActivity.this, YTBLearningActivity.ACTION_CHOOSE_LANGUAGE, YTBLearningActivity.ACTION_CHOOSE_LANGUAGE, d);
			}else translateText(d);
			break;
		case 5:
			recordUtils.stopRecord();
			break;
		case 6:
			pos =(Integer)data;
			recordUtils.playAudioRecorded(YTBLearningActivity.this, data, FILE_NAME_TEMP_RECORD);
			break;
		case 7:
			pos =(Integer)data;
			recordUtils.stopPlayingAudio();
			recordUtils.deleteAudioRecorded(FILE_NAME_TEMP_RECORD);
			break;
		case 8:
			posHighlighted=(Integer)data;
			adapter.setPosHighlighted(posHighlighted);
			// Mode 8 makes the auto-scroll task pause playback 200 ms after this line ends.
			isModeListen=8;
			l2=textTract.getSubs().get(posHighlighted);
			ytp.seekToMillis((int)l2.from);
			ytp.play();
			KunKunUtils.logFBAnalytic(this, "Listen");
			break;
		case 10:
			if(popupMessage!=null)popupMessage.dismiss();
			break;
		case 11:
			KunKunUtils.logFBAnalytic(this, "Practice Record");
			switchContentView(11);
			TextTrackImpl.Line l1 = (TextTrackImpl.Line)data;
			practiceRecord.updateData(l1);
			showInterestialAds();
			break;
		case 12:
			switchContentView(12);
			break;
		case 14:
			// Mode 14 follows playback through the following lines, highlighting each one in turn.
			isModeListen=14;
			posHighlighted=(Integer)data;
			adapter.setPosHighlighted(posHighlighted);
			l2=textTract.getSubs().get(posHighlighted);
			ytp.seekToMillis((int)l2.from);
			ytp.play();
			KunKunUtils.logFBAnalytic(this, "Listen");
			break;
		case 15:
			pos =(Integer)data;
			isModeListen=15;
			// Replays the line currently highlighted; while isModeListen is 15 the task keeps
			// looping it.
			l2=textTract.getSubs().get(posHighlighted);
			ytp.seekToMillis((int)l2.from);
			ytp.play();
			KunKunUtils.logFBAnalytic(this, "Listen");
			break;
		case 16:
			if(ytp!=null) ytp.pause();
			break;
		case 17:
			String text2=(String)data;
			playPronunciation(text2);
			break;
		case 18:
			Message m= new Message();
			m.what=LISTEN_ONE_TRACK;
			m.obj=data;
			// After 1.5 s the handler runs action 8 with this data and then counts an ad view.
			mHandler.sendMessageDelayed(m, 1500);
			break;
		case 19:
			playNextSub(this.posHighlighted);
			break;
		default:
			// An unknown id still pauses the player above, unless it is 8, 14 or 15.
			return;
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQ_CODE_SPEECH_INPUT: {
			if (resultCode == RESULT_OK && null != data) {
				// Only the first recognition result is used, and it is compared with the sentence
				// stored in videoSubItem by promptSpeechInput.
				ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
				SpeakingResultView view=new SpeakingResultView(getBaseContext());
				view.setListener(this);
				String userSaid=data.getStringExtra(RecognizerIntent.EXTRA_PROMPT);
				KunKunLog.e(KunKunLog.LOG_TAG, " sub video "+userSaid);
				view.updateData(videoSubItem, result.get(0));
				// An empty listener makes the result view clickable, so taps on it are consumed
				// rather than passed through.
				view.setOnClickListener(new OnClickListener() {					
					@Override
					public void onClick(View v) {
					}
				});
				ViewGroup vg=(ViewGroup) findViewById(android.R.id.content);
				ViewGroup activityView = (ViewGroup) vg.getChildAt(0);
				// The popup is kept in popupMessage so that the back button and action 10 can
				// dismiss it.
				this.popupMessage = new PopupWindow(view, android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
				this.popupMessage.setContentView(view);
				DisplayMetrics metrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(metrics);
				this.popupMessage.showAtLocation(activityView, Gravity.CENTER, 0, 0);
			}
			break;
		}
		}
	}

	@Override
	public void onBackPressed() {
		// An open result popup is closed first and takes up the whole back press.
		if(popupMessage!=null){
			popupMessage.dismiss();
			popupMessage=null;
			return;
		}
		// && binds tighter than ||: the activity closes when the subtitle list is showing or when
		// no subtitles exist, and otherwise a practice view slides back to the list.
		if(ln_learning_view!=null && ln_learning_view.getVisibility()==View.VISIBLE ||(textTract!=null && textTract.getSubs().size()==0)){
			super.onBackPressed();
		}else{
			switchContentView(12);
		}			
	}
	@Override
	public void onClick(View v) {
		if(posHighlighted==-1){
			posHighlighted=0;
		}
		if(v==btnListen){
			onActionClick(0,textTract.getSubs().get(posHighlighted));
		}else if(v==btnSpeak){
			onActionClick(11,textTract.getSubs().get(posHighlighted));
		}else if(v==btnTranslate){
			Bundle data=new Bundle();
			//Create id
			String id=videoDTO.videoId+"_"+posHighlighted;
			data.putString("id_word_translte", id);
			String text_translate=KunKunUtils.removeQuotes(textTract.getSubs().get(posHighlighted).text);
			data.putString("text_to_translate", text_translate);
			onActionClick(3, data);
		}else if(v==tvPracticeSkills){
			isModeTest=!isModeTest;
			if(isModeTest){
				if(posHighlighted==-1) posHighlighted=0;
				KunKunUtils.showToastMessage(YTBLearningActivity.this, this.getResources().getString(R.string.mode_practice));
				tvPracticeSkills.setTextColor(getResources().getColor(R.color.orange_follow_bn));
				imvPracticeSkills.setImageResource(R.drawable.ic_action_practice_enable);
			}else{
				tvPracticeSkills.setTextColor(getResources().getColor(R.color.gray_filter_bn));
				imvPracticeSkills.setImageResource(R.drawable.ic_action_practice_disable);
			}
		}else if(v==tvReplaySentence){
			// Turning replay off returns to follow mode 14; turning it on loops the highlighted
			// line through action 15.
			isModeReplaySentence=!isModeReplaySentence;
			if(!isModeReplaySentence){
				isModeListen=14;
				tvReplaySentence.setTextColor(getResources().getColor(R.color.gray_filter_bn));
				imvReplaySentence.setImageResource(R.drawable.ic_action_repeat_disable);
			}else{
				if(posHighlighted==-1) posHighlighted=0;
				tvReplaySentence.setTextColor(getResources().getColor(R.color.orange_follow_bn));
				imvReplaySentence.setImageResource(R.drawable.ic_action_repeat_enable);
				isModeListen=15;
				onActionClick(15, posHighlighted);
			}
		}else if(v==tvSyncSubtitle){
			// Only the scrolling in onProgressUpdate depends on this flag; the highlight still
			// moves.
			isAutoScroll=!isAutoScroll;
			if(isAutoScroll){
				tvSyncSubtitle.setTextColor(getResources().getColor(R.color.orange_follow_bn));
				imvSyncSubtitle.setImageResource(R.drawable.ic_action_caption_enable);
			}else{
				tvSyncSubtitle.setTextColor(getResources().getColor(R.color.gray_filter_bn));
				imvSyncSubtitle.setImageResource(R.drawable.ic_action_caption_disable);
			}
		}else if(v==tvNightMode){
			// The night-mode state lives in the adapter, so before the subtitles load this toggle
			// does nothing.
			if(adapter==null) return;
			adapter.setIsNightMode(!adapter.getIsNightMode());
			setNightMode(adapter.getIsNightMode());
			KunKunUtils.putValuePreference("night_mode", adapter.getIsNightMode());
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
		// requestWindowFeature must come before setContentView, as Android requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.abs_learning_view);
		//set context
		KunKunInfo.getInstance().setAppContext(getApplicationContext());
		KunKunInfo.getInstance().setActivityContext(this); 
		Bundle bundle=getIntent().getExtras();
		// All setup depends on the videoDTO extra; without it only the layout is shown.
		if(bundle!=null){
			videoDTO=(VideoDTO) bundle.getSerializable("videoDTO");
			if(videoDTO != null){
				initYoutubePlayer();
				initViewLearning();
				// Player start-up and the subtitle load run in parallel; the auto-scroll task
				// starts after whichever of the two completes last.
				loadSubtitle();
				initTextToSpeed();
				recordUtils= new RecordUtils(YTBLearningActivity.this);
				isUsedWordTranslate=(Boolean)KunKunUtils.getValuePreference("used_translate_word", false);
				Random random = new Random();
				// Picks which line in each group of five starts a test in test mode.
				index_practice_mode=random.nextInt(NUM_SENTENCE_FOR_PRACTICE);
			}
		}
	}

	@Override
	protected void onDestroy() {
		try {
			// More than 5 points marks the video as learned: 6 points does, 5 does not.
			if(learningPoint>5){
				UserDatabaseHelper.getInstance(this).updateLearnedVideo(videoDTO, "L", 1);
			}
			
			destroyVariable();
			// Any exception from the cleanup is logged; super.onDestroy always runs.
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			super.onDestroy();
		}
	}

	@Override
	public void onDialogListener(int action, int status, Object data) {
		switch (action) {
		case ACTION_CHOOSE_LANGUAGE:
			// Translates the bundle that was held back while the language dialog was open.
			translateText((Bundle) data);
		case CHOOSE_WORD_FROM_DIALOG:

			break;
		default:
			break;
		}
	}

	@Override
	public void onInitializationFailure(Provider arg0,
			YouTubeInitializationResult arg1) {

	}

	@Override
	public void onInitializationSuccess(Provider provider,
			YouTubePlayer player, boolean wasRestored) {
		ytp=player;
		KunKunLog.e(KunKunLog.LOG_TAG, "onInitializationSuccess ");
		if (ytp!=null) {
			// Listeners are set before loadVideo so that the first playback events reach them; a
			// restored player keeps its video, so nothing is loaded again.
			setListener();
			if (!wasRestored) {
				ytp.loadVideo(videoDTO.videoId);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View v, int position,
			long id) {
		// A tapped row plays from that line in follow mode.
		onActionClick(14, position);
	}


	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}



	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Showing google speech input dialog.
	 *
	 * @param videoSubItem the video sub item
	 */
	public void promptSpeechInput(String videoSubItem) {
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		// Recognition is fixed to US English with free-form input, and the sentence is shown as
		// the prompt.
		intent.putExtra(RecognizerIntent.EXTRA_ONLY_RETURN_LANGUAGE_PREFERENCE, "en-US");
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE,"en-US");
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE,"en-US");
		intent.putExtra(RecognizerIntent.EXTRA_SUPPORTED_LANGUAGES, "en-US");
		intent.putExtra(RecognizerIntent.EXTRA_PROMPT,videoSubItem);
		intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, MAX_RESULT);
		// Kept for onActivityResult, which compares the recognised speech with this sentence.
		this.videoSubItem=videoSubItem;
		KunKunLog.e(KunKunLog.LOG_TAG, " promptSpeechInput video "+videoSubItem);
		try {
			startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);
		} catch (ActivityNotFoundException a) {
			// Devices without a speech recogniser get a short toast instead.
			Toast.makeText(getApplicationContext(),
					getString(R.string.speech_not_supported),
					Toast.LENGTH_SHORT).show();
		}
	}

	private String videoSubItem;

	public void stopAsynTask(){	
		// The flag ends the loop at its next check, and cancel(true) interrupts the task's sleep;
		// the field is cleared because an AsyncTask runs only once, so the next start needs a new
		// task.
		isAsynTaskStopped=true;
		if(asynScroll!=null){
			asynScroll.cancel(true);
			asynScroll=null;
		}
	}



	/**
	 * Update listening point.
	 *
	 * @param point the point
	 */
	public void updateListeningPoint(int point){
		// Adds the score to the total and plays the correct sound for 1 or more, or the wrong
		// sound for 0 or less.
		learningPoint+=point;
		if(point>=1){
			HandleAudio.getIns(this).playMedia(R.raw.correct);
		}else{
			HandleAudio.getIns(this).playMedia(R.raw.wrong);
		}		
	}

	/**
	 * Update speaking point.
	 *
	 * @param point the point
	 */
	public void updateSpeakingPoint(int point){
		// Scores the speaking exercise in the same way as listening, adding to the same total.
		learningPoint+=point;
		if(point>=1){
			HandleAudio.getIns(this).playMedia(R.raw.correct);
		}else{
			HandleAudio.getIns(this).playMedia(R.raw.wrong);
		}

	}

}
