/*
 * Shows a list of videos for one level, read page by page from the local Beelearn database, with a
 * filter button that switches level and a native ad row spliced into the list. onCreateView wires
 * up the list and the filter, initQuickAction restores the saved level, and loadViewData fetches
 * the first page and builds the adapter. Later pages come from loadVideosByLevel as the list
 * scrolls, or from handleModelViewEvent. Paging is keyed on offset_last_id, the id of the last
 * video loaded, rather than on a page number, and the fragment's list and the adapter's data
 * source are one shared list object.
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
import com.draledex.controller.FilmController;
import com.draledex.dto.PlaylistDTO;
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

/**
 * Acts as its own list-click and ad listener, and the adapter hands it to every cell as listener,
 * so cell events arrive in onEvent.
 */
public class VideosByLevel extends BaseFragment implements AdapterView.OnItemClickListener, AdListener {
    public static final String TAG = "VideosByLevel";

    private static final int ALL_CATEGORIES = 0;
    private static final int[] IMAGE_IDS = {
            R.id.ivAvatar,
    };

    /**
     * Button codes passed to the confirm dialog opened from onEvent.
     */
    private static final int ACTION_OK = 0;
    private static final int ACTION_CANCEL = 1;
    PlaylistDTO playlist;
    int pageNum = 1;
    /**
     * Set when a query returns no rows; stops further database reads until loadViewData clears it
     * again.
     */
    private boolean isEnd;
    /**
     * Cleared by both model-event handlers; nothing in this class sets it.
     */
    private boolean isQuerying;
    private LoadMoreListView listView;
    StandardArrayAdapter arrayAdapter;
    /**
     * After loadViewData this is the adapter's data source too, so besides VideoDTO objects it can
     * hold the ad View at index 3.
     */
    List<Object> listNewVideos = new ArrayList<>();
    protected String keyword;
    /**
     * Replaced in initQuickAction by the saved preference, and later by the position picked in the
     * filter menu.
     */
    protected int level = LEVEL_BASIC;
    private static final int LEVEL_BASIC = 1;
    private static final int LEVEL_INTERMEDIATE = 2;
    private static final int LEVEL_ADVANCE = 3;

    private NativeAd listNativeAd;
    ImageView ivFilter;
    QuickAction quickAction;
    private List<String> mListLevel;
    /**
     * Cursor passed to every level query and replaced by the id of the last row that query
     * returns.
     */
    int offset_last_id = 0;
    LinearLayout container;

    public static VideosByLevel getInstance(Bundle data) {
        VideosByLevel fragment = new VideosByLevel();
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        noteShowBanner = true;
        View root = inflater.inflate(R.layout.fragment_movie_by_level, container, false);
        final View view = super.onCreateView(inflater, (ViewGroup) root, savedInstanceState);
        KunKunLog.e("PhucNT4", "movies fragment on creatview");
        this.setTitleText("");
        // The starting cursor comes from a stored preference, or 1000 when none is saved.
        offset_last_id = (Integer) KunKunUtils.getValuePreference("index_beelearn", 1000);
        this.listView = (LoadMoreListView) view.findViewById(android.R.id.list);
        this.listView.setOnItemClickListener(this);
        this.listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Reads the level field at scroll time, so after a filter change further rows come
                // from the new level.
                loadVideosByLevel(level);
            }
        });

        ivFilter = (ImageView) root.findViewById(R.id.imvFilter);
        ivFilter.setVisibility(View.VISIBLE);
        ivFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // quickAction is built by initQuickAction before this view is returned, so it
                // exists by the time a click can arrive.
                quickAction.show(ivFilter);
            }
        });
        AnimateUtils.shakeAnimation(getActivity(), ivFilter);
        // Order matters: initQuickAction loads the saved level into the field that loadViewData
        // then queries.
        initQuickAction();
        loadViewData();
        return view;
    }

    /**
     * Builds the filter popup with one item per level name from the database, using each item's
     * index as its action id.
     */
    private void initQuickAction() {
        //sử dụng để hỗ trợ view khi bấm vào view hiện lên 1 bảng chọn ,tương tự true click lên nút phải của menu
        level = (int) KunKunUtils.getValuePreference("int_level_choosed", LEVEL_BASIC);
        quickAction = new QuickAction(getActivity(), 1);
        mListLevel = BeelearnDatabase.getInstance(getActivity()).getListLevels();
        for (int i = 0; i < mListLevel.size(); i++) {
            ActionItem actionItem = new ActionItem(i, mListLevel.get(i));
            quickAction.addActionItem(actionItem);
        }
        // Highlights the saved level so the popup opens showing the current choice.
        quickAction.setColorSelected(level);
        quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
            @Override
            public void onItemClick(QuickAction source, int pos, int actionId) {
                // Picking the current level does nothing. For example, with level 1 showing,
                // picking position 2 resets the cursor from the preference, empties the list,
                // saves 2 as int_level_choosed and reloads through loadViewData.
                if (level != pos) {
                    pageNum = 1;
                    offset_last_id = (int) KunKunUtils.getValuePreference("index_beelearn", 1000);
                    // Clearing and notifying first blanks the rows on screen at once, before
                    // loadViewData swaps in a new list and adapter.
                    listNewVideos.clear();
                    arrayAdapter.notifyDataSetChanged();
                    quickAction.setColorSelected(pos);
                    level = pos;
                    KunKunUtils.putValuePreference("int_level_choosed", level);
                    loadViewData();
                }
            }
        });
    }

    /**
     * Appends the next rows of the given level after offset_last_id. If the last returned video
     * has id 57, the next call passes 57; an empty result sets isEnd, and later calls skip the
     * query.
     */
    protected void loadVideosByLevel(int level) {
        if (!isEnd) {
            List<Object> list = BeelearnDatabase.getInstance(getActivity().getBaseContext()).getListVideosByLevel(level, offset_last_id);
            if (list.size() > 0) {
                offset_last_id = ((VideoDTO) list.get(list.size() - 1)).id;
            } else {
                isEnd = true;// no more items to load
            }
            for (int i = 0; i < list.size(); i++) {
                VideoDTO dto = (VideoDTO) list.get(i);
                listNewVideos.add(dto);
            }
            arrayAdapter.notifyDataSetChanged();
        }
        // Runs even when isEnd is set, so the list's load-more footer always stops.
        listView.onLoadMoreComplete();
    }

    /**
     * Wraps the playlist in a Bundle under the key "playlist" and asks FilmController to switch
     * fragments with GOTO_PLAY_LIST_ITEM.
     */
    protected void openPlaylist(PlaylistDTO playlist) {
        ActionEvent event = new ActionEvent();
        event.sender = this;
        Bundle data = new Bundle();
        data.putSerializable("playlist", playlist);
        event.viewData = data;
        event.action = ActionEventConstant.GOTO_PLAY_LIST_ITEM;
        FilmController.getInstance().handleSwitchFragment(event);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void goneNativeAds() {
        if (arrayAdapter != null) {
            arrayAdapter.goneNativeAds();
        }
    }

    @Override
    public void handleErrorModelViewEvent(ModelEvent modelEvent) {
        // On a failed category load, hides the spinner, stops the load-more footer and shows a
        // toast; other actions only hide the spinner.
        this.setLoadingVisible(View.GONE);
        isQuerying = false;
        ActionEvent actionEvent = modelEvent.getActionEvent();
        switch (actionEvent.action) {
            case ActionEventConstant.GET_LOCAL_VIDEOS_BY_CATEGORY:
            case ActionEventConstant.GET_VIDEOS_BY_CATEGORY:
                setLoadingVisible(View.GONE);
                listView.onLoadMoreComplete();
                Toast.makeText(getActivity(), "Loading error...", Toast.LENGTH_LONG).show();
                break;
        }

    }

    @Override
    public void handleModelViewEvent(ModelEvent modelEvent) {
        this.setLoadingVisible(View.GONE);
        isQuerying = false;
        ActionEvent actionEvent = modelEvent.getActionEvent();
        switch (actionEvent.action) {
            case ActionEventConstant.GET_LOCAL_VIDEOS_BY_CATEGORY:
                // Model results for a local category load are appended like a database page, and
                // the cursor moves to the last row's id.
                List<Object> listNew = (List<Object>) modelEvent.getModelData();
                if (listNew.size() > 0) {
                    VideoDTO dto = (VideoDTO) listNew.get(listNew.size() - 1);
                    offset_last_id = dto.id;
                }
                for (int i = 0; i < listNew.size(); i++) {
                    VideoDTO dto = (VideoDTO) listNew.get(i);
                    listNewVideos.add(dto);
                }
                arrayAdapter.notifyDataSetChanged();
                listView.onLoadMoreComplete();
                break;
        }
    }

    @Override
    public void onAdLoaded(Ad ad) {
        try {
            // Called after initNativeAds starts a load; any exception from the adapter is printed
            // and ignored.
            arrayAdapter.addNativeAd((NativeAd) ad);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAdClicked(Ad ad) {
    }

    @Override
    public void onError(Ad ad, AdError arg1) {
    }

    @Override
    public void onEvent(int event, View view, Object data) {
        // Event 3 opens a confirm dialog that carries the cell's data, event 0 adds that video to
        // the favorites, and event 11 is accepted but does nothing.
        if (event == 3) {
            KunKunUtils.showDialogConfirm(this, StringUtil.getString(R.string.qwef), "Ok", ACTION_OK, "Cancel", ACTION_CANCEL, data);
        } else if (event == 11) {

        } else if (event == 0) {
            KunKunInfo.getInstance().getGlobalData().addFavoriteVideo((VideoDTO) data);
        }
    }

    public void initNativeAds() {
        // When NO_ADS is set no ad is requested; otherwise this fragment receives the load
        // callbacks.
        if (!KunKunInfo.NO_ADS) {
            listNativeAd = new NativeAd(getActivity(), getString(R.string.native_ad_id));
            listNativeAd.setAdListener(this);
            listNativeAd.loadAd();
        }
    }

    public boolean isNativeVisible() {
        if (arrayAdapter != null) {
            return arrayAdapter.isNativeVisible();
        }
        return false;
    }

    /**
     * Reloads from the current level and cursor, clears isEnd, and gives the result to a new
     * adapter.
     */
    public void loadViewData() {
        this.isEnd = false;
        // Replaces the list object rather than filling it, so the old adapter keeps the old list
        // and only the new adapter sees this one.
        listNewVideos = BeelearnDatabase.getInstance(getActivity().getBaseContext()).getListVideosByLevel(level, offset_last_id);
        if (listNewVideos.size() > 0) {
            VideoDTO videoDTO = (VideoDTO) listNewVideos.get(listNewVideos.size() - 1);
            offset_last_id = videoDTO.id;
        }
        arrayAdapter = new StandardArrayAdapter(this, listNewVideos);
        listView.setAdapter(arrayAdapter);
    }

    /**
     * Adapter over the shared list. Entries are VideoDTO rows, plus at most one ad View at
     * AD_INDEX.
     */
    class StandardArrayAdapter extends BaseAdapter {
        /**
         * Fourth row, where the ad is placed.
         */
        private static final int AD_INDEX = 3;
        private List<Object> dataSource = new ArrayList<Object>();
        private LayoutInflater inflater;

        final VideosByLevel owner;
        private NativeAd ad;

        public StandardArrayAdapter(VideosByLevel owner, List dataSource) {
            this.owner = owner;
            this.dataSource = dataSource;
            inflater = (LayoutInflater) owner.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Inserts the ad's view at AD_INDEX, shifting the videos after it down by one. With 10
         * videos the list grows to 11, and the video that was at index 3 moves to index 4.
         */
        public synchronized void addNativeAd(NativeAd ad) {
            if (ad == null) {
                return;
            }
            try {
                // The list needs at least four entries; with three or fewer the ad is dropped and
                // not kept for later.
                if (dataSource.size() <= AD_INDEX) {
                    return;
                }
                KunKunLog.e(KunKunLog.LOG_TAG, "addNativeAd " + this.ad);
                // An earlier ad whose view is still at AD_INDEX is unregistered and removed before
                // the new one goes in.
                if (this.ad != null) {
                    if (dataSource.get(AD_INDEX) instanceof View) {
                        this.ad.unregisterView();
                        dataSource.remove(AD_INDEX);
                        this.ad = null;
                        owner.arrayAdapter.notifyDataSetChanged();
                    }
                }
                this.ad = ad;
                // The view is inflated and inserted only if the slot does not already hold a View.
                if (!(dataSource.get(AD_INDEX) instanceof View)) {
                    View currentView = inflater.inflate(R.layout.facebook_ad_list_item, null);
                    ViewUtils.inflateAd(ad, currentView, owner.getActivity());
                    dataSource.add(AD_INDEX, currentView);
                    owner.arrayAdapter.notifyDataSetChanged();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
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
            // Every row reports id 0, so onItemClick cannot tell rows apart by id and relies on
            // position.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The stored ad View is returned only at AD_INDEX.
            if (position == AD_INDEX && dataSource.get(position) instanceof View) {
                return (View) dataSource.get(position);
            }

            //get video at current position
            PlaylistItemCell cell = null;
            // A recycled view is reused only if it is a PlaylistItemCell, so an ad view is never
            // refilled as a video row.
            if (convertView == null || !(convertView instanceof PlaylistItemCell)) {
                cell = new PlaylistItemCell(parent.getContext());
                cell.setListener(owner);
            } else {
                cell = (PlaylistItemCell) convertView;
            }
            cell.updateData((VideoDTO) getItem(position));
            return cell;
        }

        /**
         * Removes the ad row, if present, and unregisters the ad, restoring the list to videos
         * only.
         */
        public void goneNativeAds() {
            if (ad != null) {
                if (dataSource.get(AD_INDEX) instanceof View) {
                    ad.unregisterView();
                    dataSource.remove(AD_INDEX);
                    ad = null;
                    owner.arrayAdapter.notifyDataSetChanged();
                }
            }
        }

        /**
         * The size check comes first, so get is never called past the end of a short list.
         */
        public boolean isNativeVisible() {
            return dataSource.size() > AD_INDEX && dataSource.get(AD_INDEX) instanceof View;
        }
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long row) {
        // The position indexes listNewVideos directly, which is the adapter's own list, so it
        // matches the row that was tapped.
        VideoDTO videoDTO = (VideoDTO) listNewVideos.get(pos);
        KunKunUtils.gotoYoutube(videoDTO);
    }
}
