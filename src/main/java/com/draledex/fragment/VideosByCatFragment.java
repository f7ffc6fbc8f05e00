/*
 * Shows a scrolling list of videos for one chosen category, read page by page from the local
 * database, with a category picker and a native ad row inserted among the videos. onCreateView
 * restores the paging offset and chosen category from preferences, builds the picker, then calls
 * loadViewData, which reads the first page and binds a new adapter over listNewVideos. Each
 * load-more scroll calls appendVideosByCategory, which reads the page after offset_last_id and
 * appends it to that same list. The adapter holds listNewVideos by reference, so appending and
 * calling notifyDataSetChanged is enough to show new rows. When an ad loads, its view is inserted
 * as a list element at position 3.
 */
package com.draledex.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.costum.android.widget.LoadMoreListView;
import com.draledex.R;
import com.draledex.common.ActionEvent;
import com.draledex.common.ActionEventConstant;
import com.draledex.common.KunKunInfo;
import com.draledex.common.ModelEvent;
import com.draledex.controller.BeelearnLocalController;
import com.draledex.controller.FilmController;
import com.draledex.dto.PlaylistDTO;
import com.draledex.dto.TopicDTO;
import com.draledex.dto.VideoDTO;
import com.draledex.model.BeelearnDatabase;
import com.draledex.quickaction.ActionItem;
import com.draledex.quickaction.QuickAction;
import com.draledex.utils.AnimateUtils;
import com.draledex.utils.KunKunLog;
import com.draledex.utils.KunKunUtils;
import com.draledex.utils.StringUtil;
import com.draledex.utils.ViewUtils;
import com.draledex.view.cell.PlaylistItemCell;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;

import java.util.ArrayList;
import java.util.List;

public class VideosByCatFragment extends BaseFragment implements AdapterView.OnItemClickListener, AdListener {
	// ====== CONSTANT =======
	public static final String TAG = "VideosByCatFragment";
	private static final int[] IMAGE_IDS = { R.id.ivAvatar };
	/**
	 * Filled by initQuickAction; picker item i is built from entry i, and the click handler maps
	 * the picked position back through this list.
	 */
	List<TopicDTO> mListCategory;

	private static final int ACTION_OK = 0;
	private static final int ACTION_CANCEL = 1;

	private static final int ALL_CATEGORIES = 0;
	private static final int LEVEL_BASIC = 1;
	private static final int LEVEL_INTERMEDIATE = 2;
	private static final int LEVEL_ADVANCE = 3;

	// ====== IMPLEMENT AdListener
	@Override
	public void onAdLoaded(Ad ad) {
		try {

			// Any exception from inserting the ad row is caught and printed, so a failed insert
			// leaves the list as it was.
			arrayAdapter.addNativeAd((NativeAd) ad);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onAdClicked(Ad arg0) {
	}

	@Override
	public void onError(Ad arg0, AdError arg1) {

	}

	@Override
	public void onLoggingImpression(Ad arg0) {

	}

	// ====== UI ads
	private NativeAd listNativeAd;

	// ====== STATIC FUNCTION =======
	public static VideosByCatFragment getInstance(Bundle bundle) {
		// The bundle is passed through unchanged as the fragment arguments.
		VideosByCatFragment topicPlayListFragment = new VideosByCatFragment();
		topicPlayListFragment.setArguments(bundle);
		return topicPlayListFragment;
	}

	// ====== MEMBER VARIABLE ========
	private boolean isQuerying;
	StandardArrayAdapter arrayAdapter;
	PlaylistDTO playlist;
	int pageNum = 1;

	/**
	 * The list the adapter displays; it holds VideoDTO rows plus, once an ad loads, the ad View at
	 * index 3. loadViewData replaces it with a fresh list from the database.
	 */
	List<Object> listNewVideos = new ArrayList<Object>();
	protected String sectionName;
	/**
	 * Set when a page read returns no rows; it stops further reads until loadViewData resets it.
	 */
	private boolean isEnd;

	// ====== UI =========
	private LoadMoreListView listView;
	LinearLayout loadingLayout;
	ImageView ivFilter;

	protected String currentCategory = "Music";
	QuickAction quickAction;
	/**
	 * Paging key passed to every database read and then advanced to the id of the last row
	 * returned; it starts from the "index_beelearn" preference, or 1000 when that is absent.
	 */
	int offset_last_id = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		noteShowBanner = true;
		ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_catvideo, container, false);
		// The inflated layout is passed to the base class as the container, and the list is looked
		// up in the view the base class returns.
		View rootView = super.onCreateView(inflater, view, savedInstanceState);

		KunKunLog.e("VideoDebug", "movies fragment on creatview");
		setTitleText("");

		offset_last_id = (Integer) KunKunUtils.getValuePreference(
				"index_beelearn", 1000);
		listView = (LoadMoreListView) rootView.findViewById(android.R.id.list);
		listView.setOnItemClickListener(this);
		listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// Reads currentCategory at scroll time, so paging follows the category chosen
				// last.
				appendVideosByCategory(currentCategory);
			}
		});

		ivFilter = (ImageView) view.findViewById(R.id.layoutbackpressed);
		ivFilter.setVisibility(View.VISIBLE);
		ivFilter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				quickAction.show(ivFilter);
			}
		});
		AnimateUtils.shakeAnimation(getActivity(), ivFilter);
		// initQuickAction must run before loadViewData because it sets currentCategory from the
		// saved preference; in the other order the first page would be read for the default
		// "Music".
		initQuickAction();
		loadViewData();
		return rootView;
	}

	// ====== LIST ADAPTER ======
	class StandardArrayAdapter extends BaseAdapter {
		// position in the list where the native ad view is inserted
		private static final int AD_INDEX = 3;

		final VideosByCatFragment fragment;
		private List<Object> dataSource = new ArrayList<Object>();
		private LayoutInflater inflater;
		private NativeAd nativeAd;

		/**
		 * The adapter keeps the caller's list itself rather than a copy, which is what lets the
		 * fragment append rows directly.
		 */
		public StandardArrayAdapter(VideosByCatFragment fragment, List dataSource2) {
			super();
			this.fragment = fragment;
			dataSource = dataSource2;
			inflater = (LayoutInflater) fragment.getActivity().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * Needs more than AD_INDEX rows: with only 3 videos the call returns without inserting. An
		 * earlier ad row at index 3 is unregistered and removed first, so at most one ad row is in
		 * the list; the new ad view is then inserted at 3, pushing the video there to index 4.
		 */
		public synchronized void addNativeAd(NativeAd ad) {
			if (ad == null) {
				return;
			}
			try {
				if (dataSource.size() <= AD_INDEX) {
					return;
				}
				KunKunLog.e(KunKunLog.LOG_TAG, "addNativeAd " + nativeAd);
				if (nativeAd != null) {
					if (dataSource.get(AD_INDEX) instanceof View) {
						nativeAd.unregisterView();
						dataSource.remove(AD_INDEX);
						nativeAd = null;
						fragment.arrayAdapter.notifyDataSetChanged();
					}
				}
				nativeAd = ad;
				// After the old ad is removed, index 3 holds a video again, so the new ad view is
				// inserted.
				if (!(dataSource.get(AD_INDEX) instanceof View)) {
					View adView = inflater.inflate(R.layout.item_list_native_ads, null);
					ViewUtils.inflateAd(ad, adView, fragment.getActivity());
					dataSource.add(AD_INDEX, adView);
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
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View rowView = null;
			// The ad row is returned as stored and is never recycled or rebound.
			if (position == AD_INDEX && dataSource.get(position) instanceof View) {
				return (View) dataSource.get(position);
			}
			// Only a recycled PlaylistItemCell is reused, so an ad view handed back as convertView
			// is never rebound with video data.
			if (convertView != null && convertView instanceof PlaylistItemCell) {
				rowView = convertView;
				((PlaylistItemCell) rowView).updateData((VideoDTO) dataSource.get(position));
			} else {
				rowView = new PlaylistItemCell(parent.getContext());
				((PlaylistItemCell) rowView).setListener(fragment);
				((PlaylistItemCell) rowView).updateData((VideoDTO) dataSource.get(position));
			}
			return rowView;
		}

		/**
		 * Reverses addNativeAd by unregistering the ad and removing its row at index 3.
		 */
		public void goneNativeAds() {
			if (nativeAd != null) {
				if (dataSource.get(AD_INDEX) instanceof View) {
					nativeAd.unregisterView();
					dataSource.remove(AD_INDEX);
					nativeAd = null;
					fragment.arrayAdapter.notifyDataSetChanged();
				}
			}
		};

		public boolean isNativeVisible() {

			// The size check comes before get, so a list of fewer than 4 rows reports false
			// instead of throwing.
			return dataSource.size() > AD_INDEX && (dataSource.get(AD_INDEX) instanceof View);
		}

	}

	private void initQuickAction() {
		currentCategory = (String) KunKunUtils.getValuePreference(
				"category_choosed", String.valueOf("Music"));
		quickAction = new QuickAction(getActivity(), 1);
		mListCategory = BeelearnDatabase.getInstance(getActivity()).getListCategories();
		for (int i = 0; i < mListCategory.size(); i++) {
			ActionItem item = new ActionItem(i, mListCategory.get(i).getName());
			quickAction.addActionItem(item);
		}
		// Highlights the saved category in the picker.
		quickAction.setColorSelectedByName(currentCategory);

		quickAction
				.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
					@Override
					public void onItemClick(QuickAction source, int pos, int actionId) {
						// Picking the category already shown does nothing.
						if (!currentCategory.equals(mListCategory.get(pos).getName())) {
							
							// Resets paging to the stored start offset and empties the current
							// list, so the old rows disappear before the new category is read.
							pageNum = 1;
							offset_last_id = (Integer) KunKunUtils.getValuePreference(
									"index_beelearn", 1000);
							listNewVideos.clear();
							arrayAdapter.notifyDataSetChanged();
							currentCategory = mListCategory.get(pos).getName();
							quickAction.setColorSelectedByName(currentCategory);
							KunKunUtils.putValuePreference("category_choosed",
									currentCategory);
							// loadViewData builds a new list and adapter for the new category,
							// which also drops any ad row from the old list.
							loadViewData();
						}
					}
				});
	}

	/**
	 * Always replaces the adapter. On an empty result the offset stays unchanged and an empty list
	 * is bound.
	 */
	public void loadViewData() {
		// ====== LOAD VIDEO DATA =========
		isEnd = false;

		listNewVideos = BeelearnDatabase.getInstance(getActivity().getBaseContext())
				.getListVideosByCategory(currentCategory, offset_last_id);
		if (listNewVideos.size() > 0) {
			// Example: if the stored offset is 1000 and the last row read has id 1020, the next
			// read passes 1020.
			offset_last_id = ((VideoDTO) listNewVideos.get(listNewVideos.size() - 1)).id;
		}

		arrayAdapter = new StandardArrayAdapter(this, listNewVideos);
		listView.setAdapter(arrayAdapter);

	}

	/**
	 * Hands the playlist to FilmController under the "playlist" key to switch to the playlist item
	 * screen.
	 */
	protected void openPlaylist(PlaylistDTO playList) {
		ActionEvent event = new ActionEvent();
		event.sender = this;
		Bundle b = new Bundle();
		b.putSerializable("playlist", playList);
		event.viewData = b;
		event.action = ActionEventConstant.GOTO_PLAY_LIST_ITEM;
		FilmController.getInstance().handleSwitchFragment(event);
	}

	protected void appendVideosByCategory(String p_category) {
		// Once a read has returned nothing, later scrolls skip the database.
		if (!isEnd) {
			List<Object> listNewContent = BeelearnDatabase
					.getInstance(getActivity().getBaseContext()).getListVideosByCategory(
							p_category, offset_last_id);
			if (listNewContent.size() > 0) {
				offset_last_id = ((VideoDTO) listNewContent.get(listNewContent.size() - 1)).id;
			} else {
				isEnd = true;
			}
			for (int i = 0; i < listNewContent.size(); i++) {
				VideoDTO video = (VideoDTO) listNewContent.get(i);
				listNewVideos.add(video);
			}
			arrayAdapter.notifyDataSetChanged();

		}
		// Called whether or not a read happened, so the list always leaves its loading-more state.
		listView.onLoadMoreComplete();
	}

	// ====== EVENT HANDLER ========

	@Override
	public void onItemClick(AdapterView<?> parentView, View childView, int position, long id) {
		// The position indexes the same list the adapter displays.
		KunKunUtils.gotoYoutube((VideoDTO) listNewVideos.get(position));

	}

	/**
	 * Both category actions hide the loading view, end the load-more state and show the same error
	 * toast.
	 */
	@Override
	public void handleErrorModelViewEvent(ModelEvent evt) {
		setLoadingVisible(View.GONE);
		isQuerying = false;
		int action = evt.getActionEvent().action;
		switch (action) {
		case ActionEventConstant.GET_VIDEOS_BY_CATEGORY:
			setLoadingVisible(View.GONE);
			listView.onLoadMoreComplete();
			Toast.makeText(getActivity(), "Loading error...", Toast.LENGTH_LONG).show();
			break;

		case ActionEventConstant.GET_LOCAL_VIDEOS_BY_CATEGORY:
			setLoadingVisible(View.GONE);
			listView.onLoadMoreComplete();
			Toast.makeText(getActivity(), "Loading error...", Toast.LENGTH_LONG).show();
			break;

		}
	}

	/**
	 * Appends results and advances the offset like appendVideosByCategory, but an empty result
	 * does not set isEnd.
	 */
	@Override
	public void handleModelViewEvent(ModelEvent modelEvent) {
		setLoadingVisible(View.GONE);

		isQuerying = false;
		int action = modelEvent.getActionEvent().action;
		switch (action) {
		case ActionEventConstant.GET_LOCAL_VIDEOS_BY_CATEGORY:
			List<Object> results = (List<Object>) modelEvent.getModelData();
			if (results.size() > 0) {
				offset_last_id = ((VideoDTO) results.get(results.size() - 1)).id;
			}
			for (int i = 0; i < results.size(); i++) {
				VideoDTO video = (VideoDTO) results.get(i);
				listNewVideos.add(video);
			}
			arrayAdapter.notifyDataSetChanged();
			listView.onLoadMoreComplete();
		}
	}

	/**
	 * Asks BeelearnLocalController for the page after offset_last_id; results for this action are
	 * handled in handleModelViewEvent. The loading view is shown only while the list is still
	 * empty.
	 */
	private void getVideoDBByCat(String category) {
		isQuerying = true;
		if (listNewVideos.size() == 0) {
			setLoadingVisible(View.VISIBLE);
		}
		Bundle bundle = new Bundle();
		bundle.putString("category_name", category);
		bundle.putInt("offset_id", offset_last_id);
		ActionEvent event = new ActionEvent();
		event.action = ActionEventConstant.GET_LOCAL_VIDEOS_BY_CATEGORY;
		event.viewData = bundle;
		event.sender = this;
		BeelearnLocalController.getInstance().handleViewEvent(event);

	}

	/**
	 * Skipped when KunKunInfo.NO_ADS is set; the fragment is registered as the listener, so a
	 * loaded ad goes to onAdLoaded.
	 */
	public void initNativeAds() {
		if (!KunKunInfo.NO_ADS) {
			listNativeAd = new NativeAd(getActivity(), getString(R.string.native_id));
			listNativeAd.setAdListener(this);
			listNativeAd.loadAd();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Cell event 3 opens a confirmation dialog and passes the event object through to it; event 0
	 * adds the video to the global favorites; other ids are ignored.
	 */
	@Override
	public void onEvent(int cellID, View notifier, Object e) {
		if (cellID == 3) {
			KunKunUtils.showDialogConfirm(this, StringUtil.getString(R.string.msg_confirm_add_to_vocabulary_list),
					"Ok", ACTION_OK,
					"Cancel", ACTION_CANCEL, e);
		} else if (cellID == 11) {

		} else if (cellID == 0) {
			KunKunInfo.getInstance().getGlobalData().addFavoriteVideo((VideoDTO) e);
		}
	}

	public boolean isNativeVisible() {

		// Null check because the adapter exists only after loadViewData has run.
		if (arrayAdapter != null) {
			return arrayAdapter.isNativeVisible();
		}
		return false;
	}

	public void goneNativeAds() {

		// Does nothing before loadViewData has created an adapter.
		if (arrayAdapter != null) {
			arrayAdapter.goneNativeAds();
		}
	}

}
