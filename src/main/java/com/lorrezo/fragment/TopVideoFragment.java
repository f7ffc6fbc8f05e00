/*
 * Shows a paged list of videos from the local database, adds pages as the user scrolls, and can
 * splice a native ad into a fixed row. loadViewData fetches page 1 and sets pageNum to 2. Each
 * load-more request fetches pageNum and appends it, or sets isEnd once a page comes back empty.
 * The fragment and its adapter share one list object, so appended videos and the inserted ad View
 * both show after notifyDataSetChanged. Model events 18 and 45 refill the list and then make the
 * home tab fragment reload. Cell events either confirm a delete or add a favourite.
 */
package com.lorrezo.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.costum.android.widget.LoadMoreListView;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.lorrezo.R;
import com.lorrezo.common.ActionEvent;
import com.lorrezo.common.KunKunInfo;
import com.lorrezo.common.ModelEvent;
import com.lorrezo.controller.FilmController;
import com.lorrezo.dto.PlaylistDTO;
import com.lorrezo.dto.VideoDTO;
import com.lorrezo.model.DatabaseHelper;
import com.lorrezo.utils.KunKunLog;
import com.lorrezo.utils.KunKunUtils;
import com.lorrezo.utils.StringUtil;
import com.lorrezo.utils.ViewUtils;
import com.lorrezo.view.cell.PlaylistItemCell;

import java.util.ArrayList;
import java.util.List;

public class TopVideoFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, AdListener {

	public static final String TAG = "TopVideoFragment";

	private LoadMoreListView listView;

	/**
	 * The adapter holds this same list object, so videos appended here and the ad View it inserts
	 * both live in it.
	 */
	private List<Object> listNewVideos = new ArrayList<Object>();

	StandardArrayAdapter arrayAdapter;

	/**
	 * Next page to request; page 1 always comes from loadViewData, which resets this to 2.
	 */
	private int pageNum = 2;

	/**
	 * Once set, loadNextPage only releases the load-more spinner, until loadViewData clears it.
	 */
	private boolean isEnd;

	/**
	 * Created by initNativeAds and destroyed in onDestroy.
	 */
	private NativeAd listNativeAd;

	LinearLayout lnContent;

	/**
	 * Ids passed to the confirm dialog for its two buttons.
	 */
	private static final int ACTION_OK = 0;
	private static final int ACTION_CANCEL = 1;
	protected String query;

	public TopVideoFragment() {
		super();
	}

	public static TopVideoFragment getInstance(Bundle bundle) {
		TopVideoFragment fragment = new TopVideoFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		isViewCreated = true;
		View view = super.onCreateView(inflater, (ViewGroup) inflater.inflate(
				R.layout.fragment_top_video, container, false),
				savedInstanceState);
		KunKunLog.e("PhucNT4", "movies fragment on creatview");
		setHeaderTitle("");

		// listView has to be assigned before loadViewData runs, because loadViewData sets the
		// adapter on it.
		listView = (LoadMoreListView) view.findViewById(android.R.id.list);
		listView.setOnItemClickListener(this);
		listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				loadNextPage();
			}
		});

		loadViewData();
		return view;
	}

	protected void loadNextPage() {
		// Example: after loadViewData pageNum is 2; a non-empty page 2 moves it to 3, and an empty
		// page sets isEnd so later calls fetch nothing.
		if (!isEnd) {
			List<Object> list = DatabaseHelper.getInstance(getActivity())
					.getListTrueSubsVideos(pageNum);
			if (list.size() > 0)
				pageNum++;
			else
				isEnd = true;
			for (int i = 0; i < list.size(); i++) {
				VideoDTO video = (VideoDTO) list.get(i);
				listNewVideos.add(video);
			}

			arrayAdapter.notifyDataSetChanged();

		}

		// Runs whether or not anything was fetched, so the list's load-more state is always
		// released.
		listView.onLoadMoreComplete();
	}

	/**
	 * Passes the playlist under the key "playlist" with action 27 to the FilmController singleton.
	 */
	protected void openPlaylist(PlaylistDTO playlist) {

		ActionEvent actionEvent = new ActionEvent();
		actionEvent.sender = this;
		Bundle bundle = new Bundle();
		bundle.putSerializable("playlist", playlist);
		actionEvent.viewData = bundle;
		actionEvent.action = 27;
		FilmController.getInstance().handleSwitchFragment(actionEvent);
	}

	public void loadViewData() {
		pageNum = 2;
		isEnd = false;
		// When page 1 is empty, the adapter already on the list is kept and not replaced.
		listNewVideos = DatabaseHelper.getInstance(getActivity())
				.getListTrueSubsVideos(1);
		if (listNewVideos.size() != 0) {
			arrayAdapter = new StandardArrayAdapter(TopVideoFragment.this,
					listNewVideos);
			listView.setAdapter(arrayAdapter);
		}
	}

	/**
	 * Finds the home tab by TabHomeFragment.TAG and rebuilds its list; any exception, such as a
	 * missing activity, is printed and ignored.
	 */
	private void notifyToTabHome() {
		try {
			TabHomeFragment fragment = (TabHomeFragment) getActivity()
					.getSupportFragmentManager().findFragmentByTag(
							TabHomeFragment.TAG);
			if (fragment != null) {
				fragment.loadViewData(fragment.getView());
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	@Override
	public void handleErrorModelViewEvent(ModelEvent event) {
		switch (event.getActionEvent().action) {
		// A failed page load (action 35) only releases the load-more state.
		case 35:
			listView.onLoadMoreComplete();
			break;

		default:
			break;
		}
	}

	@Override
	public void handleModelViewEvent(ModelEvent event) {

		switch (event.getActionEvent().action) {
		// Refills from global data at the current pageNum, which is not reset here, then falls
		// through to notify the home tab.
		case 18:
			setLoadingVisible(View.GONE);
			super.handleModelViewEvent(event);
			listNewVideos = KunKunInfo.getInstance().getGlobalData()
					.getListNewVideos(pageNum);
			if (listNewVideos.size() != 0) {
				arrayAdapter = new StandardArrayAdapter(TopVideoFragment.this,
						listNewVideos);
				listView.setAdapter(arrayAdapter);
			}
			break;
		// Appends an event-delivered page and advances pageNum but never sets isEnd; it returns
		// early, so the home tab is not notified.
		case 35:
			List<Object> list = (List<Object>) event.getModelData();
			if (list.size() > 0)
				pageNum++;
			for (int i = 0; i < list.size(); i++) {
				VideoDTO video = (VideoDTO) list.get(i);
				listNewVideos.add(video);
			}

			listView.onLoadMoreComplete();
			arrayAdapter.notifyDataSetChanged();

			return;
		// Rereads page 1 from the database, then falls through to notify the home tab.
		case 45:
			setLoadingVisible(View.GONE);
			loadViewData();
			break;
		default:
			return;
		}
		notifyToTabHome();
	}

	static class StandardArrayAdapter extends BaseAdapter {

		private List<Object> dataSource = new ArrayList<Object>();
		// List position that holds the native ad view once one is loaded.
		private static final int AD_INDEX = 3;

		private LayoutInflater inflater;

		private NativeAd ad;

		final TopVideoFragment fragment;

		public StandardArrayAdapter(TopVideoFragment fragment, List list) {
			super();
			this.fragment = fragment;
			inflater = (LayoutInflater) fragment.getActivity()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			this.dataSource = list;
		}

		/**
		 * Needs at least four items. If an ad View already sits at index 3, it unregisters the old
		 * ad and removes that View. It then inflates cell_ad_native, fills it with the new ad and
		 * inserts it at index 3, shifting later videos down one row. Example: with 10 videos the
		 * list becomes 11 entries, and the video that was at index 3 moves to index 4.
		 * synchronized serialises calls on this adapter.
		 */
		public synchronized void addNativeAd(NativeAd adNativeAd) {
			if (adNativeAd == null)
				return;

			try {
				if (dataSource.size() <= AD_INDEX)
					return;

				KunKunLog.e(KunKunLog.LOG_TAG, "addNativeAd " + this.ad);
				if ((this.ad != null) && this.dataSource.get(AD_INDEX) instanceof View) {
					this.ad.unregisterView();
					this.dataSource.remove(AD_INDEX);
					this.ad = null;
					fragment.arrayAdapter.notifyDataSetChanged();
				}

				this.ad = adNativeAd;
				if (!(this.dataSource.get(AD_INDEX) instanceof View)) {
					View adView = inflater.inflate(R.layout.cell_ad_native,
							null);
					ViewUtils.inflateAd(adNativeAd, adView, fragment.getActivity());
					this.dataSource.add(AD_INDEX, adView);
					fragment.arrayAdapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		public int getCount() {
			return dataSource.size();
		}

		@Override
		public Object getItem(int position) {
			return dataSource.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			KunKunLog.e(KunKunLog.LOG_TAG, "position " + position + " object "
					+ dataSource.get(position));
			// The ad row returns its stored View as-is. Other rows reuse convertView only when it
			// is a PlaylistItemCell, because the ad View can come back as a recycled view.
			if ((position == AD_INDEX)
					&& dataSource.get(position) instanceof View) {
				return (View) dataSource.get(position);
			} else {

				PlaylistItemCell videoCell;
				if (convertView == null || !(convertView instanceof PlaylistItemCell)) {
					videoCell = new PlaylistItemCell(parent.getContext());
					// New cells report to the fragment, whose onEvent handles their events.
					videoCell.setListener(fragment);
				} else {
					videoCell = (PlaylistItemCell) convertView;
				}
				VideoDTO video = (VideoDTO) getItem(position);
				videoCell.updateData(video);

				return videoCell;
			}
		}

		/**
		 * Performs the same removal step as addNativeAd, without inserting a replacement.
		 */
		public void goneNativeAds() {
			if ((this.ad != null) && this.dataSource.get(AD_INDEX) instanceof View) {
				this.ad.unregisterView();
				this.dataSource.remove(AD_INDEX);
				this.ad = null;
				fragment.arrayAdapter.notifyDataSetChanged();
			}
		}

		public boolean isNativeVisible() {
			return this.dataSource.size() > AD_INDEX
					&& this.dataSource.get(AD_INDEX) instanceof View;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes the shared list, so the ad row, which holds a View, is ignored.
		if (!(listNewVideos.get(position) instanceof VideoDTO)) {
			return;
		}
		VideoDTO videoDTO = (VideoDTO) listNewVideos.get(position);
		// The video is flagged as truesubs before it is handed to gotoYoutube.
		videoDTO.truesubs = true;
		KunKunUtils.gotoYoutube(videoDTO);
	}

	@Override
	public void onDestroy() {
		if (listNativeAd != null) {
			listNativeAd.destroy();
			listNativeAd = null;
		}
		super.onDestroy();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		KunKunLog.e(KunKunLog.LOG_TAG, "TopVideoFragment onAttach");

	}

	public void initNativeAds() {
		KunKunLog.e(KunKunLog.LOG_TAG, "TopVideoFragment initNativeAds");
		// Skipped when NO_ADS is set. The placement id comes from a string resource, and this
		// fragment is the listener, so onAdLoaded receives the result.
		if (!KunKunInfo.NO_ADS) {
			listNativeAd = new NativeAd(KunKunInfo.getInstance()
					.getActivityContext(), StringUtil.getString(R.string.item_native_ad));
			listNativeAd.setAdListener(this);
			listNativeAd.loadAd();
		}
	}

	@Override
	public void onAdClicked(Ad ad) {

	}

	@Override
	public void onAdLoaded(Ad ad) {
		try {
			// The adapter may not exist yet; any exception is printed and the ad is dropped.
			arrayAdapter.addNativeAd((NativeAd) ad);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onError(Ad ad, AdError error) {

	}

	@Override
	public void onLoggingImpression(Ad ad) {

	}

	/**
	 * These delegates are safe to call before an adapter exists; isNativeVisible then reports
	 * false.
	 */
	public void goneNativeAds() {
		if (arrayAdapter != null)
			arrayAdapter.goneNativeAds();
	}

	public boolean isNativeVisible() {
		if (arrayAdapter != null)
			return arrayAdapter.isNativeVisible();
		return false;
	}

	@Override
	public void onEvent(int id, View sender, Object data) {
		switch (id) {
		// Event 3 asks for confirmation and passes the event data through the dialog; event 0
		// treats the data as a VideoDTO and adds it to favourites; event 11 does nothing.
		case 3:

			KunKunUtils.showDialogConfirm(this, StringUtil.getString(R.string.delete_this_video),
					"Ok", ACTION_OK, "Cancel", ACTION_CANCEL, data);
			break;
		case 11:
			break;
		case 0:
			VideoDTO video = (VideoDTO) data;
			KunKunInfo.getInstance().getGlobalData()
					.addFavoriteVideo(video);

			break;
		default:
			break;
		}
	}

}
