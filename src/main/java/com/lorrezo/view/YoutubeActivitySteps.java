/*
 * Shows one video's learning menu: its title, a thumbnail scaled to the screen, three step entries
 * (learn, vocabulary, answers), a quick-action menu and a remove-ads button backed by in-app
 * billing. onCreate reads the VideoDTO from the intent extras and, only if one is present, builds
 * the views and asks FilmController for the subtitle with action code 33. While that request runs
 * the loading bar replaces the step list, and the model-event handlers restore the step list or
 * fall back to the answers screen. Each step opened appends its letter to stepsLearned, and
 * onResume counts visits to decide when to load an interstitial ad.
 */
package com.lorrezo.view;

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

import com.j256.ormlite.dao.Dao;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorrezo.R;
import com.lorrezo.common.ActionEvent;
import com.lorrezo.common.KunKunInfo;
import com.lorrezo.common.ModelEvent;
import com.lorrezo.common.OnCompositeControlListener;
import com.lorrezo.controller.FilmController;
import com.lorrezo.dto.VideoDTO;
import com.lorrezo.inAppBilling.InAppBilling;
import com.lorrezo.inAppBilling.util.IabBroadcastReceiver.IabBroadcastListener;
import com.lorrezo.listener.OnEventListener;
import com.lorrezo.model.UserDatabaseHelper;
import com.lorrezo.quickaction.ActionItem;
import com.lorrezo.quickaction.QuickAction;
import com.lorrezo.utils.AdsUtil;
import com.lorrezo.utils.AnimateUtils;
import com.lorrezo.utils.FacebookUtils;
import com.lorrezo.utils.KunKunLog;
import com.lorrezo.utils.KunKunUtils;
import com.lorrezo.utils.StringUtil;

import java.sql.SQLException;

/**
 * 
 * The steps to learn youtube
 * 
 */
public class YoutubeActivitySteps extends BaseActivity implements OnClickListener,IabBroadcastListener {
	/**
	 * Ids for the quick-action items; handleMenuAction compares the item's actionId against these
	 * same values.
	 */
	private static final int ANIMATE_REMOVE_ADS = 1;
	private static final int ADD_FAVORITE = 3;
	private static final int SHARE = 2;
	private final static int NIGHT_MODE = 6;
	private final static int MY_WORDS = 5;
	private final static int SHARE_GROUP = 4;
	private static final int SHOW_NOTES = 1;
	private static final int SHOW_CAPTION = 0;
	public final static int RQ_GO_TO_VOCABULARY = 0;
	public final static int RQ_GO_TO_LEARNING_ACTIVITY = 1;
	public final static int RQ_GO_TO_ANSWER_ACTIVITY = 2;
	public final static int DISPLAY_ANIMATION_REMOVE_ADS = 1;
	
	/**
	 * Single-letter markers appended to stepsLearned; the answers step uses the literal "A"
	 * instead of a constant.
	 */
	public static final String STEP_LEARNING = "L";
	public static final String STEP_TALKING = "T";
	public static final String STEP_VOCABULARY = "V";
	
	private ImageView imVideoThumb;
	private ImageView imBack;
	private ImageView imMenu;
	private FrameLayout frThumb;
	private TextView tvnPoint;
	private TextView txtTitle;
	private LinearLayout lnLearnSteps;
	private LinearLayout lnLearn;
	private LinearLayout lnLearnHeart;
	QuickAction quickAction;
	private LinearLayout lnVocabulary;
	/** The video being learned */
	private VideoDTO videoDTO;

	/**
	 * Grows by one letter per step opened and is never cleared, so repeats such as "LLV" occur;
	 * readers only test it with contains.
	 */
	private String stepsLearned = "";
	private ProgressBar pbLoading;
	RelativeLayout rlRemoveAds;
	
	private int numAdsDisplay;

	private InAppBilling mInAppBilling;

	/**
	 * Marks the first unfinished step in the fixed order learn, vocabulary, answers. For example,
	 * with stepsLearned = "L" the vocabulary label turns red. Once all three letters are present
	 * nothing changes.
	 */
	private void animationGuideLearn() {
		TextView tvGuide = null;
		if (!stepsLearned.contains(STEP_LEARNING)) {
			tvGuide = (TextView) findViewById(R.id.tvStepLearn);
		} else if (!stepsLearned.contains(STEP_VOCABULARY)) {
			tvGuide = (TextView) findViewById(R.id.tvStepVocabulary);
		} else if (!stepsLearned.contains("A")) {
			tvGuide = (TextView) findViewById(R.id.tvStepHear);
		} else {
			return;
		}
		tvGuide.setTextColor(getResources().getColor(R.color.red));
	}

	/**
	 * Needs videoDTO to be non-null, which onCreate checks before calling it.
	 */
	private void initHeader() {
		imBack = (ImageView) findViewById(R.id.r_vocs_imb_close);
		imBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		txtTitle = (TextView) findViewById(R.id.r_vocs_tv_title);
		txtTitle.setText(videoDTO.title);
		
		tvnPoint = (TextView) findViewById(R.id.tv_nvoc);
		// The point count is filled in but the view stays hidden.
		tvnPoint.setVisibility(View.GONE);
		tvnPoint.setText(KunKunInfo.getInstance().getUserDTO().point + "");

		showMenuAction();
	}

	private void initImageVideo() {
		frThumb = (FrameLayout) findViewById(R.id.r_steps_fr_thumb);
		frThumb.setOnClickListener(this);
		
		imVideoThumb = (ImageView) findViewById(R.id.iv_thumb);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		FrameLayout.LayoutParams lnParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		// Multiplying before dividing keeps integer precision: a 1920 px tall screen gives 3 *
		// 1920 / 10 = 576 px.
		lnParams.height = 3 * dm.heightPixels / 10;
		imVideoThumb.setLayoutParams(lnParams);
		ImageLoader.getInstance().displayImage(videoDTO.getMediumThumblink(),imVideoThumb);

	}
	
	/**
	 * Sets up in-app billing and the remove-ads button.
	 */
	private void initInAppBilling() {
		rlRemoveAds = (RelativeLayout) findViewById(R.id.r_steps_rl_removeads);
		rlRemoveAds.setOnClickListener(this);
		mInAppBilling = new InAppBilling(this);
		mInAppBilling.setListener(new OnEventListener() {
			@Override
			public void onEventListener(int viewId, int what, Object data) {
				// Event id 1 re-syncs the remove-ads button with the global NO_ADS flag: it is
				// hidden once ads are removed and shown otherwise. Any other id is ignored.
				switch (viewId) {
				case 1:
					// Guards the callback in case it arrives when the button field is not set.
					if (rlRemoveAds == null) {
						return;
					}
					rlRemoveAds.setVisibility(KunKunInfo.NO_ADS ? View.GONE
							: View.VISIBLE);
					break;
				default:
					break;
				}
			}
		});
		mInAppBilling.initBilling();
	}
	
	private void initLearningSteps() {
		pbLoading = (ProgressBar) findViewById(R.id.r_steps_pb_loading);
		lnLearnSteps = (LinearLayout) findViewById(R.id.r_steps_ln_learn);
		lnLearn = (LinearLayout) findViewById(R.id.r_step_ln_learn);
		lnLearn.setOnClickListener(this);
		lnVocabulary =(LinearLayout)findViewById(R.id.r_steps_ln_vocabulary);
		lnVocabulary.setOnClickListener(this);
		lnLearnHeart =(LinearLayout)findViewById(R.id.r_steps_ln_learnheart);
		lnLearnHeart.setOnClickListener(this);
	}

	/**
	 * Requests the subtitle of the video, showing the loading bar meanwhile.
	 */
	private void loadSubtitle() {
		pbLoading.setVisibility(View.VISIBLE);
		lnLearnSteps.setVisibility(View.GONE);

		ActionEvent actionEvent = new ActionEvent();
		// The two model-event handlers below switch on this same action code to tell this
		// request's outcome apart.
		actionEvent.action = 33;
		actionEvent.sender = this;
		actionEvent.viewData = videoDTO;
		FilmController.getInstance().handleViewEvent(actionEvent);
	}


	private void showMenuAction() {
		// Add image and action item
		imMenu = (ImageView) findViewById(R.id.imb_menu);
		imMenu.setVisibility(View.VISIBLE);
		imMenu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View paramView) {
				// quickAction is only assigned further down in this method, so a tap is ignored
				// until the menu exists.
				if (quickAction != null) {
					quickAction.show(paramView);
				}
			}
		});

		ActionItem nextItem = new ActionItem(SHARE, "Share", getResources().getDrawable(R.drawable.ljt_vocsignin_fb));
		ActionItem addItem = new ActionItem(ADD_FAVORITE, "Add favorite",getResources().getDrawable(R.drawable.ljt_vocs_star));
		ActionItem myword = new ActionItem(MY_WORDS, StringUtil.getString(R.string.cd_your_words),getResources().getDrawable(R.drawable.ljt_cap_clr));
		
		// Logs one of two analytics labels, depending on whether the video has true subtitles or
		// automatic ones.
		KunKunUtils.logFBAnalytic(YoutubeActivitySteps.this, videoDTO.truesubs?"TrueSub":"AutoSub");
		
		quickAction = new QuickAction(this, 1);
		quickAction.addActionItem(myword);
		quickAction.addActionItem(addItem);
		quickAction.addActionItem(nextItem);
		
		// Set listener for action item clicked
		quickAction
				.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
					@Override
					public void onItemClick(QuickAction source, int pos,
							int actionId) {
						ActionItem actionItem = quickAction
								.getActionItem(pos);

						// Dispatches on the item's action id, not on its position in the menu.
						handleMenuAction(actionId);
					}
				});

		// Set listener on dismiss event. This listener will be run when the
		// quick action
		// dialog is dismissed.
		quickAction.setOnDismissListener(new QuickAction.OnDismissListener() {

			@Override
			public void onDismiss() {
			}
		});
	}
	
	/**
	 * Share posts the video through FacebookUtils, the favorites id stores it, and the words id
	 * opens YourWordActivity. The group-share id does nothing.
	 */
	protected void handleMenuAction(int action) {
		if (action == SHARE) {
			FacebookUtils.shareVideos(videoDTO);
		} else if (action == ADD_FAVORITE) {
			addToFavorites();
		} else if (action == SHARE_GROUP) {
		} else if (action == MY_WORDS) {
			Intent YourWordIntent = new Intent(this, YourWordActivity.class);
			startActivity(YourWordIntent);
		}
	}
	
	/**
	 * add video favorite
	 */
	protected void addToFavorites() {
		try {// add to favorite
			Dao<VideoDTO, String> videoDao = UserDatabaseHelper.getInstance(this).getVideoDTODao();
			if (videoDao != null) {
				// The flag is set on the in-memory object before saving. If the write throws, the
				// object stays marked as a favorite even though no toast is shown.
				videoDTO.isFavorite = true;
				// createOrUpdate inserts the row or overwrites an existing one with the same id,
				// so adding a favorite twice is harmless.
				videoDao.createOrUpdate(videoDTO);
				Toast.makeText(this, StringUtil.getString(R.string.cd_haved_added_favorite), Toast.LENGTH_LONG).show();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}


	public void gotoActivityVocabulary() {
		stepsLearned+=STEP_VOCABULARY;
		KunKunUtils.logFBAnalytic(YoutubeActivitySteps.this, "Learn Vocabulary");
		Intent intent = new Intent(this, ListVocabularyActivity.class);
		Bundle bundle = new Bundle();
		// Child screens read the video from the "videoDTO" extra; all three step launchers use
		// this key.
		bundle.putSerializable("videoDTO", videoDTO);
		intent.putExtras(bundle);
		startActivityForResult(intent, RQ_GO_TO_VOCABULARY);
	}
	public void gotoAnswersActivity() {
		KunKunUtils.logFBAnalytic(YoutubeActivitySteps.this, "Answer Activity");
		stepsLearned+="A";
		Intent i = new Intent(this, YTBAnswersActivity.class);
		Bundle extras = new Bundle();
		extras.putSerializable("videoDTO", videoDTO);
		i.putExtras(extras);
		startActivityForResult(i, RQ_GO_TO_ANSWER_ACTIVITY);
	}
	public void gotoLearnningActivity() {
		KunKunUtils.logFBAnalytic(YoutubeActivitySteps.this, "Learn Activity");
		stepsLearned+=STEP_LEARNING;
		
		// When the subtitle holds this exact sentence, the learning screen is skipped and the
		// answers screen opens instead. stepsLearned then records both "L" and "A".
		if("No subtitle in this video".equals(videoDTO.subtitle)){
			gotoAnswersActivity();
			return;
		}
		
		Intent intent = new Intent(this, YTBLearningActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("videoDTO", videoDTO);
		intent.putExtras(bundle);
		startActivityForResult(intent, RQ_GO_TO_LEARNING_ACTIVITY);

	}

	
	@Override
	public void handleErrorModelViewEvent(ModelEvent modelEvent) {
		// A failed request hides the loading bar and the step list alike.
		pbLoading.setVisibility(View.GONE);
		lnLearnSteps.setVisibility(View.GONE);
		try {
			switch (modelEvent.getActionEvent().action) {
			case 33:
				Toast.makeText(getBaseContext(), modelEvent.getModelMessage(), Toast.LENGTH_LONG).show();
				// When the subtitle request fails, the user sees the model's message, is sent to
				// the answers screen, and this screen closes.
				gotoAnswersActivity();
				finish();
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void handleModelViewEvent(ModelEvent modelEvent) {
		pbLoading.setVisibility(View.GONE);
		// On success the loading bar gives way to the step list.
		lnLearnSteps.setVisibility(View.VISIBLE);
		try {
			switch (modelEvent.getActionEvent().action) {
			case 33:
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		KunKunLog.d(KunKunLog.LOG_TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
		// Results from the vocabulary, learning and answers screens are ignored.
		switch (requestCode) {
		case RQ_GO_TO_VOCABULARY:
			break;
		case 10001:
			// in-app billing purchase request
			if (mInAppBilling.getHelper() == null) return;
			// Pass on the activity result to the helper for handling
			if (!mInAppBilling.getHelper().handleActivityResult(requestCode, resultCode, data)) {
				// not handled, so handle it ourselves
				super.onActivityResult(requestCode, resultCode, data);
			} else {
				KunKunLog.d(KunKunLog.LOG_TAG, "onActivityResult handled by IABUtil.");
			}
			break;
		}
	
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	public void onClick(View v) {
		// Both the thumbnail and the learn row open the learning step.
		if(v == frThumb){
			gotoLearnningActivity();
		}else if (v == lnVocabulary) {
			gotoActivityVocabulary();
		} else if (v == lnLearn) {
			gotoLearnningActivity();
		} else if (v == lnLearnHeart) {
			gotoAnswersActivity();
		} else if (v == rlRemoveAds) {
			mInAppBilling.removeAds();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_subtitles);
		
		// The shared contexts are set before the extras check, so they point to this screen even
		// when it shows no video.
		KunKunInfo.getInstance().setAppContext(
				this.getApplicationContext());
		KunKunInfo.getInstance().setActivityContext(this);

		Bundle bundle = getIntent().getExtras();
		// Without a bundle or a video, no view is initialized and no subtitle is requested.
		if (bundle == null) {
			return;
		}
		videoDTO = (VideoDTO)bundle.getSerializable("videoDTO");
		if(videoDTO==null){
			return;
		}
		
		initHeader();
		initImageVideo();
		initLearningSteps();
		initInAppBilling();
		// Called last because it uses the views bound by initLearningSteps.
		loadSubtitle();
		
	}


	@Override
	protected void onDestroy() {
		try {
			View view = findViewById(R.id.root);
			if (view != null) {
				// Clears drawables in the whole view tree under the root layout.
				KunKunUtils.nullViewDrawablesRecursive(view);
			}
			
			
			if (mInAppBilling != null) {
				mInAppBilling.destroy();
			}
			
			// super.onDestroy sits inside the try, after the cleanup, and any exception is
			// swallowed silently.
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
		
		// Counts every resume, including returns from the step screens, so a visit that opens and
		// closes a step adds two.
		KunKunInfo.getInstance().numPlayedYTB++;
		KunKunLog.i(KunKunLog.LOG_TAG ,"YtbSteps onResume " +KunKunInfo.getInstance().numPlayedYTB );
		// An interstitial is requested on the 6th, 12th, 18th resume and so on.
		if(KunKunInfo.getInstance().numPlayedYTB%6 ==0){
			AdsUtil.getInstance(this).loadFBInterestialAdWithListerner(R.string.FB_AUDIENCENETWORK_AD_UNIT_ID_YTBSTEP, new OnCompositeControlListener() {
				
				@Override
				public void onSoftKeyboardShown(boolean isShowing) {
				}
				
				@Override
				public void onEvent(int viewId, View view, Object data) {
					// When the ad listener reports an event, the remove-ads button is shaken to
					// draw attention to it.
					AnimateUtils.shakeAnimation(YoutubeActivitySteps.this, findViewById(R.id.r_steps_rl_removeads));
				}
			});
		}
	}


	@Override
	public void receivedBroadcast() {
		// A billing broadcast triggers a new asynchronous inventory query. Its result reaches the
		// listener set in initInAppBilling.
		mInAppBilling.queryInventoryAsyn();
	}
}
