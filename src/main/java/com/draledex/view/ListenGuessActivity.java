/*
 * Plays a YouTube video and runs a listening quiz built from its subtitle track. onCreate reads
 * "videoDTO", sets up the header and menu, starts player initialization, wires ListeningGuessView,
 * and asks FilmController for the subtitles; initContent runs before loadSubtitle so the quiz view
 * exists when the track is handled. The player and the subtitle track arrive independently, in
 * onInitializationSuccess and handleModelViewEvent. Quiz actions come back through onActionClick,
 * which seeks the player to a subtitle line only once the player is set.
 */
package com.draledex.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.draledex.R;
import com.draledex.common.ActionEvent;
import com.draledex.common.ActionEventConstant;
import com.draledex.common.KunKunInfo;
import com.draledex.common.ModelEvent;
import com.draledex.controller.FilmController;
import com.draledex.dto.TextTrackImpl;
import com.draledex.dto.VideoDTO;
import com.draledex.listener.OnSubtitleActionListener;
import com.draledex.model.UserDatabaseHelper;
import com.draledex.quickaction.ActionItem;
import com.draledex.quickaction.QuickAction;
import com.draledex.utils.FacebookUtils;
import com.draledex.utils.KunKunLog;
import com.draledex.utils.KunKunUtils;
import com.draledex.utils.StringUtil;
import com.draledex.view.cell.ListeningGuessView;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

public class ListenGuessActivity extends YouTubeFailureRecoveryActivity implements
		OnSubtitleActionListener {

	private ImageView imBack;
	private TextView txtTitle;
	private YouTubePlayerView ytpv;
	private VideoDTO videoDTO;
	private TextTrackImpl textTract;
	private ListeningGuessView lguessView;
	private YouTubePlayer ytp;

	/**
	 * Action ids given to the menu items; handleMenuAction dispatches on them.
	 */
	private static final int ADD_FAVORITE = 3;
	private static final int SHARE_GROUP = 4;
	private static final int MY_WORDS = 5;
	private static final int SHARE = 2;

	private ImageView imMenu;
	QuickAction quickAction;

	private void initContent() {
		lguessView = (ListeningGuessView) findViewById(R.id.listening_guess_view);
		lguessView.setListener(this);
	}

	private void initHeader() {
		imBack = (ImageView) findViewById(R.id.image_back);
		imBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
		txtTitle = (TextView) findViewById(R.id.txtTitle);
		// videoDTO must already be set, so initHeader runs only after onCreate reads it.
		txtTitle.setText(videoDTO.title);
		showMenuAction();
	}

	private void initYoutubePlayer() {
		ytpv = (YouTubePlayerView) findViewById(R.id.youtube_video);
		ytpv.requestFocus();
		// Passes this activity as the listener, so onInitializationSuccess or
		// onInitializationFailure receives the result.
		ytpv.initialize(getResources().getString(R.string.google_key_id), this);
	}

	private void loadSubtitle() {
		ActionEvent actionEvent = new ActionEvent();
		actionEvent.action = ActionEventConstant.GET_SUBTITLE;
		actionEvent.sender = this;
		actionEvent.viewData = videoDTO;
		FilmController.getInstance().handleViewEvent(actionEvent);
	}

	private void showMenuAction() {
		imMenu = (ImageView) findViewById(R.id.image_menu);
		imMenu.setVisibility(View.VISIBLE);
		imMenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (quickAction != null)
					quickAction.show(v);
			}
		});

		ActionItem addAction = new ActionItem(SHARE, "Share", getResources()
				.getDrawable(R.drawable.ic_action_action));
		ActionItem accountAction = new ActionItem(ADD_FAVORITE,
				"Add favorite", getResources().getDrawable(
						R.drawable.ic_action_select));
		ActionItem deleteAction = new ActionItem(MY_WORDS,
				StringUtil.getString(R.string.right_menu_vocabulary_notebook), getResources()
						.getDrawable(R.drawable.ic_action_edit));
		// Logs an analytics event naming the subtitle type of this video each time the menu is
		// built.
		KunKunUtils.logFBAnalytic(this, videoDTO.truesubs ? "TrueSub" : "AutoSub");
		quickAction = new QuickAction(this, 1);
		quickAction.addActionItem(deleteAction);
		quickAction.addActionItem(accountAction);
		quickAction.addActionItem(addAction);
		quickAction
				.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
					@Override
					public void onItemClick(QuickAction source, int pos,
							int actionId) {
						quickAction.getActionItem(pos);
						handleMenuAction(actionId);
					}
				});

		quickAction.setOnDismissListener(new QuickAction.OnDismissListener() {

			@Override
			public void onDismiss() {
			}
		});

	}

	protected void handleMenuAction(int actionId) {
		if (actionId == SHARE) {
			shareVideo();
		} else if (actionId == ADD_FAVORITE) {
			addToFavorite();
		} else if (actionId == SHARE_GROUP) {

		} else if (actionId == MY_WORDS) {
			Intent i = new Intent(ListenGuessActivity.this,
					YourWordActivity.class);
			startActivity(i);
		}
	}

	protected void shareVideo() {
		// The share text joins the app name, the store link, the video title and a watch URL built
		// from the video id.
		String mention = "App Name:"	+ StringUtil.getString(R.string.title_activity_home_page)
				+ "\nLink download: https://play.google.com/store/apps/details?id=com.draledex"
				+ "\nVideo title:" + videoDTO.title
				+ "\nhttps://www.youtube.com/watch?v=" + videoDTO.videoId;
		FacebookUtils.shareVideo(mention);
	}

	protected void addToFavorite() {
		try {
			// The favorite flag is set before createOrUpdate. A SQLException resets it so the
			// in-memory video matches the store; a null DAO does nothing and shows no toast.
			Dao<VideoDTO, String> videos = UserDatabaseHelper.getInstance(ListenGuessActivity.this).getVideoDTODao();
			if (videos != null) {
				videoDTO.isFavorite = true;
				videos.createOrUpdate(videoDTO);
				Toast.makeText(ListenGuessActivity.this, StringUtil.getString(R.string.added_to_notebook), Toast.LENGTH_LONG).show();
			}
		} catch (SQLException e) {
			e.printStackTrace();
			videoDTO.isFavorite = false;
			Toast.makeText(ListenGuessActivity.this, StringUtil.getString(R.string.TEXT_ERROR_UNKNOW), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected YouTubePlayer.Provider getPlayerProvider() {
		// Returns the view created in initYoutubePlayer, which stays null when no video was
		// passed.
		return ytpv;
	}

	@Override
	public void handleErrorModelViewEvent(ModelEvent modelEvent) {
		try {
			ActionEvent actionEvent = modelEvent.getActionEvent();
			switch (actionEvent.action) {
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void handleModelViewEvent(ModelEvent modelEvent) {
		try {
			ActionEvent actionEvent = modelEvent.getActionEvent();
			switch (actionEvent.action) {
			case ActionEventConstant.GET_SUBTITLE:
				textTract = (TextTrackImpl) modelEvent.getModelData();
				if (textTract != null) {
					KunKunLog.e(KunKunLog.LOG_TAG, "GET_SUBTITLE loaded listview "
							+ textTract.getSubs().size());
					// The question is the first line with words to find; the grid adds words of
					// the whole track.
					textTract.creatListWords();
					// Only the first line with words to find is sent to the view. If none has any,
					// updateData is skipped but generateQuestion still runs.
					for (TextTrackImpl.Line line : textTract.getSubs()) {
						if (!TextTrackImpl.getVocaFromText(line.text).isEmpty()) {
							lguessView.updateData(line);
							break;
						}
					}
					lguessView.generateQuestion(textTract);
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listen_guess);
		KunKunInfo.getInstance().setAppContext(getApplicationContext());
		KunKunInfo.getInstance().setActivityContext(this);
		Bundle data = getIntent().getExtras();
		if (data != null) {
			videoDTO = (VideoDTO) data.getSerializable("videoDTO");
			if (videoDTO != null) {
				initHeader();
				initYoutubePlayer();
				initContent();
				loadSubtitle();
			}
		}
	}

	/**
	 * The quiz's repeat (8) plays its line; close (12) leaves the screen.
	 */
	@Override
	public void onActionClick(int action, Object data) {
		if (action == 8 && ytp != null) {
			// The stored start time in milliseconds is narrowed to int for seekToMillis; a repeat
			// is ignored until the player is ready.
			ytp.seekToMillis((int) textTract.getSubs().get((Integer) data).from);
			ytp.play();
		} else if (action == 12) {
			finish();
		}
	}

	@Override
	public void onInitializationFailure(YouTubePlayer.Provider provider,
			YouTubeInitializationResult result) {
	}

	@Override
	public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player,
			boolean wasRestored) {
		ytp = player;
		KunKunLog.e(KunKunLog.LOG_TAG, "onInitializationSuccess ");
		// Loads the video only on a fresh start; a restored player keeps its own state.
		if (!(ytp == null || wasRestored)) {
			ytp.loadVideo(videoDTO.videoId);
		}
	}
}
