/*
 * Plays a YouTube video next to its subtitle transcript and lets the user record and replay a
 * spoken answer, keep a note, translate or speak a transcript word, and favourite or share the
 * video. onCreate reads a VideoDTO from the intent extras and runs the init steps. The player
 * arrives later through onInitializationSuccess, and subtitles arrive through handleModelViewEvent
 * after FilmController handles the request. While the video plays, AutoScrollAsyntask polls the
 * player time every 500 ms and highlights the current line; it shares posHighlighted, textTract
 * and isStop with the activity. onDestroy may call updateLearnedVideo, then tears everything down.
 */
package com.draledex.view;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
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

import com.draledex.R;
import com.draledex.common.ActionEvent;
import com.draledex.common.ActionEventConstant;
import com.draledex.common.KunKunInfo;
import com.draledex.common.ModelEvent;
import com.draledex.controller.FilmController;
import com.draledex.dto.TextTrackImpl;
import com.draledex.dto.TranslateDTO;
import com.draledex.dto.VideoDTO;
import com.draledex.listener.OnDialogControlListener;
import com.draledex.listener.OnSubtitleActionListener;
import com.draledex.model.UserDatabaseHelper;
import com.draledex.quickaction.ActionItem;
import com.draledex.quickaction.QuickAction;
import com.draledex.utils.FacebookUtils;
import com.draledex.utils.KunKunLog;
import com.draledex.utils.KunKunUtils;
import com.draledex.utils.RecordUtils;
import com.draledex.utils.StringUtil;
import com.draledex.utils.ui.TextViewLongClickable;
import com.draledex.view.cell.PopUpTranslateView;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayer.PlaybackEventListener;
import com.google.android.youtube.player.YouTubePlayer.Provider;
import com.google.android.youtube.player.YouTubePlayerView;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.Locale;

/**
 * Youtube Answers screen
 * 
 */
public class YTBAnswersActivity extends YouTubeFailureRecoveryActivity implements
		View.OnClickListener, OnDialogControlListener, OnSubtitleActionListener {

	/**
	 * Ids given to the menu's ActionItems; performQuickAction compares against local constants
	 * with the same values, so a change here must be made there too. No menu item uses
	 * SHARE_GROUP.
	 */
	private final static int SHARE = 2;
	private final static int ADD_FAVORITE = 3;
	private final static int SHARE_GROUP = 4;
	private final static int MY_WORDS = 5;

	private ScrollView sv_Notes;
	private YouTubePlayerView ytpv;
	private ImageView imBack, imMenu;
	private TextView txtTitle, tvQuestions, tvTitleTranscript;
	private Button btnRecord, btnDelete;
	private PopUpTranslateView popupTranslateView;
	/**
	 * Starts as an empty track so the playback listeners can call getSubs() before subtitles
	 * arrive; handleModelViewEvent replaces it with the loaded track.
	 */
	TextTrackImpl textTract = new TextTrackImpl();

	private ViewSwitcher switcher;
	TextView myTV;
	EditText edNote;
	private LinearLayout lnSave;
	private Button btnSave, btnCancel;
	TextViewLongClickable tvTranscript;
	private VideoDTO videoDTO;

	// check time begin to show.
	private long beginTime;
	// temp old note.
	private String oldMes;
	// check sentence current playing.
	int posHighlighted;
	/**
	 * Created in initQuestion and used by the back button, onClick and destroyVariable.
	 */
	RecordUtils recordUtils;

	/**
	 * Null until onInitializationSuccess and again after destroyVariable, which is why callers
	 * check it before pausing.
	 */
	YouTubePlayer ytp;

	/**
	 * Null means no polling task is running; stopAsynTask resets it to null, and onBuffering and
	 * handleModelViewEvent start a task only in that state.
	 */
	AutoScrollAsyntask asynScroll;

	// check show sentence..
	int numSentenceListened;

	TextToSpeech textToSpeech;

	QuickAction quickAction;

	/**
	 * Written on the UI thread and read by the background loop in doInBackground, so it is
	 * volatile.
	 */
	volatile boolean isStop;

	/**
	 * Destroy all variables when the screen closes
	 */
	private void destroyVariable() {
		KunKunLog.d(KunKunLog.LOG_TAG, " destroy Variable ");
		// Sets isStop and cancels the polling task before the player and the subtitle list are
		// released below, because the loop reads both.
		stopAsynTask();
		if (recordUtils != null) {
			recordUtils.stopRecord();
			recordUtils.stopPlayingAudio();
		}
		if (textToSpeech != null) {
			textToSpeech.shutdown();
			textToSpeech = null;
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

		View view = findViewById(R.id.rl_Parent);
		if (view != null) {
			KunKunUtils.nullViewDrawablesRecursive(view);
		}
		System.gc();
		System.runFinalization();
	}

	final void excecuteAsynTask() {
		KunKunLog.d(KunKunLog.LOG_TAG, "YTBAnswer excecuteAsynTask");
		// stopAsynTask leaves isStop true, so it must be cleared first or the new loop would exit
		// on its first check. A new task object is built each time because an AsyncTask instance
		// can run only once; any exception from execute is printed and swallowed.
		isStop = false;
		try {
			asynScroll = new AutoScrollAsyntask(YTBAnswersActivity.this);
			asynScroll.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Init the note and transcript views
	 */
	private void initFunctionTakenote() {
		// The note area is a ViewSwitcher between the read-only myTV and the editor edNote. Each
		// of the three click handlers below goes through addNoteClick, which flips the switcher.
		sv_Notes = (ScrollView) findViewById(R.id.sv_Notes);
		switcher = (ViewSwitcher) findViewById(R.id.switcher);
		myTV = (TextView) findViewById(R.id.myTV);
		myTV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the shown note switches to the editor, and in that branch addNoteClick
				// ignores its argument.
				addNoteClick("");
			}
		});
		edNote = (EditText) findViewById(R.id.edNote);
		lnSave = (LinearLayout) findViewById(R.id.lnSave);
		btnSave = (Button) findViewById(R.id.btnSave);
		btnSave.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				addNoteClick(edNote.getText().toString());
			}
		});
		btnCancel = (Button) findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel passes the text already shown, so saveNote sees it equal to myTV's text
				// and skips the database write.
				addNoteClick(myTV.getText().toString());
			}
		});

		tvTitleTranscript = (TextView) findViewById(R.id.tvTitleTranscript);
		tvTitleTranscript.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles the transcript: the collapse icon is shown while it is hidden, the
				// expand icon while it is visible.
				if (tvTranscript.getVisibility() == View.VISIBLE) {
					tvTranscript.setVisibility(View.GONE);
					tvTitleTranscript
							.setCompoundDrawablesWithIntrinsicBounds(
									getResources().getDrawable(
											R.drawable.ic_action_collapse),
									null, null, null);
				} else {
					tvTitleTranscript
							.setCompoundDrawablesWithIntrinsicBounds(
									getResources().getDrawable(
											R.drawable.ic_action_expand), null,
									null, null);
					tvTranscript.setVisibility(View.VISIBLE);
				}

			}
		});

		tvTranscript = (TextViewLongClickable) findViewById(R.id.tvTranscript);
		KunKunUtils.setTypeFace(this, tvTranscript);
		// The starting icon is expand, matching the transcript being visible.
		tvTitleTranscript.setCompoundDrawablesWithIntrinsicBounds(getResources()
				.getDrawable(R.drawable.ic_action_expand), null, null, null);

		// This view for translate.
		popupTranslateView = (PopUpTranslateView) findViewById(R.id.popup_view);
		// The popup reports its actions back through this activity's listener methods.
		popupTranslateView.setListener(this);

		sv_Notes.setBackgroundColor(getResources().getColor(
				R.color.color_grey_bg));
		tvTranscript.setTextColor(getResources()
				.getColor(R.color.color_transcript));

	}

	/**
	 * Init header
	 */
	private void initHeader() {
		imBack = (ImageView) findViewById(R.id.imBack);
		imBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// recordUtils is created by initQuestion, which onCreate calls after initHeader
				// but before any click can arrive.
				recordUtils.stopRecord();
				finish();
			}
		});
		txtTitle = (TextView) findViewById(R.id.txtTitle);
		txtTitle.setText(videoDTO.title);
		showMenuAction();
	}

	/**
	 * Init questions
	 */
	private void initQuestion() {
		tvQuestions = (TextView) findViewById(R.id.tvQuestions);
		KunKunUtils.setTypeFace(this, tvQuestions);
		btnRecord = (Button) findViewById(R.id.btnRecord);
		KunKunUtils.setColorButtonOval(btnRecord,
				getResources().getColor(R.color.color_purple));
		btnRecord.setOnClickListener(this);
		btnDelete = (Button) findViewById(R.id.btnDelete);
		btnDelete.setOnClickListener(this);
		recordUtils = new RecordUtils(this);
		// If a recording already exists for this video id, the button starts in the replay state,
		// red, with delete visible. onClick reads the button text to decide what to do next.
		if (recordUtils.checkFileRecord(videoDTO.videoId)) {
			btnRecord
					.setText(getResources().getString(R.string.str_retap_play));
			KunKunUtils.setColorButtonOval(btnRecord,
					getResources().getColor(R.color.color_red));
			btnDelete.setVisibility(View.VISIBLE);
		}
	}

	private void initTextToSpeed() {
		textToSpeech = new TextToSpeech(getApplicationContext(),
				new TextToSpeech.OnInitListener() {
					public void onInit(int status) {
						// The UK locale is set only when the engine did not report an error.
						if (status != TextToSpeech.ERROR) {
							textToSpeech.setLanguage(Locale.UK);
						}
					}
				});
	}

	/**
	 * Init youtube player
	 */
	private void initYoutubePlayer() {
		ytpv = (YouTubePlayerView) findViewById(R.id.player);
		ytpv.requestFocus();
		// This activity is the init listener, so onInitializationSuccess or
		// onInitializationFailure is called later.
		ytpv.initialize(getResources().getString(R.string.youtube_api_key),
				this);
	}

	private void loadNoteData() {
		try {
			// Copies both note and isFavorite from the stored row into videoDTO. saveNote and
			// addToFavorite write the whole object, so without this a note save would overwrite
			// the stored favourite flag and vice versa.
			Dao<VideoDTO, String> dao = UserDatabaseHelper.getInstance(this)
					.getVideoDTODao();
			if (dao != null) {
				VideoDTO video = dao.queryForId(videoDTO.videoId);
				if (video != null) {
					videoDTO.note = video.note;
					videoDTO.isFavorite = video.isFavorite;
				}
				if (video != null
						&& !StringUtil.isNullOrEmpty(video.note)) {
					// With no stored note, myTV keeps the text it already has.
					myTV.setText(video.note);
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Load subtitle data
	 */
	private void loadSubtitle() {
		// The answer comes back as GET_SUBTITLE in handleModelViewEvent, or in
		// handleErrorModelViewEvent on failure.
		ActionEvent ae = new ActionEvent();
		ae.action = ActionEventConstant.GET_SUBTITLE;
		ae.sender = this;
		ae.viewData = videoDTO;
		FilmController.getInstance().handleViewEvent(ae);
	}

	private void playPronunciation(String text) {
		textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null);
	}

	/**
	 * Set listener
	 */
	private void setListener() {
		ytp.setPlaybackEventListener(new PlaybackEventListener() {

			@Override
			public void onStopped() {
				KunKunLog.e(KunKunLog.LOG_TAG, " on stop ");
				// Pausing or stopping the video ends polling; onPlaying or onBuffering starts a
				// new task.
				stopAsynTask();
			}

			@Override
			public void onSeekTo(int newPositionMillis) {
				KunKunLog.e(KunKunLog.LOG_TAG, " on Seek ");
			}

			@Override
			public void onPlaying() {
				KunKunLog.e(KunKunLog.LOG_TAG, " on play ");
				// Polling starts only once subtitles exist and no task is running, where a
				// finished task counts as not running.
				if (textTract != null && textTract.getSubs().size() > 0
						&& (asynScroll == null || asynScroll.getStatus() == AsyncTask.Status.FINISHED)) {
					excecuteAsynTask();
				}
			}

			@Override
			public void onPaused() {
				KunKunLog.e(KunKunLog.LOG_TAG, " onPaused ");
				stopAsynTask();
			}

			@Override
			public void onBuffering(boolean isBuffering) {
				KunKunLog.e(KunKunLog.LOG_TAG,
						" buffering " + ytp.getCurrentTimeMillis());
				// Starts polling even with an empty track; then the loop condition posHighlighted
				// < size - 1 is 0 < -1, which is false, so the task ends at once.
				if (ytp != null && asynScroll == null) {
					excecuteAsynTask();
				}
			}
		});
	}

	/**
	 * If this video return from server has auto Caption, so show dialog tell to
	 * user know.
	 */
	private void showDialogAutoCaption() {
		// The tooltip appears at most once across launches, because the is_showed_auto_caption
		// preference is set right after showing it.
		if (!videoDTO.truesubs) {
			boolean isShowed = (Boolean) KunKunUtils.getValuePreference(
					"is_showed_auto_caption", false);
			if (!isShowed) {
				KunKunUtils.showDialog(YTBAnswersActivity.this,
						getString(R.string.label_auto_caption_tooltip), "Ok");
				KunKunUtils.putValuePreference("is_showed_auto_caption", true);
			}
		}
	}

	private void showMenuAction() {
		imMenu = (ImageView) findViewById(R.id.imMenu);
		imMenu.setVisibility(View.VISIBLE);
		imMenu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (quickAction != null) {
					quickAction.show(v);
				}
			}
		});
		ActionItem shareItem = new ActionItem(SHARE, "Share", getResources()
				.getDrawable(R.drawable.ic_share));
		ActionItem favorItem = new ActionItem(ADD_FAVORITE, "Add favorite",
				getResources().getDrawable(R.drawable.ic_action_fave));

		ActionItem myWords = new ActionItem(MY_WORDS,
				StringUtil.getString(R.string.vocabulary),
				getResources().getDrawable(R.drawable.ic_action_my_word));

		KunKunUtils
				.logFBAnalytic(this, videoDTO.truesubs ? "TrueSub" : "AutoSub");
		// Items appear in the order they are added: vocabulary, favourite, share.
		quickAction = new QuickAction(this, 1);

		quickAction.addActionItem(myWords);
		quickAction.addActionItem(favorItem);
		quickAction.addActionItem(shareItem);

		quickAction
				.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {

					@Override
					public void onItemClick(QuickAction source, int pos,
							int actionId) {

						@SuppressWarnings("unused")
						ActionItem actionItem = quickAction.getActionItem(pos);
						// Dispatch uses the item's id, not its position, so reordering the items
						// needs no change in performQuickAction.
						performQuickAction(actionId);
					}
				});
		quickAction
				.setOnDismissListener(new QuickAction.OnDismissListener() {

					@Override
					public void onDismiss() {

					}
				});
	}

	/**
	 * Stop thread highlight text.
	 */
	final void stopAsynTask() {
		// The flag is set before cancelling, so the loop also stops at its next condition check.
		// cancel(true) interrupts the sleep; the InterruptedException is printed and the loop then
		// sees isStop.
		isStop = true;
		KunKunLog.d(KunKunLog.LOG_TAG, "YTBAnswer stopAsynTask");
		if (asynScroll != null) {
			asynScroll.cancel(true);
			asynScroll = null;
		}
	}

	private void translateText(Bundle data) {
		// The request bundle carries text_to_translate and id_word_translte. handleModelViewEvent
		// reads it back from ae.viewData when the TRANSLATE_TEXT result arrives.
		ActionEvent ae = new ActionEvent();
		ae.action = ActionEventConstant.TRANSLATE_TEXT;
		ae.sender = this;
		ae.viewData = data;
		FilmController.getInstance().handleViewEvent(ae);
	}

	/**
	 * Update text in subtile
	 * 
	 * @param textTract
	 * @param activeLine
	 */
	final void updateTranscript(TextTrackImpl textTract, int activeLine) {
		// Called on the UI thread, from onProgressUpdate or handleModelViewEvent; activeLine is
		// the subtitle index to highlight, for example 0 right after loading.
		SpannableStringBuilder story = textTract.getTranscript(activeLine);
		tvTranscript.setText(story);
		// A long press on a word sends action 4 with the word.
		tvTranscript.initOnTabWord(activeLine, this, 4);
	}

	protected void performQuickAction(int actionId) {
		final int shareFacebook = 2;
		final int addFavorite = 3;
		final int shareGroup = 4;
		final int myWords = 5;
		// The shareGroup branch does nothing, and unknown ids fall through silently.
		if (actionId == shareFacebook) {
			FacebookUtils.shareVideos(videoDTO);
		} else if (actionId == addFavorite) {
			addToFavorite();
		} else if (actionId == shareGroup) {

		} else if (actionId == myWords) {
			Intent i = new Intent(YTBAnswersActivity.this,
					YourWordActivity.class);
			startActivity(i);
		}
	}

	/**
	 * Save translate into database
	 * 
	 * @param translateDTO
	 */
	protected void saveTranslation(TranslateDTO translateDTO) {
		try {
			Dao<TranslateDTO, String> dao = UserDatabaseHelper.getInstance(this)
					.getTranslateDTODao();
			if (dao != null) {
				// The key is the translated word itself, because onActionClick uses the word as
				// id_word_translte, so translating the same word again replaces its row.
				dao.createOrUpdate(translateDTO);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Save note into databse
	 */
	protected void saveNote(String message) {
		try {
			KunKunUtils.logFBAnalytic(this, "SaveNote");
			Dao<VideoDTO, String> dao = UserDatabaseHelper.getInstance(this)
					.getVideoDTODao();
			if (dao != null) {
				// note is assigned before the check, so videoDTO keeps the message even when
				// nothing is written. The write happens only if the message is non-empty, is not
				// the placeholder label and differs from myTV's current text. For example, an
				// unchanged note from Cancel matches myTV and is not saved.
				this.videoDTO.note = message;
				if (!StringUtil
						.isNullOrEmpty(videoDTO.note)
						&& !(StringUtil
								.getString(R.string.label_you_answer_value))
								.equals(videoDTO.note)
						&& !message
								.equals(myTV.getText().toString())) {
					dao.createOrUpdate(this.videoDTO);
					Toast.makeText(
							this,
							StringUtil.getString(R.string.message_note_saved),
							Toast.LENGTH_LONG).show();
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void addNoteClick(String note) {
		// The switcher flips first, and the branch depends on which view is now shown. Returning
		// to myTV saves before myTV is updated, so saveNote compares against the old text.
		switcher.showNext();
		if (switcher.getCurrentView() == myTV) {
			saveNote(note);
			myTV.setText(note);
			lnSave.setVisibility(View.GONE);
		} else {
			lnSave.setVisibility(View.VISIBLE);
			// Entering edit mode fills the editor with the current note unless myTV still shows
			// the placeholder label, in which case the editor starts empty.
			if (myTV.getText().toString()
					.equals(getResources().getString(R.string.label_you_answer_value))) {
				edNote.getText().clear();
			} else {
				edNote.setText(myTV.getText().toString());
			}
		}

	}

	/**
	 * Add to favorite
	 */
	protected void addToFavorite() {
		try {
			Dao<VideoDTO, String> dao = UserDatabaseHelper.getInstance(this)
					.getVideoDTODao();
			if (dao != null) {
				this.videoDTO.isFavorite = true;
				dao.createOrUpdate(this.videoDTO);
				Toast.makeText(
						this,
						StringUtil.getString(R.string.message_favorited),
						Toast.LENGTH_LONG).show();
			}
		} catch (SQLException e) {
			e.printStackTrace();
			// On a database error the flag is reverted, so memory matches what is stored.
			this.videoDTO.isFavorite = false;
			Toast.makeText(this, StringUtil.getString(R.string.TEXT_ERROR_UNKNOW), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected Provider getPlayerProvider() {
		return ytpv;
	}

	@Override
	public void handleErrorModelViewEvent(ModelEvent evt) {
		try {
			ActionEvent ae = evt.getActionEvent();
			switch (ae.action) {
			case ActionEventConstant.GET_SUBTITLE:
				// If subtitles fail to load, the transcript header and body are hidden.
				tvTitleTranscript.setVisibility(View.GONE);
				tvTranscript.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void handleModelViewEvent(ModelEvent evt) {
		try {
			ActionEvent ae = evt.getActionEvent();
			switch (ae.action) {
			// subtitle loaded
			case ActionEventConstant.GET_SUBTITLE:
				// The visibility calls run even when the model data is null; the rest needs a
				// track.
				textTract = (TextTrackImpl) evt.getModelData();
				tvTitleTranscript.setVisibility(View.VISIBLE);
				tvTranscript.setVisibility(View.VISIBLE);
				if (textTract != null) {
					KunKunLog.e(KunKunLog.LOG_TAG, "GET_SUBTITLE loaded listview "
							+ textTract.getSubs().size());
					updateTranscript(textTract, 0);
					if (!videoDTO.truesubs) {
						showDialogAutoCaption();
					}
					// Polling starts here only if the player is already ready; otherwise onPlaying
					// or onBuffering starts it later.
					if (ytp != null && asynScroll == null) {
						KunKunLog.e(KunKunLog.LOG_TAG, "GET_SUBTITLE asyn begin ");
						excecuteAsynTask();
					}
				}
				break;
			// translation received
			case ActionEventConstant.TRANSLATE_TEXT:
				String data = (String) evt.getModelData();
				TranslateDTO dto = new TranslateDTO();
				Bundle bundle = (Bundle) ae.viewData;
				// The id and text come from the request bundle built in onActionClick, and the
				// translated string is the model data.
				dto.id = bundle.getString("id_word_translte");
				dto.text = bundle.getString("text_to_translate");
				dto.text_trans = data;
				dto.lang = (String) KunKunUtils.getValuePreference(
						"lang_trans", "");
				popupTranslateView.showDataTransalte(videoDTO.videoId, dto.text,
						dto.text_trans);
				// Each received translation is stored after it is shown.
				saveTranslation(dto);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActionClick(int newAction, Object newValue) {
		switch (newAction) {
		// translate the selected text
		case 4:
			if (ytp != null) {
				ytp.pause();
			}
			Bundle bundle = new Bundle();
			bundle.putString("text_to_translate", (String) newValue);
			bundle.putString("id_word_translte", (String) newValue);
			String lang = (String) KunKunUtils.getValuePreference(
					"lang_trans", "");
			// With no target language saved, the dialog with id 9 asks for one, and
			// onDialogListener case 9 then calls translateText with the same bundle.
			if (StringUtil.isNullOrEmpty(lang)) {
				KunKunUtils.showChooseLangDialog(this, 9, 9, bundle);
			} else {
				translateText(bundle);
			}
			break;
		// speak the selected text
		case 17:
			playPronunciation((String) newValue);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// The button's text is its state: tap_record becomes stop once recording starts, stop
		// becomes retap_play after recording, and retap_play replays on each tap. Delete returns
		// it to tap_record.
		if (v == btnRecord) {
			if (ytp != null) {
				ytp.pause();
			}
			String str = btnRecord.getText().toString();
			if (getResources().getString(R.string.str_tap_record).equals(str)) {
				// The label changes only when recordAudio reports that recording started.
				if (recordUtils.recordAudio(videoDTO.videoId)) {
					btnRecord.setText(getResources().getString(
							R.string.str_stop));
					KunKunUtils.setColorButtonOval(btnRecord, getResources()
							.getColor(R.color.color_purple_dark));
				}
			} else if (getResources().getString(R.string.str_stop).equals(str)) {
				recordUtils.stopRecord();
				btnRecord.setText(getResources().getString(
						R.string.str_retap_play));
				KunKunUtils.setColorButtonOval(btnRecord, getResources()
						.getColor(R.color.color_red));
				btnDelete.setVisibility(View.VISIBLE);
			} else if (getResources().getString(R.string.str_retap_play)
					.equals(str)) {
				recordUtils.playAudioRecorded(videoDTO.videoId);
			}
		} else if (v == btnDelete) {
			recordUtils.stopPlayingAudio();
			recordUtils.deleteAudioRecorded(videoDTO.videoId);
			btnDelete.setVisibility(View.GONE);
			KunKunUtils.setColorButtonOval(btnRecord,
					getResources().getColor(R.color.color_purple));
			btnRecord.setText(getResources().getString(R.string.str_tap_record));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_ytb_answer);
		KunKunInfo.getInstance().setAppContext(getApplicationContext());
		KunKunInfo.getInstance().setActivityContext(this);
		beginTime = System.currentTimeMillis();
		// Set while the activity runs, so the caller receives it when the screen finishes.
		setResult(RESULT_OK, new Intent());
		Bundle extras = getIntent().getExtras();
		// Without extras or a VideoDTO, none of the init steps run. initFunctionTakenote must run
		// before loadNoteData, which writes into myTV.
		if (extras != null) {
			videoDTO = (VideoDTO) extras.getSerializable("videoDTO");
			if (videoDTO != null) {
				initHeader();
				initYoutubePlayer();
				initQuestion();
				initTextToSpeed();
				initFunctionTakenote();
				loadNoteData();
				loadSubtitle();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Calls updateLearnedVideo if more than 5 lines were highlighted or more than 10 s passed
		// since onCreate. For example, 2 lines after 12 s gives 12000 > 10000, so it runs.
		if ((numSentenceListened > 5 || (System.currentTimeMillis() - beginTime > 10000))) {
			UserDatabaseHelper.getInstance(this).updateLearnedVideo(videoDTO,
					"T", 1);
		}
		// Teardown runs before super.onDestroy.
		destroyVariable();
		super.onDestroy();

	}

	@Override
	public void onDialogListener(int idDialog, int action, Object value) {
		switch (idDialog) {
		// 9 matches the dialog id passed to showChooseLangDialog in onActionClick.
		case 9:
			translateText((Bundle) value);
			break;
		}
	}

	@Override
	public void onInitializationFailure(Provider provider,
			YouTubeInitializationResult result) {

	}

	@Override
	public void onInitializationSuccess(Provider provider, YouTubePlayer player,
			boolean wasRestored) {
		ytp = player;
		KunKunLog.e(KunKunLog.LOG_TAG, "onInitializationSuccess ");
		if (ytp != null) {
			setListener();
			// A restored player is not asked to load the video again.
			if (!wasRestored) {
				ytp.loadVideo(videoDTO.videoId);
			}
		}

	}

	/**
	 * Follows the player position and highlights the current subtitle line.
	 */
	static class AutoScrollAsyntask extends AsyncTask<Void, Void, Void> {
		/**
		 * Holds the activity explicitly and reads its fields directly from the background thread.
		 */
		final YTBAnswersActivity activity;
		int lastPublishedPos = -1;

		AutoScrollAsyntask(YTBAnswersActivity activity) {
			this.activity = activity;
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				while (activity.posHighlighted < activity.textTract.getSubs()
						.size() - 1 && !activity.isStop) {
					long time = activity.ytp.getCurrentTimeMillis();
					Log.e(KunKunLog.LOG_TAG, "YTBAnswer posHighlighted "
							+ activity.posHighlighted);
					TextTrackImpl.Line line = new TextTrackImpl.Line();
					for (int i = activity.posHighlighted + 1; i < activity.textTract
							.getSubs().size(); i++) {
						line = activity.textTract.getSubs().get(i);
						if (time >= line.from && time < line.to) {
							activity.posHighlighted = i;
							if (activity.posHighlighted == lastPublishedPos)
								continue;
							// publishProgress makes onProgressUpdate run on the UI thread, where
							// the transcript is redrawn.
							publishProgress(new Void[0]);
							lastPublishedPos = activity.posHighlighted;
							// Counts each newly highlighted line; onDestroy compares this count
							// with 5.
							activity.numSentenceListened++;
							break;
						}
					}
					try {
						// Polling interval; cancel(true) interrupts this sleep.
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

				}
			} catch (Exception e) {
				// Any exception, for example from ytp after destroyVariable nulls it, ends the
				// task here.
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			refreshTranscript(values);
		}

		protected void refreshTranscript(Void... values) {
			// Reads posHighlighted when the UI thread runs, which may be later than the value that
			// was published.
			activity.updateTranscript(activity.textTract, activity.posHighlighted);
		}
	}
}
