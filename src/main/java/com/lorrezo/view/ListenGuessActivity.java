/*
 * Plays one video in a YouTube player and builds listening-guess questions from its subtitle
 * track. onCreate reads the VideoDTO from the extras, then sets up the header and menu, starts
 * player initialization and binds the question view, in that order. Player readiness comes back
 * through onInitializationSuccess, which loads the video. An action-33 subtitle request sent to
 * FilmController is answered in handleModelViewEvent, where the TextTrackImpl is passed to the
 * question view.
 */
package com.lorrezo.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.lorrezo.dto.VideoDTO;
import com.lorrezo.model.UserDatabaseHelper;
import com.lorrezo.quickaction.ActionItem;
import com.lorrezo.quickaction.QuickAction;
import com.lorrezo.utils.FacebookUtils;
import com.lorrezo.utils.KunKunLog;
import com.lorrezo.utils.KunKunUtils;
import com.lorrezo.utils.StringUtil;
import com.lorrezo.view.cell.ListeningGuessView;

import java.sql.SQLException;

public class ListenGuessActivity extends YouTubeFailureRecoveryActivity {
	private ImageView imBack;
	private YouTubePlayerView ytpv;

	private YouTubePlayer ytp;
	private ListeningGuessView lguessView;
	private ImageView imMenu;
	private TextView txtTitle;
	QuickAction quickAction;
	private TextTrackImpl textTract;

	private VideoDTO videoDTO;

	private static final int SHARE = 2;
	private static final int ADD_FAVORITE = 3;
	private static final int SHARE_GROUP = 4;
	private static final int MY_WORDS = 5;

	private void initContent() {
		lguessView = (ListeningGuessView) findViewById(R.id.listening_guess_view);
	}

	/**
	 * Needs videoDTO already set, because it shows the title and builds the menu, which also reads
	 * the subtitle type.
	 */
	private void initHeader() {
		imBack = (ImageView) findViewById(R.id.im_btn_back);
		imBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		txtTitle = (TextView) findViewById(R.id.txt_topic_name);
		txtTitle.setText(videoDTO.title);

		showMenuAction();
	}

	/**
	 * Passes this activity as the listener, so the outcome arrives in onInitializationSuccess or
	 * onInitializationFailure.
	 */
	private void initYoutubePlayer() {
		ytpv = (YouTubePlayerView) findViewById(R.id.youtube_view);
		ytpv.requestFocus();
		ytpv.initialize(getResources().getString(R.string.youtube_key),
				ListenGuessActivity.this);
	}

	/**
	 * Sends the VideoDTO with action 33; the subtitle track comes back in handleModelViewEvent
	 * case 33.
	 */
	private void loadSubtitle() {
		ActionEvent actionEvent = new ActionEvent();
		actionEvent.action = 33;
		actionEvent.sender = this;
		actionEvent.viewData = videoDTO;
		FilmController.getInstance().handleViewEvent(actionEvent);
	}

	private void showMenuAction() {
		imMenu = (ImageView) findViewById(2131296432);
		imMenu.setVisibility(View.VISIBLE);
		imMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (quickAction != null) {
					quickAction.show(v);
				}
			}
		});
		// The items are added in the order my words, favorite, share, but clicks are dispatched by
		// action id, so their order does not affect handling.
		ActionItem share = new ActionItem(SHARE, "Share", getResources()
				.getDrawable(R.drawable.icon_share_item));
		ActionItem addFavorite = new ActionItem(ADD_FAVORITE, "Add favorite",
				getResources().getDrawable(R.drawable.questionmark));
		ActionItem myWords = new ActionItem(MY_WORDS,
				StringUtil.getString(R.string.lable_your_words),
				getResources().getDrawable(R.drawable.lam));

		// Logs an analytics event that records whether the video has true or automatic subtitles.
		KunKunUtils.logFBAnalytic(this, videoDTO.truesubs ? "TrueSub"
				: "AutoSub");

		quickAction = new QuickAction(this, 1);
		quickAction.addActionItem(myWords);

		quickAction.addActionItem(addFavorite);
		quickAction.addActionItem(share);

		quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
			@Override
			public void onItemClick(QuickAction source, int pos, int actionId) {
				ActionItem actionItem = quickAction.getActionItem(pos);
				handleMenuAction(actionId);
			}
		});
		quickAction.setOnDismissListener(new QuickAction.OnDismissListener() {
			@Override
			public void onDismiss() {

			}
		});
	}

	/**
	 * Maps a menu action id to its handler; the group-share id does nothing.
	 */
	protected void handleMenuAction(int actionId) {
		if (actionId == SHARE) {
			shareVideo();
		} else if (actionId == ADD_FAVORITE) {
			addToFavorites();
		} else if (actionId == SHARE_GROUP) {

		} else if (actionId == MY_WORDS) {
			Intent intent = new Intent(this, YourWordActivity.class);
			startActivity(intent);
		}
	}

	protected void shareVideo() {
		FacebookUtils
				.shareVideo("App Name:"
						+ StringUtil.getString(R.string.app_name)
						+ "\nLink download: https://play.google.com/store/apps/details?id=com.lorrezo"
						+ "\nVideo title:" + videoDTO.title
						+ "https://www.youtube.com/watch?v="
						+ videoDTO.videoId);
	}

	/**
	 * Sets the favorite flag and writes the VideoDTO with createOrUpdate, so repeating it updates
	 * the same row; the toast appears only when a DAO was obtained.
	 */
	protected void addToFavorites() {
		try {
			Dao<VideoDTO, String> videoDTODao = UserDatabaseHelper
					.getInstance(this).getVideoDTODao();
			if (videoDTODao != null) {
				videoDTO.isFavorite = true;
				videoDTODao.createOrUpdate(videoDTO);
				Toast.makeText(this,
						StringUtil.getString(R.string.message_add_to_favorite),
						Toast.LENGTH_LONG).show();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected Provider getPlayerProvider() {
		return ytpv;
	}

	@Override
	public void handleErrorModelViewEvent(ModelEvent modelEvent) {
		try {
			int action = modelEvent.getActionEvent().action;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void handleModelViewEvent(ModelEvent modelEvent) {
		try {
			ActionEvent actionEvent = modelEvent.getActionEvent();
			int action = actionEvent.action;
			switch (action) {
			case 33:

				// A null track is ignored, so no questions are generated until a non-null track
				// arrives.
				textTract = (TextTrackImpl) modelEvent.getModelData();

				if (textTract != null) {
					KunKunLog.e(KunKunLog.LOG_TAG,
							"GET_SUBTITLE loaded listview "
									+ textTract.getSubs().size());
					lguessView.generateQuestion(textTract);
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_youtube_container);

		KunKunInfo.getInstance().setAppContext(getApplicationContext());
		KunKunInfo.getInstance().setActivityContext(this);

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			videoDTO = (VideoDTO) bundle.getSerializable("videoDTO");

			if (videoDTO != null) {
				initHeader();
				initYoutubePlayer();
				initContent();
			}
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
		// Loads the video only on a fresh initialization; a restored player keeps its own state,
		// and loading again would restart the video.
		if (ytp != null && wasRestored == false) {
			ytp.loadVideo(videoDTO.videoId);
		}
	}

}
