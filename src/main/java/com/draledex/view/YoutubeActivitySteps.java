/*
 * Shows one video's learning menu: a header with the title and an overflow menu, a thumbnail, and
 * step buttons that each open another screen with the same VideoDTO. onCreate reads the "videoDTO"
 * extra and, only when it is present, builds the header, thumbnail, steps and billing, then asks
 * FilmController for subtitles. The steps stay hidden behind a spinner until handleModelViewEvent
 * or handleErrorModelViewEvent runs. stepsLearned collects one-letter step codes as screens are
 * launched, and animationGuideLearn reads them to highlight the first step not yet started.
 * Billing results and the remove-ads button go through the InAppBilling instance made in
 * initInAppBilling.
 */
package com.draledex.view;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.draledex.R;
import com.draledex.common.ActionEvent;
import com.draledex.common.ActionEventConstant;
import com.draledex.common.KunKunInfo;
import com.draledex.common.ModelEvent;
import com.draledex.common.OnCompositeControlListener;
import com.draledex.controller.FilmController;
import com.draledex.dto.VideoDTO;
import com.draledex.inAppBilling.InAppBilling;
import com.draledex.inAppBilling.util.IabBroadcastReceiver.IabBroadcastListener;
import com.draledex.listener.OnEventListener;
import com.draledex.model.UserDatabaseHelper;
import com.draledex.quickaction.ActionItem;
import com.draledex.quickaction.QuickAction;
import com.draledex.quickaction.QuickAction.OnActionItemClickListener;
import com.draledex.quickaction.QuickAction.OnDismissListener;
import com.draledex.utils.AdsUtil;
import com.draledex.utils.AnimateUtils;
import com.draledex.utils.FacebookUtils;
import com.draledex.utils.KunKunLog;
import com.draledex.utils.KunKunUtils;
import com.draledex.utils.StringUtil;
import com.j256.ormlite.dao.Dao;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.sql.SQLException;

@SuppressWarnings("deprecation")
public class YoutubeActivitySteps extends BaseActivity implements
		OnClickListener, IabBroadcastListener {
	/**
	 * Request codes for startActivityForResult; only RQ_GO_TO_VOCABULARY has its own case in
	 * onActivityResult, and that case does nothing.
	 */
	public static final int RQ_GO_TO_VOCABULARY = 0;
	public static final int RQ_GO_TO_LEARNING_ACTIVITY = 1;
	public static final int RQ_GO_TO_ANSWER_ACTIVITY = 2;

	public static final int DISPLAY_ANIMATION_REMOVE_ADS = 1;

	private TextView txtTitle;
	private LinearLayout lnViewSteps;
	private LinearLayout lnVocabulary;
	private LinearLayout lnGuess;
	private TextView tvnPoint;
	private LinearLayout lnLearn;
	private LinearLayout lnLearnHeart;
	private LinearLayout lnLearnSteps;
	private ProgressBar pbLoading;

	/**
	 * Package-private; the billing listener also reads it and returns early while it is null.
	 */
	RelativeLayout rlRemoveAds;

	private FrameLayout frThumb;
	private ImageView imVideoThumb;
	private ImageView imBack;
	private ImageView imMenu;

	private InAppBilling mInAppBilling;
	/**
	 * Counts onResume calls for this instance, starting from 0.
	 */
	private int numAdsDisplay;

	private VideoDTO videoDTO;

	/**
	 * A letter is appended each time a step is launched, so repeats such as "LL" can occur; it is
	 * only read through contains checks.
	 */
	private String stepsLearned = "";

	/**
	 * Step codes appended to stepsLearned; the answers step uses the literal "A" instead of a
	 * constant.
	 */
	public static final String STEP_LEARNING = "L";
	public static final String STEP_VOCABULARY = "V";
	public static final String STEP_TALKING = "T";
	private static final int ANIMATE_REMOVE_ADS = 1;

	
	private void animationGuideLearn() {
		// Highlight the first step the user has not done yet
		TextView tvNoti;
		// The order of checks fixes the guide order: learning, then vocabulary, then answers. For
		// example, "LV" skips the first two and highlights the whiteboard note, while "LVA"
		// returns with nothing changed.
		if (!stepsLearned.contains(STEP_LEARNING)) {
			tvNoti = (TextView) findViewById(R.id.tvLearnNoti);
		} else if (!stepsLearned.contains(STEP_VOCABULARY)) {
			tvNoti = (TextView) findViewById(R.id.tvVocabularyNoti);
		} else if (!stepsLearned.contains("A")) {
			tvNoti = (TextView) findViewById(R.id.tvWhiteBoardNoti);
		} else {
			return;
		}
		tvNoti.setTextColor(getResources().getColor(R.color.hightlight));
	}

	private void initHeader() {
		imBack = (ImageView) findViewById(R.id.imHeaderBack);
		imBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Title label
		txtTitle = (TextView) findViewById(R.id.txtHeaderTitle);
		// Relies on videoDTO being non-null, which onCreate checks before calling initHeader.
		txtTitle.setText(videoDTO.title);

		// Score
		tvnPoint = (TextView) findViewById(R.id.tvnPoint);
		// The score text is still filled in although the view is hidden.
		tvnPoint.setVisibility(View.GONE);
		tvnPoint.setText("" + KunKunInfo.getInstance().getUserDTO().point);

		// Menu Item
		showMenuAction();

	}

	private void initImageVideo() {
		frThumb = (FrameLayout) findViewById(R.id.frImageContent);
		frThumb.setOnClickListener(this);
		// Set thumb image
		imVideoThumb = (ImageView) findViewById(R.id.ivVideoThumb);

		DisplayMetrics displaysMetrics = getResources().getDisplayMetrics();

		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		// The thumbnail height is 30% of the screen height: a 1920 px screen gives 1920 * 3 / 10 =
		// 576 px. Multiplying before dividing keeps integer precision.
		layoutParams.height = displaysMetrics.heightPixels * 3 / 10;
		imVideoThumb.setLayoutParams(layoutParams);

		ImageLoader.getInstance().displayImage(videoDTO.getMediumThumblink(),
				imVideoThumb);
	}

	private void initInAppBilling() {
		rlRemoveAds = (RelativeLayout) findViewById(R.id.rlRemoveAds);
		rlRemoveAds.setOnClickListener(this);
		mInAppBilling = new InAppBilling(this);
		// Event 1 from the billing wrapper is the cue to sync the banner with KunKunInfo.NO_ADS:
		// it is hidden when ads are off and shown otherwise.
		mInAppBilling.setListener(new OnEventListener() {

			@Override
			public void onEventListener(int event, int intParam, Object arg) {
				if (event == 1) {
					if (rlRemoveAds == null)
						return;
					rlRemoveAds
							.setVisibility(KunKunInfo.NO_ADS ? View.GONE
									: View.VISIBLE);
				}
			}
		});
		// The listener is set before initBilling so that events raised during initialization reach
		// it.
		mInAppBilling.initBilling();
	}

	/**
	 * Registers this activity as the click handler for every step view; onClick tells them apart
	 * by object identity.
	 */
	private void initLearningSteps() {
		pbLoading = (ProgressBar) findViewById(R.id.pbLoading);
		lnLearnSteps = (LinearLayout) findViewById(R.id.lnLearnSteps);
		lnLearn = (LinearLayout) findViewById(R.id.lnLearn);
		lnLearn.setOnClickListener(this);

		lnVocabulary = (LinearLayout) findViewById(R.id.lnVocabulary);
		lnVocabulary.setOnClickListener(this);

		lnLearnHeart = (LinearLayout) findViewById(R.id.lnLearnHeart);
		lnLearnHeart.setOnClickListener(this);

		lnGuess = (LinearLayout) findViewById(R.id.lnGuess);
		lnGuess.setOnClickListener(this);

		lnViewSteps = (LinearLayout) findViewById(R.id.lnViewSteps);
		lnViewSteps.setOnClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_youtube_activity_steps);

		// Both contexts are stored in the shared KunKunInfo singleton before any other setup runs.
		KunKunInfo.getInstance().setAppContext(getApplicationContext());
		KunKunInfo.getInstance().setActivityContext(this);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			videoDTO = (VideoDTO) extras.getSerializable("videoDTO");
			// Without the extra or the DTO, no views are wired and no subtitle request is sent;
			// the layout stays as inflated.
			if (videoDTO != null) {
				initHeader();
				initImageVideo();
				initLearningSteps();
				initInAppBilling();
				// Must run after initLearningSteps, because it uses pbLoading and lnLearnSteps.
				loadSubtitle();
			}
		}
	}

	private void loadSubtitle() {
		// The steps stay hidden until the model answers this request.
		pbLoading.setVisibility(View.VISIBLE);
		lnLearnSteps.setVisibility(View.GONE);

		// The event carries this activity as sender and the video as data; either
		// handle...ModelViewEvent method below hides the spinner when the reply comes.
		ActionEvent evt = new ActionEvent();
		evt.action = ActionEventConstant.GET_SUBTITLE;
		evt.sender = this;
		evt.viewData = videoDTO;
		FilmController.getInstance().handleViewEvent(evt);
	}

	/**
	 * Action ids given to ActionItem and matched in onMenuItemSelected.
	 */
	private static final int SHARE = 2;
	private static final int ADD_FAVORITE = 3;
	private static final int SHARE_GROUP = 4;
	private static final int MY_WORDS = 5;
	private static final int NIGHT_MODE = 6;

	QuickAction quickAction;
	private static final int SHOW_CAPTION = 0;

	private static final int SHOW_NOTES = 1;

	private void showMenuAction() {
		imMenu = (ImageView) findViewById(R.id.imHeaderMenu);
		imMenu.setVisibility(View.VISIBLE);
		imMenu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (quickAction != null)
					quickAction.show(v);
			}
		});

		ActionItem addShareItem = new ActionItem(SHARE, "Share",
				getResources().getDrawable(R.drawable.ic_action_facebook));

		ActionItem addFavoriteItem = new ActionItem(ADD_FAVORITE,
				"Add favorite", getResources().getDrawable(R.drawable.ic_favorite));

		ActionItem myWordItem = new ActionItem(MY_WORDS,
				StringUtil.getString(R.string.menu_your_words), getResources()
						.getDrawable(R.drawable.ic_caption));
		// Logs an analytics event naming whether the video has true or automatic subtitles, each
		// time the menu is built.
		String subLabel = videoDTO.truesubs ? "TrueSub" : "AutoSub";
		KunKunUtils.logFBAnalytic(this, subLabel);

		// Items appear in insertion order: your words, add favorite, share.
		quickAction = new QuickAction(this, 1);

		quickAction.addActionItem(myWordItem);
		quickAction.addActionItem(addFavoriteItem);

		quickAction.addActionItem(addShareItem);

		// Dispatch uses the item's actionId, not its list position.
		quickAction
				.setOnActionItemClickListener(new OnActionItemClickListener() {
					@Override
					public void onItemClick(QuickAction source, int pos,
							int actionId) {
						ActionItem actionItem = quickAction.getActionItem(pos);
						onMenuItemSelected(actionId);
					}

				});

		quickAction.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
	}

	/**
	 * Ids that match no branch fall through without any effect.
	 */
	protected void onMenuItemSelected(int actionId) {
		if (actionId == SHARE) {
			FacebookUtils.shareVideos(videoDTO);
		} else if (actionId == ADD_FAVORITE) {
			addToFavorites();
		} else if (actionId == SHARE_GROUP) {

		} else if (actionId == MY_WORDS) {
			Intent intent1 = new Intent(YoutubeActivitySteps.this,
					YourWordActivity.class);
			startActivity(intent1);
		}
	}

	/**
	 * createOrUpdate inserts the row or updates the existing one. On SQLException the flag is
	 * reset so the in-memory object matches the failed write. If the DAO is null, nothing happens
	 * and no toast appears.
	 */
	protected void addToFavorites() {
		try {
			Dao<VideoDTO, String> videoDAO = UserDatabaseHelper.getInstance(
					this).getVideoDTODao();
			if (videoDAO != null) {
				videoDTO.isFavorite = true;
				videoDAO.createOrUpdate(videoDTO);
				Toast.makeText(this,
						StringUtil.getString(R.string.added_to_favorites),
						Toast.LENGTH_LONG).show();
			}
		} catch (SQLException e) {
			e.printStackTrace();
			videoDTO.isFavorite = false;
			Toast.makeText(this, StringUtil.getString(R.string.TEXT_ERROR_UNKNOW), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * The step letter is appended when the screen opens, whether or not the user finishes it.
	 */
	public void gotoActivityVocabulary() {
		stepsLearned += STEP_VOCABULARY;
		KunKunUtils.logFBAnalytic(this, "Learn Vocabulary");
		Intent learningIntent = new Intent(this, ListVocabularyActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("videoDTO", videoDTO);
		learningIntent.putExtras(bundle);
		startActivityForResult(learningIntent, RQ_GO_TO_VOCABULARY);
	}

	public void gotoAnswersActivity() {
		KunKunUtils.logFBAnalytic(this, "Answer Activity");
		stepsLearned += "A";
		Intent answersIntent = new Intent(this, YTBAnswersActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("videoDTO", videoDTO);
		answersIntent.putExtras(bundle);
		startActivityForResult(answersIntent, RQ_GO_TO_ANSWER_ACTIVITY);
	}

	public void gotoLearnningActivity() {
		KunKunUtils.logFBAnalytic(this, "Learn Activity");
		stepsLearned += STEP_LEARNING;
		// Compares against the text written by handleErrorModelViewEvent. On a match it redirects
		// to answers, which also appends "A", so stepsLearned becomes for example "LA".
		if ("No subtitle in this video".equals(videoDTO.subtitle)) {
			gotoAnswersActivity();
			return;
		}
		Intent learningIntent = new Intent(this, YTBLearningActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("videoDTO", videoDTO);
		learningIntent.putExtras(bundle);
		startActivityForResult(learningIntent, RQ_GO_TO_LEARNING_ACTIVITY);
	}

	@Override
	public void handleErrorModelViewEvent(ModelEvent evt) {
		// On error both the spinner and the steps are hidden.
		pbLoading.setVisibility(View.GONE);
		lnLearnSteps.setVisibility(View.GONE);
		try {
			ActionEvent actionEvt = evt.getActionEvent();
			// Exceptions here, such as a null action event, are printed and ignored.
			switch (actionEvt.action) {
			case ActionEventConstant.GET_SUBTITLE:
				// Sets the marker text that gotoLearnningActivity checks. The answers screen is
				// then opened and this activity finished, so going back skips this menu.
				videoDTO.subtitle = "No subtitle in this video";
				// Says so, and goes on to the answers screen in place of this one.
				Toast.makeText(getBaseContext(), evt.getModelMessage(),
						Toast.LENGTH_LONG).show();
				gotoAnswersActivity();
				finish();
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
		pbLoading.setVisibility(View.GONE);
		// Success reveals the steps; GET_SUBTITLE needs no further work here.
		lnLearnSteps.setVisibility(View.VISIBLE);
		try {
			ActionEvent actionEvt = evt.getActionEvent();
			switch (actionEvt.action) {
			case ActionEventConstant.GET_SUBTITLE:

				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		KunKunLog.d(KunKunLog.LOG_TAG, "onActivityResult(" + requestCode + ","
				+ resultCode + "," + intent);
		switch (requestCode) {
		case RQ_GO_TO_VOCABULARY:

			break;

		// in-app billing purchase flow
		case 10001:
			// If the billing helper is not ready, the result is dropped without calling super.
			if (mInAppBilling.getHelper() == null)
				return;
			// handleActivityResult returns true when it consumed the purchase result; otherwise
			// the result is passed to super.
			if (!mInAppBilling.getHelper().handleActivityResult(requestCode,
					resultCode, intent)) {
				super.onActivityResult(requestCode, resultCode, intent);
			} else {
				KunKunLog.d(KunKunLog.LOG_TAG,
						"onActivityResult handled by IABUtil.");
			}
			break;
		// Results from the learning and answers screens are ignored.
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		// Tapping the thumbnail does the same as tapping the learn step.
		if (v == lnLearn || v == frThumb) {
			gotoLearnningActivity();
		} else if (v == lnVocabulary) {
			gotoActivityVocabulary();
		} else if (v == lnLearnHeart) {
			gotoAnswersActivity();
		} else if (v == rlRemoveAds) {
			mInAppBilling.removeAds();
		} else if (v == lnGuess || v == lnViewSteps) {
			Intent intent = new Intent(this,
					v == lnGuess ? ListenGuessActivity.class : YoutubeActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("videoDTO", videoDTO);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	@Override
	protected void onDestroy() {
		try {
			View root = findViewById(R.id.rlRoot);
			if (root != null)
				KunKunUtils.nullViewDrawablesRecursive(root);
			// The whole teardown, including super.onDestroy, sits in one try, so an exception at
			// any step skips the steps after it.
			mInAppBilling.destroy();
			System.gc();
			System.runFinalization();
			super.onDestroy();
		} catch (Exception e) {

		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The interstitial is requested on every fourth resume (counts 4, 8, 12, …). The first
		// onResume after onCreate makes the count 1, so the first ad comes on the fourth resume.
		numAdsDisplay++;
		if (numAdsDisplay % 4 == 0) {
			AdsUtil.getInstance(this).loadFBInterestialAdWithListerner(
					R.string.ads_welcome, new OnCompositeControlListener() {

						@Override
						public void onSoftKeyboardShown(boolean isShowing) {
						}

						@Override
						public void onEvent(int eventId, View view, Object data) {
							// Any event from the ad shakes the remove-ads button.
							AnimateUtils.shakeAnimation(YoutubeActivitySteps.this, findViewById(R.id.rlRemoveAds));
						}
					});
		}

	}

	@Override
	public void receivedBroadcast() {
		// A billing broadcast triggers an inventory query so the purchase state is refreshed.
		mInAppBilling.queryInventoryAsyn();
	}

}
