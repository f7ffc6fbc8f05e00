/*
 * Shows the videos of one playlist and hands a tapped video to KunKunUtils.gotoYoutube. The
 * playlist arrives in the fragment arguments under "playlist". onCreateView reads it, and
 * loadViewData fills a StandardArrayAdapter from the local database on the calling thread. The
 * fragment is also an ad listener: a loaded native ad goes to the adapter, which splices it into
 * the same list object that onItemClick reads. handleModelViewEvent is a second path, driven by
 * the controller, that replaces the adapter with the results of GET_VIDEOS_BY_PLAYLIST.
 */
package com.draledex.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.draledex.R;
import com.draledex.common.ActionEvent;
import com.draledex.common.ActionEventConstant;
import com.draledex.common.KunKunInfo;
import com.draledex.common.ModelEvent;
import com.draledex.common.OnCompositeControlListener;
import com.draledex.controller.FilmController;
import com.draledex.dto.PlaylistDTO;
import com.draledex.dto.VideoDTO;
import com.draledex.model.DatabaseHelper;
import com.draledex.utils.KunKunLog;
import com.draledex.utils.KunKunUtils;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;

import java.util.List;

public class PlaylistItemFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, OnCompositeControlListener, AdListener {
	public static final String TAG = PlaylistItemFragment.class.getSimpleName();

	private static final int ACTION_CANCEL = 0;
	private static final int ACTION_OK = 1;
	private ListView listView;
	private List<Object> listAllCinemas;
	private PlaylistDTO playlistDTO;
	private View lnHeader;
	private NativeAd listNativeAd;
	StandardArrayAdapter arrayAdapter;
	LinearLayout lnContainer;

	/*
	 * Create new instance for PlaylistItemFragment
	 */
	public static PlaylistItemFragment getInstance(Bundle args) {
		PlaylistItemFragment fragment = new PlaylistItemFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		noteShowBanner = true;
		// The inflated layout is passed to the base class, and the view it returns is the one
		// shown; the lookups below search that returned view.
		View v = super.onCreateView(
				inflater,
				(ViewGroup) inflater.inflate(
						R.layout.fragment_playlist_item, container,
						false), savedInstanceState);
		KunKunLog.e("PhucNT4", "movies fragment on creatview");

		listView = (ListView) v.findViewById(R.id.lstPlaylistItemCell);
		listView.setOnItemClickListener(this);

		Bundle bundle = getArguments();
		// Without a "playlist" argument the title stays unset and no adapter is attached, so the
		// list stays empty.
		if (bundle != null) {
			playlistDTO = (PlaylistDTO) bundle
					.getSerializable("playlist");
			if (playlistDTO != null) {
				setTitleText(playlistDTO.title);

				loadViewData(v);
			}
		}

		return v;
	}

	/**
	 * Asks FilmController for the playlist's videos; the result comes back through
	 * handleModelViewEvent, which hides the loading indicator shown here.
	 */
	private void getVideosByPlaylist() {
		setLoadingVisible(View.VISIBLE);

		ActionEvent viewEvent = new ActionEvent();
		viewEvent.action = ActionEventConstant.GET_VIDEOS_BY_PLAYLIST;
		viewEvent.viewData = playlistDTO;
		viewEvent.sender = this;

		FilmController.getInstance().handleViewEvent(viewEvent);
	}

	/**
	 * Stores the video under the "playlist" key and asks the controller to switch to the
	 * GOTO_PLAY_LIST_ITEM screen.
	 */
	protected void gotoPlaylist(VideoDTO videoDTO) {
		ActionEvent viewEvent = new ActionEvent();
		viewEvent.sender = this;
		Bundle bundle = new Bundle();
		bundle.putSerializable("playlist", videoDTO);
		viewEvent.viewData = bundle;
		viewEvent.action = ActionEventConstant.GOTO_PLAY_LIST_ITEM;
		FilmController.getInstance().handleSwitchFragment(viewEvent);
	}

	@Override
	public void handleModelViewEvent(ModelEvent viewEvent) {
		setLoadingVisible(View.GONE);
		switch (viewEvent.getActionEvent().action) {
		case ActionEventConstant.GET_VIDEOS_BY_PLAYLIST:
			// The model data is cast to a list and replaces listAllCinemas, so onItemClick and the
			// new adapter index the same items.
			listAllCinemas = (List<Object>) viewEvent.getModelData();
			arrayAdapter = new StandardArrayAdapter(this, listAllCinemas);
			listView.setAdapter(arrayAdapter);
			break;
		default:
			break;
		}
	}

	@Override
	public void loadViewData(View view) {
		final KunKunInfo kunKunInfo = KunKunInfo.getInstance();
		// The database read runs synchronously, so it happens inside onCreateView.
		listAllCinemas = DatabaseHelper.getInstance(
				kunKunInfo.getActivityContext()).getVideosByPlaylists(
				playlistDTO);

		arrayAdapter = new StandardArrayAdapter(this, listAllCinemas);

		// Looks up the list view again from the view it is given, so this method also works on a
		// view other than the one onCreateView stored.
		listView = (ListView) view.findViewById(R.id.lstPlaylistItemCell);
		listView.setOnItemClickListener(this);
		listView.setAdapter(arrayAdapter);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// position indexes listAllCinemas directly, and that is the adapter's own list, so
		// positions match the rows.
		VideoDTO model = (VideoDTO) listAllCinemas.get(position);
		KunKunUtils.gotoYoutube(model);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onAdLoaded(Ad ad) {
		// The adapter decides where the ad row goes and replaces any earlier ad.
		arrayAdapter.addNativeAd((NativeAd) ad);
	}

	@Override
	public void onSoftKeyboardShown(boolean arg0) {

	}

	@Override
	public void onError(Ad arg0, AdError arg1) {

	}

	@Override
	public void onAdClicked(Ad arg0) {

	}

	@Override
	public void onLoggingImpression(Ad arg0) {

	}
}
