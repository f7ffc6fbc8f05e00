/*
 * Shows a list of videos for one learning level, read page by page from BeelearnDatabase, with an
 * optional native ad view placed in the list. onCreateView wires the list, the filter icon and the
 * level menu, then loadViewData fetches the first page; each load-more request fetches the next
 * page and appends it to listNewVideos. listNewVideos is the same list object the adapter
 * displays, so appends and the ad insertion change both at once. Picking another level resets the
 * paging state and reloads. Cell events can ask to add a video to favorites, and tapping a row
 * opens the video.
 */
package com.lorrezo.fragment;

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
import com.lorrezo.model.BeelearnDatabase;
import com.lorrezo.quickaction.ActionItem;
import com.lorrezo.quickaction.QuickAction;
import com.lorrezo.utils.AnimateUtils;
import com.lorrezo.utils.KunKunLog;
import com.lorrezo.utils.KunKunUtils;
import com.lorrezo.utils.StringUtil;
import com.lorrezo.utils.ViewUtils;
import com.lorrezo.view.cell.PlaylistItemCell;

import java.util.ArrayList;
import java.util.List;

public class VideosByLevel extends BaseFragment implements AdapterView.OnItemClickListener, AdListener {
	
	/**
	 * LEVEL_BASIC (1) is the fallback used when no level is stored under "int_level_choosed".
	 */
	private static final int LEVEL_BASIC = 1;
	private static final int LEVEL_INTERMEDIATE = 2;
	private static final int LEVEL_ADVANCE = 3;
	public static final String TAG = "VideosByLevel";
	private static final int ALL_CATEGORIES = 0;
	
	/**
	 * Passes the bundle as fragment arguments, which Android keeps when it re-creates the
	 * fragment.
	 */
	public  static VideosByLevel getInstance(Bundle bundle){
        VideosByLevel fragment = new VideosByLevel();
        fragment.setArguments(bundle);
        return fragment;
    }
	
	StandardArrayAdapter arrayAdapter;
	int pageNum = 1;
    private boolean isQuerying;
    /**
     * Set once a page comes back empty; while set, loadVideosByLevel reads nothing more, until
     * loadViewData clears it.
     */
    private boolean isEnd;
    private LoadMoreListView listView;
    /**
     * Shared with the adapter as its data source; besides VideoDTO items it can hold the inflated
     * ad View at index 3.
     */
    List<Object> listNewVideos = new ArrayList<Object>();
    LinearLayout loadingLayout;
	private List<String> mListLevel;
    QuickAction quickAction;
    protected String searchQuery;
    ImageView ivFilter;
    PlaylistDTO selectedPlaylist;
    /**
     * Holds the menu position of the chosen level, which is also the level number passed to the
     * database query.
     */
    protected int selectedLevel = 1;
    /**
     * Id of the last video loaded; each query passes it back so paging continues from there.
     * Starts from the "index_beelearn" preference, default 1000.
     */
    int offset_last_id = 0;

    /**
     * Builds one menu entry per level name from the database, using the entry's index as its
     * action id, and restores the stored level first.
     */
    private void initQuickAction() {
        selectedLevel = (Integer) KunKunUtils.getValuePreference("int_level_choosed", LEVEL_BASIC);

        quickAction = new QuickAction(getActivity(), 1);

        mListLevel = BeelearnDatabase.getInstance(getActivity()).getListLevels();

        for (int i = 0; i < mListLevel.size(); i++) {
            ActionItem item = new ActionItem(i, mListLevel.get(i));
            quickAction.addActionItem(item);
        }

        // The stored level is used directly as the highlighted position, because the click handler
        // below saves the position itself.
        quickAction.setColorSelected(selectedLevel);
        quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
            public void onItemClick(QuickAction source, int pos, int actionId) {
                // here we can filter which action item was clicked with pos or actionId parameter
                if (selectedLevel != pos) {
                	// A different level resets paging: the offset returns to its stored start and
                	// the list is emptied and redrawn before the reload.
                	pageNum = 1;
                    offset_last_id = (Integer) KunKunUtils.getValuePreference("index_beelearn", 1000);
                    listNewVideos.clear();
                    arrayAdapter.notifyDataSetChanged();
                    quickAction.setColorSelected(pos);

                    selectedLevel = pos;
                    
                    // Persisting the position lets the next initQuickAction restore this choice.
                    KunKunUtils.putValuePreference("int_level_choosed", selectedLevel);

                    // Example: choosing the third entry (pos 2) saves 2, then loadViewData queries
                    // level 2 from the start offset with a new list and adapter.
                    loadViewData();//load data Again

                }
            }
        });
    }
    
	/**
	 * Load-more step: fetches the page after offset_last_id and appends it. Example: a page whose
	 * last id is 1240 makes the next call pass 1240; an empty page sets isEnd instead.
	 */
	protected void loadVideosByLevel(int level) {
        if (!isEnd) {
            List<Object> tmp = BeelearnDatabase.getInstance(getActivity().getBaseContext()).getListVideosByLevel(level, offset_last_id);
            if (tmp.size() > 0) {
            	VideoDTO last = (VideoDTO) tmp.get(tmp.size() - 1);
            	offset_last_id = last.id;
            } else {
            	isEnd = true;	
            }
            for (int i = 0; i < tmp.size(); i++) {
            	VideoDTO item = (VideoDTO) tmp.get(i);
                listNewVideos.add(item);
            }
            arrayAdapter.notifyDataSetChanged();
        }
        // Runs even when isEnd is set, so the list's loading footer always stops.
        listView.onLoadMoreComplete();
    }

    /**
     * Wraps the playlist in a bundle under "playlist" and asks FilmController to switch to the
     * screen for action 27.
     */
    protected void openPlaylist(PlaylistDTO playlistDTO) {
        ActionEvent event = new ActionEvent();
        event.sender = this;
        Bundle bundle = new Bundle();
        bundle.putSerializable("playlist", playlistDTO);
        event.viewData = bundle;
        event.action = 27;
        FilmController.getInstance().handleSwitchFragment(event);
    }

	private static final int ACTION_OK = 0;
	private static final int ACTION_CANCEL = 1;
	private static final int[] IMAGE_IDS = new int[] { 2131296455 };
	private NativeAd listNativeAd;


    /**
     * Shows the shared list as video cells, except for an ad View that addNativeAd places at
     * AD_INDEX.
     */
    class StandardArrayAdapter extends BaseAdapter {
        final VideosByLevel outer;
        /**
         * The ad is placed as the fourth row (index 3).
         */
        private static final int AD_INDEX = 3;
        private List<Object> dataSource = new ArrayList<Object>();
        private LayoutInflater inflater;
        private NativeAd ad;

        public StandardArrayAdapter(VideosByLevel videosByLevel, List dataSource) {
            this.outer = videosByLevel;
            inflater = (LayoutInflater) videosByLevel.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.dataSource = dataSource;
        }

        /**
         * Adds nothing unless the list has at least 4 entries. Inserting at index 3 moves the
         * video that was there to index 4. If an ad is already recorded but index 3 holds no View,
         * only the stored reference is replaced. Any exception is printed and the list keeps its
         * current state.
         */
        public synchronized void addNativeAd(NativeAd ad) {
            if (ad == null) {
                return;
            }

            try {

                if (dataSource.size() <= AD_INDEX) {
                    return;
                }

                KunKunLog.e(KunKunLog.LOG_TAG, "addNativeAd " + this.ad);

                // Replace a previously shown ad view before inserting the new one
                if (this.ad != null) {

                    if (dataSource.get(AD_INDEX) instanceof View) {
                        this.ad.unregisterView();
                        dataSource.remove(AD_INDEX);
                        this.ad = null;
                        arrayAdapter.notifyDataSetChanged();
                    }
                }

                this.ad = ad;
                if (!(dataSource.get(AD_INDEX) instanceof View)) {
                    View adView = inflater.inflate(R.layout.facebook_list_ad, null);
                    ViewUtils.inflateAd(ad, adView, getActivity());
                    dataSource.add(AD_INDEX, adView);
                    arrayAdapter.notifyDataSetChanged();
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

            // Only the ad row is returned as-is; the type check below means a recycled ad View is
            // never bound as a video cell.
            if (position == AD_INDEX && dataSource.get(position) instanceof View) {
                return (View) dataSource.get(position);
            }

            View cellView = convertView;
            PlaylistItemCell playlistItemCell;
            if (cellView == null || !(cellView instanceof PlaylistItemCell)) {
                playlistItemCell = new PlaylistItemCell(parent.getContext());
                playlistItemCell.setListener(VideosByLevel.this);
                cellView = playlistItemCell;
                
            }
            playlistItemCell = (PlaylistItemCell) cellView;

            VideoDTO dto = (VideoDTO) getItem(position);
            playlistItemCell.updateData(dto);
            return cellView;
        }

        /**
         * Unregisters and removes the ad row only when index 3 really holds a View, then forgets
         * the ad.
         */
        public void goneNativeAds() {
            if (ad != null) {
                if (dataSource.size() > AD_INDEX && dataSource.get(AD_INDEX) instanceof View) {
                    ad.unregisterView();
                    dataSource.remove(AD_INDEX);
                    this.ad = null;
                    arrayAdapter.notifyDataSetChanged();
                }
            }

        }

        /**
         * True when index 3 currently holds the ad View, whatever the ad reference is.
         */
        public boolean isNativeVisible() {
            return dataSource.size() > AD_INDEX && dataSource.get(AD_INDEX) instanceof View;
        }

    }

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        customLayout = true;
		// Défine une vue layout à utiliser par ce fragment.
        ViewGroup v = (ViewGroup) inflater.inflate(R.layout.fragment_videos_by_level, container, false);
        View view = super.onCreateView(inflater, v, savedInstanceState);

        KunKunLog.e("DevTag", "movies fragment on creatview");
        setPageTitle("");

        // Paging starts again from the stored offset each time the view is created.
        offset_last_id = (Integer) KunKunUtils.getValuePreference("index_beelearn", 1000);

        listView = (LoadMoreListView) view.findViewById(android.R.id.list);
        listView.setOnItemClickListener(this);
        listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            public void onLoadMore() {
            	loadVideosByLevel(selectedLevel);
            }
        });
        ivFilter = (ImageView) v.findViewById(R.id.iv_sort_lesson);
        ivFilter.setVisibility(View.VISIBLE);
        ivFilter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The level menu is shown anchored to the filter icon.
                quickAction.show(ivFilter);
            }
        });
        AnimateUtils.shakeAnimation(getActivity(), ivFilter);
        // initQuickAction must come first: it restores selectedLevel, which loadViewData uses for
        // its query.
        initQuickAction();
        loadViewData();

		return view;
	}

    /**
     * Replaces listNewVideos with the first page, moves offset_last_id to its last id, and
     * attaches a new adapter over that list. On an empty result the offset stays unchanged and the
     * list is empty.
     */
    public void loadViewData() {
        isEnd = false;
        listNewVideos = BeelearnDatabase.getInstance(getActivity().getBaseContext()).getListVideosByLevel(selectedLevel, offset_last_id);
        if (listNewVideos.size() > 0) {
            VideoDTO videoDTO = (VideoDTO) listNewVideos.get(listNewVideos.size() - 1);
            offset_last_id = videoDTO.id;
        }
        arrayAdapter = new StandardArrayAdapter(this, listNewVideos);
        listView.setAdapter(arrayAdapter);
    }

	@Override
	public void handleModelViewEvent(ModelEvent event) {
		setLoadingVisible(View.GONE);
		isQuerying = false;
		ActionEvent actionEvent = event.getActionEvent();
		int action = actionEvent.action;
		switch (action) {
        case 44:
            List<Object> list = (List<Object>) event.getModelData();
            if (list.size() > 0) {
                VideoDTO video = (VideoDTO) list.get(list.size() - 1);
                offset_last_id = video.id;
            }
            for (int i = 0 ; i < list.size() ; i++) {
                VideoDTO item = (VideoDTO) list.get(i);
                listNewVideos.add(item);
            }
            arrayAdapter.notifyDataSetChanged();
            listView.onLoadMoreComplete();
            break;

		}
	}

	@Override
	public void handleErrorModelViewEvent(ModelEvent event) {
		setLoadingVisible(View.GONE);
		isQuerying = false;
		ActionEvent actionEvent = event.getActionEvent();
		int action = actionEvent.action;
		switch (action) {
        case 38:
        case 44:
			setLoadingVisible(View.GONE);
			listView.onLoadMoreComplete();
			Toast.makeText(getActivity(), "Loading error...", Toast.LENGTH_LONG).show();
            break;
		}
	}

	@Override
	public void onEvent(int action, View view, Object data) {
		switch (action) {
        case 3:
            // The dialog is given ACTION_OK and ACTION_CANCEL as its result codes, together with
            // the video.
            KunKunUtils.showDialogConfirm(this, StringUtil.getString(R.string.title_add_your_favorite), "Ok", ACTION_OK, "Cancel", ACTION_CANCEL, data);
            break;
        case 11:
            break;
        // ACTION_OK (0) adds the video it carries to the global favorites.
        case ACTION_OK:
            KunKunInfo.getInstance().getGlobalData().addFavoriteVideo((VideoDTO) data);
            break;
		}
	}

	@Override
	public void onError(Ad ad, AdError adError) {
		
	}

	@Override
	public void onAdLoaded(Ad ad) {
		try {
			// The loaded ad goes straight into the current adapter; any exception is printed.
			arrayAdapter.addNativeAd((NativeAd) ad);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onAdClicked(Ad ad) {
		
	}

	@Override
	public void onLoggingImpression(Ad ad) {
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions index listNewVideos directly because it is also the adapter's data; the type
		// check skips the ad row.
		Object item = listNewVideos.get(position);
		if (!(item instanceof VideoDTO)) {
			return;
		}
		VideoDTO dto = (VideoDTO) item;
        KunKunUtils.gotoYoutube(dto);
	}

	@Override
	public void onDestroy() {
		// Releases the native ad when the fragment is destroyed.
		if (listNativeAd != null) {
			listNativeAd.destroy();
			listNativeAd = null;
		}
		super.onDestroy();
	}

	public void initNativeAds() {
        // Does nothing when KunKunInfo.NO_ADS is set; otherwise the result arrives later through
        // onAdLoaded or onError.
        if (KunKunInfo.NO_ADS) return;
        listNativeAd = new NativeAd(getActivity(), getString(R.string.FAN_AD_PLACEMENT_ID_LEARNED));
		listNativeAd.setAdListener(this);
		listNativeAd.loadAd();
	}

    public void goneNativeAds() {
        // Both helpers are safe before the adapter exists: goneNativeAds does nothing and
        // isNativeVisible returns false.
        if (arrayAdapter != null) {
            arrayAdapter.goneNativeAds();
        }
    }

    public boolean isNativeVisible() {
        if (arrayAdapter != null) {
            return arrayAdapter.isNativeVisible();
        }
        return false;
    }
}
