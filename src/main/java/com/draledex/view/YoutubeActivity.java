/*
 * Plays one YouTube video with its subtitle track and builds a study screen around it: a
 * transcript highlighted in step with playback, single-line replay, per-line microphone recording,
 * speech-recognition practice, word translation with bookmarking, a stored note, sharing and
 * interstitial ads. Subtitles and translations are requested through FilmController and return in
 * handleModelViewEvent. Player callbacks start and stop an AutoScrollAsyntask, which shares
 * posHighlighted, isPaused and textTract with this class. Line replay is posted to the handle
 * Handler as PLAY_VIDEO, and onPlaying later posts a delayed PAUSE_VIDEO to stop after one line.
 */
package com.draledex.view;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.text.SpannableStringBuilder;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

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
import com.draledex.learning.fragments.FragmentLearningSteps;
import com.draledex.learning.fragments.FragmentPracticeListening;
import com.draledex.listener.OnDialogControlListener;
import com.draledex.listener.OnSubtitleActionListener;
import com.draledex.model.UserDatabaseHelper;
import com.draledex.quickaction.ActionItem;
import com.draledex.quickaction.QuickAction;
import com.draledex.utils.FacebookUtils;
import com.draledex.utils.KunKunLog;
import com.draledex.utils.KunKunUtils;
import com.draledex.utils.StringUtil;
import com.draledex.utils.ui.TextViewLongClickable;
import com.draledex.view.cell.PracticeRecordView;
import com.draledex.view.cell.SpeakingResultView;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.j256.ormlite.dao.Dao;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class YoutubeActivity extends
		YouTubeFailureRecoveryActivity implements View.OnClickListener, AdapterView.OnItemClickListener, OnDialogControlListener,
		OnSubtitleActionListener {

	TextView tvTitleTranscript;
	/**
	 * Passed as the int argument of updateTranscript, the same argument the scroll task fills with
	 * the highlighted line index.
	 */
	private final static int SHOW_CAPTION = 0;
	private final static int SHOW_NOTES = 1;

	private Button btnCancel;
	private Button btnSave;
	private LinearLayout lnSave;

	private String oldMes;
	FragmentPracticeListening practiceListening;
	PracticeRecordView practiceRecord;
	TextToSpeech textToSpeech;
	private ScrollView sv_Notes;
	/**
	 * Holds myTV and the note editor. addNoteClick flips it with showNext and then chooses between
	 * saving and editing by which child is now showing.
	 */
	private ViewSwitcher switcher;
	TextView myTV;
	EditText edNote;
	private ImageView imVocabulary;
	private ImageView imPracticeListen;
	private ImageView imMenu;
	private LinearLayout lnTest;
	private LinearLayout lnViewSteps;
	private FragmentLearningSteps frLearnSteps;

	/**
	 * Tinh diem tong, 4 thanh phan cua diem tong
	 */
	private TextView tvPointVocabulary, tvPointLearn;
	private TextView tvPointTest, tvPointTotal;
	private LinearLayout lnVocabulary, lnLearn;
	/**
	 * Read from the launching intent's videoDTO extra. When it is absent, onCreate sets nothing
	 * up, and many methods dereference it without a check.
	 */
	VideoDTO videoDTO;
	public static final int CHOOSE_WORD_FROM_DIALOG = 12;
	/**
	 * Null until onInitializationSuccess and again after onDestroy, which is why most uses check
	 * it.
	 */
	YouTubePlayer ytp;
	/*
	 * True after the player stopped. The next track played reloads the video
	 * instead of seeking in it.
	 */
	protected boolean needsCue;

	QuickAction quickAction;

	/*
	 * Delay after which playback of a single listened line is paused. Zero if
	 * no pause is pending.
	 */
	protected long pendingDelay;

	/*
	 * True while the video is paused; stops the auto scroll task.
	 */
	protected volatile boolean isPaused;

	/**
	 * Starts as an empty track so getSubs() size checks work before the GET_SUBTITLE result
	 * replaces it.
	 */
	TextTrackImpl textTract = new TextTrackImpl();

	/**
	 * Codes for onDialogListener. Only ACTION_LISTEN_ONE_TRACK makes the PLAY_VIDEO handler arm a
	 * timed pause after the line.
	 */
	public static final int ACTION_LISTEN_ONE_TRACK = 0;
	public static final int ACTION_STOP_ONE_TRACK = 2;
	public static final int ACTION_PLAY_ONE_TRACK = 3;
	public static final int ACTION_DELETE_ONE_TRACK = 4;
	public static final int ACTION_LISTEN_ALL_FROM_CLICK = 6;
	public static final int ACTION_SHOW_LIST_SUB = 13;
	public static final int ACTION_DISMISS_POPUP = 7;
	public static final int ACTION_CHOOSE_LANGUAGE = 9;
	int posHighlighted = -1;
	boolean isAutoScroll = true;
	/**
	 * onBuffering and the GET_SUBTITLE result start a task only when this is null. onPlaying
	 * always stores a new one, and onPaused and onDestroy cancel and clear it.
	 */
	YoutubeActivity$AutoScrollAsyntask asynScroll;
	/**
	 * Built while the activity is constructed on the main thread, so PLAY_VIDEO and the delayed
	 * PAUSE_VIDEO are handled on the main thread.
	 */
	Handler handle = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message data) {
			try {
				// PLAY_VIDEO carries the line in obj, the action code in arg1 and the line index
				// in arg2, as built by playVideoAtPosition.
				if (data.what == PLAY_VIDEO) {
					TextTrackImpl.Line line = (TextTrackImpl.Line) data.obj;
					// Highlights the chosen line at once. onSeekTo and onPlaying reset it to -1
					// when the player reacts, and the task then finds the line again by time.
					posHighlighted = data.arg2;
					if (data.arg1 == ACTION_LISTEN_ONE_TRACK) {
						// Consumed by onPlaying, which posts PAUSE_VIDEO after this delay, so
						// single-line listening stops shortly after the line ends.
						pendingDelay = timeDelayed(line);
					}
					if (needsCue) {
						// The player was stopped: reload the video at the line's start
						ytp.loadVideo(videoDTO.videoId, (int) line.from);
						needsCue = false;
					} else {
						// The video is loaded: seek to the line's start
						ytp.seekToMillis((int) line.from);
						ytp.play();
					}
					return true;
				} else if (data.what == PAUSE_VIDEO) {
					if (ytp != null) {
						ytp.pause();
					}
					isAutoScroll = true;
					return true;
				} else if (data.what == 3) {
					if (ytp != null) {
						ytp.pause();
					}
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Returning true for every message, matched or not, keeps the Handler's own
			// handleMessage from running.
			return true;
		}
	});
	public boolean isVisibleWord = true;
	private boolean isNightMode = false;
	private static final int MY_WORDS = 5;
	/**
	 * Ads
	 */

	protected static final int ADS_INTERVAL = 3;
	InterstitialAd interstitialAd;
	private MediaRecorder myAudioRecorder;

	private TextView txtTitle, tvWatch;
	private ImageView imBack;
	/**
	 * Set to the app files directory in onCreate. While it is null, getOutputFileRecord returns an
	 * empty path.
	 */
	private static File cacheRoot;

	/**
	 * Counts showInterestialAds calls while ads are enabled. Its value modulo ADS_INTERVAL decides
	 * when an ad loads.
	 */
	private int numSpeak;

	private YouTubePlayerView ytpv;

	/**
	 * The left drawable shows a filled or outlined bookmark and the right one a speaker. The touch
	 * handler in showLayoutTranslateText treats those two areas as buttons. Returns the flag it
	 * was given.
	 */
	final boolean checkIsBookmarked(TextView view, boolean isBookmarked) {
		if (isBookmarked) {
			view.setCompoundDrawablesWithIntrinsicBounds(getResources()
					.getDrawable(R.drawable.ic_action_bookmark), null,
					getResources().getDrawable(R.drawable.ic_action_volume_up),
					null);
		} else {
			view.setCompoundDrawablesWithIntrinsicBounds(getResources()
					.getDrawable(R.drawable.ic_action_border_bookmark), null,
					getResources().getDrawable(R.drawable.ic_action_volume_up),
					null);
		}
		return isBookmarked;

	}

	/**
	 * The result of delete() is ignored, so deleting a line that has no recording does nothing
	 * visible.
	 */
	private void deleteAudioRecorded(int position) {
		try {
			String path = getOutputFileRecord(position);
			File file = new File(path);
			file.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds <files dir>/<videoId>_<position>.3gp; for example, videoId abc and position 4 give
	 * .../abc_4.3gp. With cacheRoot null the empty path makes playAudioRecorded report no record.
	 */
	private String getOutputFileRecord(int position) {
		String outputFile = "";
		if (cacheRoot != null) {
			outputFile = cacheRoot.getAbsolutePath();
			outputFile += ("/" + videoDTO.videoId + "_" + position + ".3gp");
		}
		return outputFile;
	}

	/**
	 * Picking an entry opens a second dialog that only shows the chosen text with an Ok button.
	 */
	private void initDialogListVocabulary(final List<String> list) {
		final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setIcon(R.drawable.ic_action_search);
		alertDialog.setTitle("List Vocabularies");
		final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
				this, android.R.layout.select_dialog_singlechoice);
		for (int i = 0; i < list.size(); i++) {
			arrayAdapter.add(list.get(i));
		}
		alertDialog.setNegativeButton("cancel",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		alertDialog.setAdapter(arrayAdapter,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						String strName = arrayAdapter.getItem(which);
						AlertDialog.Builder builderInner = new AlertDialog.Builder(
								YoutubeActivity.this);
						builderInner.setMessage(strName);
						builderInner.setTitle("Your Selected Item is");
						builderInner.setPositiveButton("Ok",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
						builderInner.show();
					}
				});
		alertDialog.show();
	}

	private void initFunctionTakenote() {
		sv_Notes = (ScrollView) findViewById(R.id.sv_Notes);
		switcher = (ViewSwitcher) findViewById(R.id.vi_Switcher);

		myTV = (TextView) findViewById(R.id.text_mess);
		// showNext moves from the text to the editor first, so addNoteClick takes the edit branch
		// and the empty argument is never saved.
		myTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addNoteClick("");
			}
		});

		edNote = (EditText) findViewById(R.id.edit_note);
		lnSave = (LinearLayout) findViewById(R.id.ln_Save);
		btnSave = (Button) findViewById(R.id.save_note);
		btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addNoteClick(edNote.getText().toString());
			}
		});

		btnCancel = (Button) findViewById(R.id.cancel_note);
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel hands back the current text, so returning to myTV re-saves the unchanged
				// note. saveNote shows no toast because the text equals myTV's.
				addNoteClick(myTV.getText().toString());
			}
		});

		tvTitleTranscript = (TextView) findViewById(R.id.tv_title_transcript);
		tvTitleTranscript.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// transcriptView stays null until updateTranscript first runs with subtitles.
				if (transcriptView == null) {
					return;
				}
				if (transcriptView.getVisibility() == TextView.VISIBLE) {
					transcriptView.setVisibility(TextView.GONE);
					tvTitleTranscript.setCompoundDrawablesWithIntrinsicBounds(
							getResources().getDrawable(
									R.drawable.ic_navigation_expand_more),
							null, null, null);
				} else {
					tvTitleTranscript
							.setCompoundDrawablesWithIntrinsicBounds(
									getResources()
											.getDrawable(
													R.drawable.ic_navigation_expand_less),
									null, null, null);
					transcriptView.setVisibility(TextView.VISIBLE);
				}
			}
		});
	}

	private void initHeader() {
		imBack = (ImageView) findViewById(R.id.im_back);
		imBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		txtTitle = (TextView) findViewById(R.id.tv_title);
		txtTitle.setText(videoDTO.title);
		// Also builds the quick-action menu, which handleErrorModelViewEvent rebuilds after
		// subtitle errors.
		showMenuAction();

	}

	private void initLearningSteps() {
		lnVocabulary = (LinearLayout) findViewById(R.id.ln_vocabulary);
		lnVocabulary.setOnClickListener(this);
		lnLearn = (LinearLayout) findViewById(R.id.ln_learn);
		lnLearn.setOnClickListener(this);
		lnTest = (LinearLayout) findViewById(R.id.ln_test);
		lnTest.setOnClickListener(this);

		tvPointVocabulary = (TextView) findViewById(R.id.tv_point_vocabulary);
		tvPointLearn = (TextView) findViewById(R.id.tv_point_learn);
		tvPointTest = (TextView) findViewById(R.id.tv_point_test);
		tvPointTotal = (TextView) findViewById(R.id.tv_point_total);
	}

	private void initYoutubePlayer() {
		ytpv = (YouTubePlayerView) findViewById(R.id.ytpv);
		ytpv.requestFocus();
		// Initialisation is asynchronous. The result comes to this activity's
		// onInitializationSuccess or onInitializationFailure.
		ytpv.initialize(getResources().getString(R.string.google_developer_key_youtube), this);

	}

	private void loadSubtitle() {
		ActionEvent action = new ActionEvent();
		action.action = ActionEventConstant.GET_SUBTITLE;
		action.sender = this;
		action.viewData = videoDTO;
		// The track arrives in handleModelViewEvent as GET_SUBTITLE, or a failure arrives in
		// handleErrorModelViewEvent.
		FilmController.getInstance().handleViewEvent(action);
	}

	/**
	 * Shows the note stored for this video id. With no row or DAO, myTV keeps its current text. It
	 * writes myTV, so initFunctionTakenote must run first.
	 */
	private void loadViewData() {
		try {
			Dao<VideoDTO, String> videoDao = UserDatabaseHelper.getInstance(
					this).getVideoDTODao();
			if (videoDao != null) {
				VideoDTO dto = videoDao.queryForId(videoDTO.videoId);
				if (dto != null) {
					myTV.setText(dto.note);
					return;
				}

			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Pauses the video, then plays the line's recording with a new MediaPlayer that is released
	 * when playback completes. prepare() runs synchronously on the calling thread.
	 */
	private void playAudioRecorded(int position) {
		try {
			if (ytp != null) {
				ytp.pause();
			}
			String path = getOutputFileRecord(position);
			File file = new File(path);
			if (file.exists()) {
				MediaPlayer player = new MediaPlayer();
				player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						mp.release();
					}
				});
				player.setDataSource(path);
				player.prepare();
				player.start();
			} else {
				Toast.makeText(this, "No record to play", Toast.LENGTH_LONG)
						.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	final void playPronunciation(final String chang_text) {
		// QUEUE_FLUSH drops whatever is being spoken or queued, so a new tap interrupts the
		// previous word. The UK locale is set once the engine created in onCreate initialises.
		textToSpeech.speak(chang_text, TextToSpeech.QUEUE_FLUSH, null);
	}

	private void recordMeAtPosition(int position) {
		try {
			String outputFile = getOutputFileRecord(position);
			// Releases any recorder left from an earlier start before creating a new one for the
			// microphone.
			releaseRecorder();
			myAudioRecorder = new MediaRecorder();
			// MediaRecorder needs this order: source, format, encoder, output file, prepare,
			// start. Any other order throws IllegalStateException, which is caught below.
			myAudioRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			myAudioRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
			myAudioRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			myAudioRecorder.setOutputFile(outputFile);
			myAudioRecorder.prepare();
			myAudioRecorder.start();
			positionRecorded = posHighlighted;
		} catch (IllegalStateException e) {
			// start:it is called before prepare()
			// prepare: it is called after start() or before setOutputFormat()
			e.printStackTrace();
			releaseRecorder();
		} catch (Exception e) {
			// prepare: prepare() fails
			// start: start() is called without calling prepare()
			e.printStackTrace();
			releaseRecorder();
		}
	}

	private void releaseRecorder() {
		// Clearing the field lets stopRecord and later calls see that no recorder is held.
		if (myAudioRecorder != null) {
			myAudioRecorder.release();
			myAudioRecorder = null;
		}
	}

	/**
	 * The position of the record
	 */
	private int positionRecorded;

	private ImageView imAutoScroll;

	@Override
	protected YouTubePlayer.Provider getPlayerProvider() {
		// Null until initYoutubePlayer runs in onCreate.
		return ytpv;
	}

	/**
	 * youtube listener
	 */
	private void setListener() {
		// Buffering and playing events start the scroll task, pausing stops it, and stopping marks
		// the video for reload on the next PLAY_VIDEO.
		ytp.setPlaybackEventListener(new YouTubePlayer.PlaybackEventListener() {

			@Override
			public void onBuffering(boolean isBuffering) {

				KunKunLog.e(KunKunLog.LOG_TAG, " buffering "
						+ ytp.getCurrentTimeMillis() );

				// Buffering can come before onPlaying. The null check keeps this path from
				// starting a second task.
				if (ytp != null && asynScroll == null) {
					KunKunLog.e(KunKunLog.LOG_TAG,
							"onBuffering asyn begin ");
					isPaused = false;
					asynScroll = new YoutubeActivity$AutoScrollAsyntask(YoutubeActivity.this);
					asynScroll.execute();
				}
			}

			@Override
			public void onPaused() {
				KunKunLog.e(KunKunLog.LOG_TAG, " onPaused ");

				// Set before cancel because the task loop exits on isPaused, not on cancellation.
				isPaused = true;
				if (asynScroll != null) {
					asynScroll.cancel(true);
					asynScroll = null;
				}
			}

			@Override
			public void onPlaying() {
				KunKunLog.e(KunKunLog.LOG_TAG, " on play ");
				isPaused = false;
				posHighlighted = -1;
				// pendingDelay is used once. A 5000 ms value posts PAUSE_VIDEO 5 s after playback
				// starts and is then cleared, so later resumes play on.
				if (pendingDelay != 0) {
					handle.sendEmptyMessageDelayed(
							PAUSE_VIDEO, pendingDelay);
					pendingDelay = 0;
				}
				// With no subtitles the task would stop at once, because its loop needs
				// posHighlighted below size - 1 (here -1 < -1 fails).
				if (textTract.getSubs().size() > 0) {

					try {

						asynScroll = new YoutubeActivity$AutoScrollAsyntask(
								YoutubeActivity.this);
						asynScroll.execute();

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onSeekTo(int arg0) {
				KunKunLog.e(KunKunLog.LOG_TAG, " on Seek ");
				posHighlighted = -1;
			}

			@Override
			public void onStopped() {
				KunKunLog.e(KunKunLog.LOG_TAG, " on stop ");
				// The PLAY_VIDEO handler reads this and reloads the video instead of seeking.
				needsCue = true;
			}

		});

	}

	private void showDialogAutoCaption() {
		// Shown once for videos without true subtitles. The stored preference flag keeps it from
		// showing again.
		if (!videoDTO.truesubs
				&& !(Boolean) KunKunUtils.getValuePreference(
						"is_showed_auto_caption", false)) {
			KunKunUtils.showDialog(this, getString(R.string.auto_caption),
					"Ok");
			KunKunUtils.putValuePreference("is_showed_auto_caption",
					true);
		}
	}

	private void showDialogChooseWords(final String wordToReplace) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Splits on single spaces, so punctuation stays attached to the words offered.
		final String sentence = practiceListening.txtSub.getText().toString();
		final String[] words = sentence.split(" ");
		builder.setTitle("Choose Word")
				.setNegativeButton("Cancel", null)
				.setSingleChoiceItems(words, 0,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								// replace works on substrings and swaps every match, so replacing
								// "to" in "go to town" also alters "town".
								String newLine = sentence.replace(wordToReplace,
										words[which]);
								practiceListening.txtSub.setText(newLine);
								KunKunUtils.setSpanWord(
										practiceListening.txtSub,
										words[which], Color.BLUE);
							}
						}).show();
	}

	/**
	 * Shows the dictionary hint a limited number of times
	 */
	private void showInfoTabOnWord() {
		int timeShow = (Integer) KunKunUtils.getValuePreference(
				"info_display_dictionary", 0);
		// The counter starts at 0, so the hint shows on the first three calls (counts 0, 1 and 2)
		// and never after.
		if (timeShow < 3) {
			KunKunUtils.showToastMessage(this,
					getString(R.string.info_dictionary));
			timeShow++;
			KunKunUtils.putValuePreference(
					"info_display_dictionary", timeShow);
		}
	}

	private void showInterestialAds() {
		if (!KunKunInfo.NO_ADS) {
			// numSpeak starts at 0 and ADS_INTERVAL is 3, so ads load on the 1st, 4th, 7th and
			// later such calls.
			if (numSpeak % ADS_INTERVAL == 0) {
				loadFBInterestialAd();
			}
			numSpeak++;
		}

	}

	private void showLayoutTranslateText(String wordOriginal, String meaning,
			boolean isYandex) {
		final LinearLayout layout = (LinearLayout) findViewById(R.id.ln_translate);
		layout.setVisibility(View.VISIBLE);
		final TextView view = (TextView) layout
				.findViewById(R.id.tv_word_translate);
		view.setText(wordOriginal);
		final String word = wordOriginal;
		final String mean = meaning;
		// Holds only the word and is used for the bookmark lookups. The tap handler builds a
		// fuller DTO to save.
		final VocabularyDTO wd = new VocabularyDTO();
		wd.setWord(view.getText().toString());
		boolean isBooked = UserDatabaseHelper.getInstance(this)
				.isBookmarked(wd);
		checkIsBookmarked(view, isBooked);
		view.setOnTouchListener(new View.OnTouchListener() {

			@SuppressWarnings("deprecation")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				if (action == MotionEvent.ACTION_UP) {
					// getTotalPaddingLeft includes the left compound drawable, so an x inside it
					// is a tap on the bookmark icon. The right padding likewise covers the speaker
					// icon.
					if (event.getX() <= (view.getTotalPaddingLeft())) {
						// The state is read from the database on each tap, so the toggle follows
						// the stored value rather than the icon shown.
						boolean isBooked = UserDatabaseHelper.getInstance(
								YoutubeActivity.this).isBookmarked(wd);
						VocabularyDTO wd = new VocabularyDTO();
						wd.setWord(word);
						wd.short_mean = mean;
						wd.setVideoId(videoDTO.videoId);
						if (!isBooked) {
							Toast.makeText(YoutubeActivity.this,
									getString(R.string.bookmark_success),
									Toast.LENGTH_LONG).show();
							wd.bookMarkLesson();
						} else {
							wd.removeBookMark();
						}
						UserDatabaseHelper.getInstance(YoutubeActivity.this)
								.saveBookmarVocabularyDTO(wd);
						checkIsBookmarked(view, !isBooked);
					} else if (event.getX() >= (view.getWidth() - view
							.getTotalPaddingRight())) {
						playPronunciation(word);
					}
					return true;
				}
				return true;
			}
		});

		TextView tvMean = (TextView) layout.findViewById(R.id.tv_mean);
		tvMean.setText(meaning);

		final TextView tvYandex = (TextView) layout
				.findViewById(R.id.tv_yandex_title);
		if (!isYandex) {
			tvYandex.setVisibility(View.GONE);
		} else {
			tvYandex.setVisibility(View.VISIBLE);
			KunKunUtils.setTitleYandex(tvYandex);
		}
		layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				v.setVisibility(View.GONE);
			}
		});

		// Any touch on the panel hides it and consumes the event.
		layout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.setVisibility(View.GONE);
				return true;
			}
		});
	}

	private void showMenuAction() {
		imMenu = (ImageView) findViewById(R.id.im_menu);
		imMenu.setVisibility(View.VISIBLE);
		imMenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (quickAction != null) {
					quickAction.show(v);
				}
			}
		});
		// Items are added as my-words, favourite, share. Clicks dispatch on actionId, so the order
		// only affects display.
		ActionItem finishItem = new ActionItem(SHARE, "Share", getResources()
				.getDrawable(R.drawable.ic_social_share_dark));

		ActionItem note = new ActionItem(ADD_FAVORITE,
				"Add favorite", getResources().getDrawable(
						R.drawable.ic_action_gavin_favorite_dark));

		ActionItem share = new ActionItem(MY_WORDS, StringUtil.getString(R.string.my_words),
				getResources().getDrawable(R.drawable.ic_device_border_all));
		KunKunUtils.logFBAnalytic(this, videoDTO.truesubs ? "TrueSub"
				: "AutoSub");
		quickAction = new QuickAction(this, 1);
		quickAction.addActionItem(share);
		quickAction.addActionItem(note);
		quickAction.addActionItem(finishItem);
		// set listener for action item clicked
		quickAction
				.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {

					@Override
					public void onItemClick(QuickAction source, int pos,
							int actionId) {
						ActionItem actionItem = quickAction
								.getActionItem(pos);
						handleQuickAction(actionId);
					}
				});
		// set listener for the dismiss event
		quickAction
				.setOnDismissListener(new QuickAction.OnDismissListener() {

					@Override
					public void onDismiss() {

					}
				});

	}

	/**
	 * Pauses the video and stops the recorder, finalising the file that playAudioRecorded opens
	 * for the same position.
	 */
	private void stopRecord() {
		try {
			if (ytp != null) {
				ytp.pause();
			}
			if (myAudioRecorder != null) {
				myAudioRecorder.stop();
				myAudioRecorder.release();
				myAudioRecorder = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A line from 12000 to 15000 ms gives 3000 + 2000 = 5000 ms. Counted from playback start at
	 * the line's beginning, this pauses two seconds after the line ends.
	 */
	final long timeDelayed(TextTrackImpl.Line line) {
		return (line.to - line.from) + 2000L;
	}

	private void translateText(Bundle bundle) {
		// The bundle's text_to_translate comes back in handleModelViewEvent's TRANSLATE_TEXT case,
		// which shows the translation.
		ActionEvent action = new ActionEvent();
		action.action = ActionEventConstant.TRANSLATE_TEXT;
		action.sender = this;
		action.viewData = bundle;
		FilmController.getInstance().handleViewEvent(action);
	}

	/**
	 * Rebuilds the whole transcript span on each call: when subtitles arrive and on every
	 * highlight change posted by the scroll task. The int goes unchanged to getTranscript and
	 * initOnTabWord and is SHOW_CAPTION or the highlighted line index. It touches views, so it
	 * runs on the main thread.
	 */
	final void updateTranscript(TextTrackImpl textTract, int color) {

		transcriptView = (TextViewLongClickable) findViewById(R.id.tv_transcript);
		KunKunUtils.setTypeFace(this, transcriptView);
		SpannableStringBuilder spanBuilder = textTract.getTranscript(color);
		transcriptView.setText(spanBuilder);
		transcriptView.initOnTabWord(color, this, 4);
	}

	protected TextViewLongClickable transcriptView;

	/**
	 * Dispatches the quick-action ids set up in showMenuAction.
	 */
	protected void handleQuickAction(final int actionId) {
		if (actionId == SHARE) {
			shareVideo();
		} else if (actionId == ADD_FAVORITE) {
			addToFavorites();
		} else if (actionId == SHARE_GROUP) {
		} else if (actionId == MY_WORDS) {
			startActivity(new Intent(YoutubeActivity.this, YourWordActivity.class));
		}
	}

	protected void saveTranslation(TranslateDTO dto) {
		try {
			Dao<TranslateDTO, String> transDao = UserDatabaseHelper.getInstance(
					this).getTranslateDTODao();
			if (transDao != null) {
				// createOrUpdate inserts the row or replaces the one with the same id.
				transDao.createOrUpdate(dto);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * videoDTO.note takes the new text even when it is empty or the placeholder, but only other
	 * values are written to the database.
	 */
	protected void saveNote(String note) {
		try {
			KunKunUtils.logFBAnalytic(this, "SaveNote");
			Dao<VideoDTO, String> videoDao = UserDatabaseHelper.getInstance(
					this).getVideoDTODao();
			if (videoDao != null) {
				videoDTO.note = note;
				if (!"".equals(videoDTO.note)
						&& !StringUtil.getString(R.string.note_is_empty).equals(videoDTO.note)) {
					videoDao.createOrUpdate(videoDTO);
					// The toast is skipped when the note equals the displayed text, as on Cancel.
					if (!note.equals(myTV.getText().toString())) {
						Toast.makeText(this, StringUtil.getString(R.string.save_note_success),
								Toast.LENGTH_LONG).show();
					}
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void addNoteClick(String txtNote) {
		// The switch happens first, so the branch reflects the view now showing: myTV means
		// editing just ended.
		switcher.showNext();
		if (switcher.getCurrentView() == myTV) {
			saveNote(txtNote);
			myTV.setText(txtNote);
			lnSave.setVisibility(View.GONE);
		} else {
			lnSave.setVisibility(View.VISIBLE);
			// The placeholder text is not copied into the editor.
			if (myTV.getText().toString()
					.equals(getResources().getString(R.string.note_is_empty))) {
				edNote.getText().clear();
			} else
				edNote.setText(myTV.getText().toString());
		}
	}

	protected void shareVideo() {
		KunKunUtils.logFBAnalytic(this, "shareVideos");
		String stNote = myTV.getText().toString();
		// Empty or placeholder notes are left out of the shared message.
		if (!"".equals(stNote)
				&& !StringUtil.getString(R.string.note_is_empty).equals(stNote)) {
			stNote = "Take note:" + stNote + "\n";
		} else
			stNote = "";

		String message = "App Name:" + StringUtil.getString(R.string.app_name_google_play)
				+ "\nLink download: https://play.google.com/store/apps/details?id=com.draledex"
				+ "\nVideo title:" + videoDTO.title + "\n"
				+ stNote + "https://www.youtube.com/watch?v="
				+ videoDTO.videoId;
		FacebookUtils.shareVideo(message);
	}

	protected void onPlayPositionChanged(int position) {

	}

	protected void addToFavorites() {
		try {
			Dao<VideoDTO, String> videoDao = UserDatabaseHelper.getInstance(
					this).getVideoDTODao();
			if (videoDao != null) {
				videoDTO.isFavorite = true;
				videoDao.createOrUpdate(videoDTO);
				Toast.makeText(this,
						StringUtil.getString(R.string.add_favorite_success), Toast.LENGTH_LONG)
						.show();
			}
		} catch (SQLException e) {
			e.printStackTrace();
			// On a database error the flag is reset, so the in-memory video does not claim a
			// favourite that was not stored.
			videoDTO.isFavorite = false;
			Toast.makeText(this, StringUtil.getString(R.string.TEXT_ERROR_UNKNOW), Toast.LENGTH_LONG).show();
		}
	}

	private PopupWindow popupMessage;

	public void gotoActivityVocabulary() {
		KunKunUtils.logFBAnalytic(this, "List Vocabulary");
		Intent intent = new Intent(YoutubeActivity.this,
				ListVocabularyActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("videoDTO", videoDTO);
		intent.putExtras(bundle);
		// Told apart from REQ_CODE_SPEECH_INPUT, so this result skips the speech branch of
		// onActivityResult.
		startActivityForResult(intent, RQ_GO_TO_VOCABULARY);
	}

	private static final int RQ_GO_TO_VOCABULARY = 2;

	/**
	 * Chuyen den hoc
	 */
	public void gotoLearnningActivity() {
		KunKunUtils.logFBAnalytic(this, "List Vocabulary");
		Intent intent = new Intent(YoutubeActivity.this,
				YTBLearningActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("videoDTO", videoDTO);
		intent.putExtras(bundle);
		startActivityForResult(intent, RQ_GO_TO_LEARNING_ACTIVITY);
	}

	/**
	 * Distinct from REQ_CODE_SPEECH_INPUT, so onActivityResult does nothing for this result.
	 */
	private static final int RQ_GO_TO_LEARNING_ACTIVITY = 1;

	@Override
	public void handleErrorModelViewEvent(ModelEvent event) {
		// Subtitle failures still rebuild the header menu. Translation failures show the model's
		// message.
		try {
			ActionEvent action = event.getActionEvent();
			switch (action.action) {
			case ActionEventConstant.GET_CAPTIONS:
			case ActionEventConstant.GET_SUBTITLE:
			case ActionEventConstant.CHECK_SUBTITLE_EXISTS:
				showMenuAction();
				break;
			case ActionEventConstant.TRANSLATE_TEXT:
				Toast.makeText(this.getBaseContext(),
						event.getModelMessage(), Toast.LENGTH_LONG)
						.show();
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void handleModelViewEvent(final ModelEvent event) {
		try {
			ActionEvent action = event.getActionEvent();
			switch (action.action) {
			case ActionEventConstant.GET_SUBTITLE:
				// Replaces the empty initial track. A null result skips the transcript and the
				// task start.
				textTract = (TextTrackImpl) event.getModelData();
				if (textTract != null) {
					// The practice grid offers the words of the whole track.
					textTract.creatListWords();
					updateTranscript(textTract, SHOW_CAPTION);
					// The task starts here only if the player is ready and none runs. Otherwise
					// the player callbacks start one.
					if (ytp != null && asynScroll == null) {
						KunKunLog.e(KunKunLog.LOG_TAG,
								"GET_SUBTITLE asyn begin ");
						asynScroll = new YoutubeActivity$AutoScrollAsyntask(this);
						asynScroll.execute();
					}

				}
				break;
			case ActionEventConstant.TRANSLATE_TEXT:
				if (ytp != null) {
					ytp.pause();
				}
				// The model data is the translated text and the view data is the bundle
				// translateText sent. Both are shown in the translate panel with the Yandex title.
				String saveM = (String) event.getModelData();
				Bundle bundle = (Bundle) action.viewData;
				TranslateDTO dto = new TranslateDTO();
				String text = bundle.getString("text_to_translate");
				dto.text = text;
				dto.text_trans = saveM;
				dto.lang = (String) KunKunUtils.getValuePreference(
						"lang_trans", "");
				showLayoutTranslateText(dto.text, dto.text_trans, true);

				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Load quang cao Inter
	 */
	public void loadFBInterestialAd() {
		if (!KunKunInfo.NO_ADS) {
			if (interstitialAd != null) {
				interstitialAd.destroy();
			}
			interstitialAd = new InterstitialAd(this,
					StringUtil.getString(R.string.placement_id_facebook));
			// Set listeners for the Interstitial Ad
			interstitialAd.setAdListener(new InterstitialAdListener() {

				@Override
				public void onError(Ad ad, AdError error) {
				}

				@Override
				public void onAdLoaded(Ad ad) {
					try {
						if (interstitialAd != null && (interstitialAd.isAdLoaded())) {
							interstitialAd.show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onAdClicked(Ad ad) {

				}

				@Override
				public void onInterstitialDisplayed(Ad ad) {
				}

				@Override
				public void onInterstitialDismissed(Ad ad) {

				}

				@Override
				public void onLoggingImpression(Ad ad) {

				}

			});
			interstitialAd.loadAd();
		}
	}

	/**
	 * Actions of the transcript, the practice panels and the speaking result, in the
	 * ListSubtitleAdapter codes; the line ones go on to the onDialogListener codes.
	 */
	@Override
	public void onActionClick(int action, Object object) {
		switch (action) {
		case ListSubtitleAdapter.ACTION_PRACTICE_LISTENING:
			// The steps row's Test: practise the line playing, by ear and by voice.
			if (textTract.getSubs().isEmpty()) {
				break;
			}
			TextTrackImpl.Line line = textTract.getSubs().get(Math.max(posHighlighted, 0));
			// The pause triggers onPaused, which stops the scroll task while the practice panel is
			// open.
			pauseVideo();
			findViewById(R.id.ln_practice).setVisibility(View.VISIBLE);
			practiceListening.setListener(this);
			practiceListening.updateData(line);
			practiceListening.setGridHints(textTract.listWords());
			practiceRecord.setFullTextTract(textTract);
			practiceRecord.updateData(line);
			break;
		case ListSubtitleAdapter.ACTION_LISTEN_ALL_FROM_CLICK:
			// object must be the Integer index of the line.
			playVideoAtPosition(ACTION_LISTEN_ALL_FROM_CLICK, (Integer) object);
			break;
		case ListSubtitleAdapter.CLICK_WORD_FOR_TRANSLATE:
			// Pausing also ends the highlight task, which would hold back the translate request.
			pauseVideo();
			Bundle bundle = new Bundle();
			bundle.putString("text_to_translate", (String) object);
			bundle.putString("id_word_translte", (String) object);
			// Without a stored target language, the chooser gets ACTION_CHOOSE_LANGUAGE and the
			// bundle. onDialogListener's case for that code passes a Bundle to translateText.
			if (StringUtil.isNullOrEmpty((String) KunKunUtils.getValuePreference("lang_trans", ""))) {
				KunKunUtils.showChooseLangDialog(this, ACTION_CHOOSE_LANGUAGE, ACTION_CHOOSE_LANGUAGE, bundle);
			} else {
				translateText(bundle);
			}
			break;
		case ListSubtitleAdapter.ACTION_SPEAK:
			// removeQuotes cleans the line before it becomes the recognizer prompt and the text
			// the result is later shown against.
			promptSpeechInput(KunKunUtils.removeQuotes((String) object));
			break;
		case ListSubtitleAdapter.ACTION_RECORD_ONE_TRACK:
			recordMeAtPosition((Integer) object);
			break;
		case ListSubtitleAdapter.ACTION_STOP_ONE_TRACK:
			// The position argument is 0 because onDialogListener does not read it.
			onDialogListener(ACTION_STOP_ONE_TRACK, 0, object);
			break;
		case ListSubtitleAdapter.ACTION_PLAY_ONE_TRACK:
			onDialogListener(ACTION_PLAY_ONE_TRACK, 0, object);
			break;
		case ListSubtitleAdapter.ACTION_LISTEN_ONE_TRACK:
			onDialogListener(ACTION_LISTEN_ONE_TRACK, 0, object);
			break;
		case ListSubtitleAdapter.ACTION_DISMISS_POPUP:
			onDialogListener(ACTION_DISMISS_POPUP, 0, object);
			break;
		case ListSubtitleAdapter.ACTION_SHOW_LIST_SUB:
			onDialogListener(ACTION_SHOW_LIST_SUB, 0, object);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Only the speech result is handled. The vocabulary and learning requests return here with
		// nothing to do.
		case REQ_CODE_SPEECH_INPUT: {
			if (resultCode == RESULT_OK && null != data) {

				ArrayList<String> result = data
						.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
				SpeakingResultView view = new SpeakingResultView(
						getBaseContext());
				view.setListener(this);
				String sub = data.getStringExtra(RecognizerIntent.EXTRA_PROMPT);
				KunKunLog.e(KunKunLog.LOG_TAG, " sub video " + sub);

				// get(0) is the recognizer's first match. It is shown against the line that
				// promptSpeechInput stored in videoSubItem.
				view.updateData(videoSubItem, result.get(0));
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				});
				ViewGroup content = ((ViewGroup) this
						.findViewById(android.R.id.content));

				ViewGroup vg = (ViewGroup) content.getChildAt(0);
				// Kept in popupMessage so back and ACTION_DISMISS_POPUP can close it.
				popupMessage = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);

				popupMessage.setContentView(view);
				DisplayMetrics metrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(metrics);

				popupMessage.showAtLocation(vg, Gravity.CENTER, 0, 0);
			}
			break;
		}
		}
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open speaking-result popup and leaves the screen only when none is
		// open.
		if (popupMessage != null) {
			popupMessage.dismiss();
			popupMessage = null;
		} else {
			super.onBackPressed();
		}
	}

	private String videoSubItem;

	@Override
	public void onClick(View v) {
		if (v == lnVocabulary) {
			gotoActivityVocabulary();
		} else if (v == lnLearn) {
			gotoLearnningActivity();
		} else if (v == lnTest) {
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		int orientation = getResources().getConfiguration().orientation;
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.act_youtube_layout_screen2);
		KunKunInfo.getInstance().setAppContext(getApplicationContext());
		KunKunInfo.getInstance().setActivityContext(this);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			videoDTO = (VideoDTO) bundle.getSerializable("videoDTO");
			// Without a videoDTO, none of the views, player or fragments are set up.
			if (videoDTO != null) {
				initHeader();
				initYoutubePlayer();
				// Must be set before any recording path is built.
				cacheRoot = getFilesDir();
				frLearnSteps = FragmentLearningSteps.getInstance(bundle);
				practiceListening = FragmentPracticeListening.getInstance(bundle);
				getFragmentManager().beginTransaction().replace(R.id.fr_learn_steps, frLearnSteps)
						.replace(R.id.fr_practice_listening, practiceListening).commit();
				practiceRecord = (PracticeRecordView) findViewById(R.id.practice_record_view);
				practiceRecord.setListener(this);
				initFunctionTakenote();
				// Runs after initFunctionTakenote, which assigns the myTV that this call writes.
				loadViewData();
				loadSubtitle();
				textToSpeech = new TextToSpeech(getApplicationContext(),
						new TextToSpeech.OnInitListener() {
							@Override
							public void onInit(int status) {
								// The UK locale is set only when the engine started.
								if (status != TextToSpeech.ERROR) {
									textToSpeech.setLanguage(Locale.UK);
								}
							}
						});
			}
		}

	}

	@Override
	protected void onDestroy() {
		try {
			if (interstitialAd != null) {
				interstitialAd.destroy();
			}
			if (textToSpeech != null) {
				textToSpeech.shutdown();
			}
			releaseRecorder();
			// isPaused is set before cancel because the task loop checks only that flag.
			isPaused = true;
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
			if (textTract != null)
				textTract.getSubs().clear();
			final View rootV = this.findViewById(R.id.rootView);
			if (rootV != null) {
				KunKunUtils.nullViewDrawablesRecursive(rootV);
			}
			System.gc();
			System.runFinalization();
			super.onDestroy();
		} catch (Exception e) {
		}
	}

	@Override
	public void onDialogListener(int action, int position, Object data) {
		// Codes here are this class's ACTION_ constants plus 111, not the ListSubtitleAdapter
		// ones. position is not read.
		switch (action) {
		case ACTION_LISTEN_ONE_TRACK:
			playVideoAtPosition(ACTION_LISTEN_ONE_TRACK, (Integer) data);
			KunKunUtils.logFBAnalytic(this, "Listen");
			break;
		case ACTION_SHOW_LIST_SUB:
			findViewById(R.id.ln_practice).setVisibility(View.GONE);
			break;
		case ACTION_STOP_ONE_TRACK:
			stopRecord();
			break;
		case ACTION_PLAY_ONE_TRACK:
			playAudioRecorded((Integer) data);
			break;
		case ACTION_DELETE_ONE_TRACK:
			deleteAudioRecorded((Integer) data);
			break;
		case ACTION_DISMISS_POPUP:
			if (popupMessage != null) {
				popupMessage.dismiss();
				popupMessage = null;
			}
			// Each dismissal counts toward the ad interval in showInterestialAds.
			showInterestialAds();
			break;
		case ACTION_CHOOSE_LANGUAGE:
			translateText((Bundle) data);
			break;
		case 111:
			// pronunciation requested for a word
			playPronunciation((String) data);
			break;
		}
	}

	/**
	 * Message codes for handle. The quick-action ids that follow reuse the numbers 2 and 3 on a
	 * separate path.
	 */
	private static final int PLAY_VIDEO = 2;
	private static final int RECORD_ALL = -1;
	private static final int ADD_FAVORITE = 3;

	private static final int SHARE = 2;
	private static final int SHARE_GROUP = 4;
	private static final int PAUSE_VIDEO = 1;
	private static final int NIGHT_MODE = 6;
	/**
	 * Caps the recognizer's results. Only the first one is used.
	 */
	private static final int MAX_RESULT = 3;
	private static final int REQ_CODE_SPEECH_INPUT = 0;

	@Override
	public void onInitializationFailure(YouTubePlayer.Provider provider,
			YouTubeInitializationResult result) {

	}

	@Override
	public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player,
			boolean wasRestored) {
		ytp = player;
		KunKunLog.e(KunKunLog.LOG_TAG, "onInitializationSuccess ");
		if (ytp != null) {
			// Listeners are attached before loadVideo so the first buffering and playing events
			// are seen.
			setListener();
			// A restored player already holds the video, so it is not loaded again.
			if (!wasRestored) {
				ytp.loadVideo(videoDTO.videoId);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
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
	 * The resulting onPaused callback sets isPaused and cancels the scroll task.
	 */
	public void pauseVideo() {
		if (ytp != null) {
			ytp.pause();
		}

	}

	public void playVideoAtPosition(int action, int position) {
		try {
			// An index outside the track throws, is logged, and posts nothing.
			TextTrackImpl.Line line = textTract.getSubs().get(position);
			Message message = new Message();
			message.obj = line;
			message.what = PLAY_VIDEO;
			message.arg1 = action;
			message.arg2 = position;
			// Playback goes through the Handler's PLAY_VIDEO case, which chooses between reload
			// and seek.
			handle.sendMessage(message);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Showing google speech input dialog
	 * */
	public void promptSpeechInput(String substitle) {
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
				RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);

		// All the language extras ask for US English.
		intent.putExtra(RecognizerIntent.EXTRA_ONLY_RETURN_LANGUAGE_PREFERENCE,
				"en-US");

		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, "en-US");
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-US");
		intent.putExtra(RecognizerIntent.EXTRA_SUPPORTED_LANGUAGES, "en-US");

		intent.putExtra(RecognizerIntent.EXTRA_PROMPT, substitle);
		intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, MAX_RESULT);
		// Saved for onActivityResult, which shows the recognized text against it.
		videoSubItem = substitle;
		KunKunLog.e(KunKunLog.LOG_TAG, " promptSpeechInput video "
				+ substitle);
		try {
			startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);
		} catch (ActivityNotFoundException e) {
			// On devices without a speech recognizer, a toast appears instead.
			Toast.makeText(getApplicationContext(),
					getString(R.string.speech_not_supported),
					Toast.LENGTH_SHORT).show();
		}
	}

}
