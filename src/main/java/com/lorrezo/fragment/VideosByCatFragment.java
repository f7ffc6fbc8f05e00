/*
 * Shows a paged list of videos for one chosen category, read from the local database, with a popup
 * for switching category and an optional native ad row. Paging is by id: offset_last_id holds the
 * id of the last video shown, and each query passes it to fetch the next batch. onCreateView wires
 * the list and the filter icon, then initQuickAction restores the saved category before
 * loadViewData fills the first page. Scrolling to the end calls loadMoreVideos, which appends rows
 * until an empty batch sets isEnd. The adapter and the fragment share one list object, so the ad
 * view the adapter inserts at index 3 also sits among the fragment's videos.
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
import com.lorrezo.controller.BeelearnLocalController;
import com.lorrezo.controller.FilmController;
import com.lorrezo.dto.PlaylistDTO;
import com.lorrezo.dto.TopicDTO;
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

public class VideosByCatFragment extends BaseFragment implements
        AdapterView.OnItemClickListener, AdListener {

    public static final String TAG = "VideosByCatFragment";
    LinearLayout loadingLayout;
    PlaylistDTO playlist;
    StandardArrayAdapter arrayAdapter;
    /**
     * Set while an asynchronous controller query is outstanding, and cleared by either model
     * callback.
     */
    private boolean isQuerying;
    /**
     * True once a load-more query returns no rows; loadMoreVideos then skips the database, and
     * loadViewData resets it.
     */
    private boolean isEnd;
    private static final int ACTION_OK = 0;
    private static final int ACTION_CANCEL = 1;
    private LoadMoreListView listView;
    int pageNum = 1;
    /**
     * Rows shown by the list; this same object becomes the adapter's dataSource, so it can also
     * hold the ad View at index 3.
     */
    List<Object> listNewVideos = new ArrayList<Object>();
    protected String currentCategory = "Music";
    protected String categoryLabel;
    ImageView ivFilter;
    QuickAction quickAction;
    /**
     * Categories in popup order; the popup's position index maps straight into this list.
     */
    List<TopicDTO> mListCategory;
    /**
     * The id of the last video loaded. This will be the
     * offset id for the next query
     */
    int offset_last_id = 0;

    /**
     * Creates the fragment with the given Bundle as its arguments, the standard way to hand data
     * to a fragment so it survives re-creation.
     */
    public static VideosByCatFragment getInstance(Bundle data) {
        VideosByCatFragment frag = new VideosByCatFragment();
        frag.setArguments(data);

        return frag;
    }

    /**
     * Retrieve category videos list
     *
     * @param name_cat
     */
    private void getVideoDBByCat(String name_cat) {
        // Asynchronous counterpart of loadMoreVideos: marks a query in flight, shows the loading
        // view only when nothing is listed yet, and sends action 44 with the category and current
        // offset id to the local controller; handleModelViewEvent appends the returned rows.
        isQuerying = true;
        if (listNewVideos.size() == 0) {
            setLoadingVisible(View.VISIBLE);
        }
        Bundle params = new Bundle();
        params.putString("category_name", name_cat);
        params.putInt("offset_id", offset_last_id);
        ActionEvent event = new ActionEvent();
        event.action = 44;
        event.viewData = params;
        event.sender = this;

        BeelearnLocalController.getInstance().handleViewEvent(event);
    }

    private void initQuickAction() {
        // Restores the last chosen category, falling back to "Music", so the first loadViewData
        // queries the category the user left on.
        currentCategory = (String) KunKunUtils.getValuePreference(
                "category_choosed", String.valueOf("Music"));

        // create QuickAction, the second param defines the layout orientation
        quickAction = new QuickAction(getActivity(), 1);

        // Each category becomes an action item whose id is its index, so pos in the click listener
        // indexes mListCategory directly.
        mListCategory = BeelearnDatabase.getInstance(getActivity())
                .getListCategories();

        for (int i = 0; i < mListCategory.size(); i++) {
            ActionItem item = new ActionItem(i, mListCategory.get(i).getName());
            quickAction.addActionItem(item);
        }
        quickAction.setColorSelectedByName(currentCategory);
        // setup the action item click listener
        quickAction
                .setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
                    @Override
                    public void onItemClick(QuickAction source, int pos,
                                            int actionId) {
                        // Picking the category already shown does nothing; otherwise the list is
                        // emptied, the offset goes back to the "index_beelearn" preference
                        // (default 1000), the choice is saved and the first page is reloaded.
                        if (!currentCategory.equals(mListCategory.get(pos)
                                .getName())) {
                            pageNum = 1;
                            offset_last_id = (int) KunKunUtils
                                    .getValuePreference("index_beelearn", 1000);
                            // Clearing and notifying the current adapter empties the screen first;
                            // loadViewData then builds a fresh list and adapter.
                            listNewVideos.clear();
                            arrayAdapter.notifyDataSetChanged();
                            currentCategory = mListCategory.get(pos).getName();
                            quickAction
                                    .setColorSelectedByName(currentCategory);
                            KunKunUtils.putValuePreference("category_choosed",
                                    currentCategory);
                            loadViewData();
                        }
                    }
                });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup,
                             Bundle savedInstanceState) {
        hasListView = true;

        ViewGroup vg = (ViewGroup) inflater.inflate(R.layout.fragment_catvideo,
                viewGroup, false);

        // The base class receives the inflated layout as its container; the list is found in the
        // view it returns, while the filter icon is found directly in the inflated layout.
        View view = super.onCreateView(inflater, vg, savedInstanceState);
        KunKunLog.e("DevTag4", "movies fragment on creatview");
        setTitle("");
        // The first page starts after the id stored in the "index_beelearn" preference, 1000 when
        // none is saved.
        offset_last_id = (int) KunKunUtils.getValuePreference("index_beelearn",
                1000);
        listView = (LoadMoreListView) view.findViewById(android.R.id.list);
        listView.setOnItemClickListener(this);
        // Reaching the end of the list pages in more of whatever category is current at that
        // moment.
        listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            public void onLoadMore() {
                loadMoreVideos(currentCategory);
            }
        });
        ivFilter = (ImageView) vg.findViewById(R.id.iv_filter_category);
        ivFilter.setVisibility(View.VISIBLE);
        ivFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quickAction.show(ivFilter);
            }
        });
        AnimateUtils.shakeAnimation(getActivity(), ivFilter);

        // Create and set adapter
        initQuickAction();
        // Must follow initQuickAction, which sets currentCategory from preferences before this
        // query uses it.
        loadViewData();
        return view;
    }

    /**
     * Replaces the list with the first batch for currentCategory after offset_last_id and moves
     * the offset to the last row's id; a batch ending with id 1042 makes 1042 the offset for the
     * next loadMoreVideos. A new adapter is built over the new list, so an ad view held in the
     * previous list is no longer shown.
     */
    public void loadViewData() {
        isEnd = false;
        List<Object> listTmp = BeelearnDatabase.getInstance(
                getActivity().getBaseContext()).getListVideosByCategory(
                currentCategory, offset_last_id);
        listNewVideos = listTmp;
        // With an empty batch the offset stays as it was and isEnd stays false, so the next scroll
        // to the end queries again.
        if (listNewVideos.size() > 0)
            offset_last_id = ((VideoDTO) listNewVideos.get(listNewVideos.size() - 1)).id;

        arrayAdapter = new StandardArrayAdapter(this, listNewVideos);
        listView.setAdapter(arrayAdapter);

    }

    /**
     * Asks the film controller to switch fragments with action 27, passing the playlist as a
     * Serializable under "playlist".
     */
    protected void openPlaylist(PlaylistDTO playlist) {
        ActionEvent event = new ActionEvent();
        event.sender = this;
        Bundle data = new Bundle();
        data.putSerializable("playlist", playlist);
        event.viewData = data;
        event.action = 27;
        FilmController.getInstance().handleSwitchFragment(event);
    }

    /**
     * Appends the next batch after offset_last_id on the calling thread. An empty batch sets isEnd
     * so later calls skip the database; onLoadMoreComplete runs either way so the list leaves its
     * loading state.
     */
    protected void loadMoreVideos(String currentCat) {
        if (!isEnd) {
            List<Object> listVideos = BeelearnDatabase
                    .getInstance(getActivity().getBaseContext())
                    .getListVideosByCategory(currentCat, offset_last_id);
            if (listVideos.size() > 0) {
                // The last row's id becomes the offset for the next call.
                VideoDTO v = (VideoDTO) listVideos.get(listVideos.size() - 1);
                offset_last_id = v.id;
            } else {
                isEnd = true;
            }
            for (int i = 0; i < listVideos.size(); i++) {
                VideoDTO vids = ((VideoDTO) listVideos.get(i));
                listNewVideos.add(vids);
            }
            arrayAdapter.notifyDataSetChanged();

        }
        listView.onLoadMoreComplete();

    }

    private static final int ALL_CATEGORIES = 0;
    private static final int LEVEL_BASIC = 1;
    private static final int LEVEL_INTERMEDIATE = 2;
    private static final int LEVEL_ADVANCE = 3;

    private static final int[] IMAGE_IDS = {2131296455};

    /**
     * Binds the shared list to PlaylistItemCell rows and can splice one native ad View into the
     * data at AD_INDEX; getView tells the two apart by checking whether the item at that index is
     * a View.
     */
    class StandardArrayAdapter extends BaseAdapter {

        final VideosByCatFragment fragment;
        private NativeAd ad;

        /**
         * Item data: the videos and, once loaded, the native ad view at
         * AD_INDEX
         */
        private List<Object> dataSource = new ArrayList<Object>();

        private LayoutInflater inflater;
        /**
         * The ad slot is the fourth row: with 10 videos the ad is inserted at index 3, pushing the
         * videos from there on down by one, for 11 rows.
         */
        private static final int AD_INDEX = 3;

        public StandardArrayAdapter(VideosByCatFragment fragment, List<Object> data) {
            this.fragment = fragment;
            this.dataSource = data;
            inflater = (LayoutInflater) fragment.getActivity().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Replaces any ad view already at AD_INDEX with a view built from the new ad. Nothing is
         * added while the list holds AD_INDEX items or fewer, such as a first page of 3 videos;
         * exceptions are printed and swallowed.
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
                // The previous ad is unregistered from its view and that view removed before the
                // new ad is stored.
                if (this.ad != null && dataSource.get(AD_INDEX) instanceof View) {
                    // Remove the previous ad view
                    this.ad.unregisterView();
                    dataSource.remove(AD_INDEX);
                    this.ad = null;
                    fragment.arrayAdapter.notifyDataSetChanged();
                }

                this.ad = ad;

                // If ad in the items array isn't part of the view yet, add it
                if (!(dataSource.get(AD_INDEX) instanceof View)) {
                    // Inflated without a parent and filled from the ad by ViewUtils.inflateAd,
                    // then inserted so later videos shift down one position.
                    View adView = inflater.inflate(R.layout.item_list_native_ads,
                            null);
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
        public long getItemId(int position) {
            // Every row reports id 0, so onItemClick resolves clicks by position.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            /**
             * Check if native ad exist if exist, return ad view
             */
            if (position == AD_INDEX && dataSource.get(position) instanceof View) {
                // The ad View is returned as it is and is never recycled into a video row.
                return (View) dataSource.get(position);
            }

            // This is a video item.
            // Return the designated convertView if present.
            PlaylistItemCell v;
            View returnedView = convertView;
            // A recycled view is reused only if it is a video cell, so an ad view passed back as
            // convertView is never rebound to video data.
            if (convertView != null && convertView instanceof PlaylistItemCell) {
                v = (PlaylistItemCell) convertView;
            } else {
                returnedView = v = new PlaylistItemCell(parent.getContext());
                // New cells report their events to the fragment, which handles them in onEvent.
                v.setListener(fragment);
            }

            // Bind the video data
            v.updateData((VideoDTO) getItem(position));
            return returnedView;
        }

        /**
         * Removes the ad row if one is shown and unregisters the ad, leaving only videos in the
         * shared list.
         */
        public void goneNativeAds() {
            if (ad != null && dataSource.size() > AD_INDEX && dataSource.get(AD_INDEX) instanceof View) {
                // Remove the ad view
                ad.unregisterView();
                dataSource.remove(AD_INDEX);
                ad = null;
                fragment.arrayAdapter.notifyDataSetChanged();
            }
        }

        public boolean isNativeVisible() {
            // True only while an ad View occupies AD_INDEX.
            return dataSource.size() > AD_INDEX && dataSource.get(AD_INDEX) instanceof View ? true : false;
        }

    }

    @Override
    public void onEvent(int eventId, View view, Object obj) {

        // Event 3 asks for confirmation before adding to the vocabulary list, passing obj along
        // with the dialog; event 0 adds the video to the global favorites.
        if (eventId == 3) {
            KunKunUtils.showDialogConfirm(this, StringUtil.getString(R.string.msg_confirm_add_to_vocabulary_list)
                    , "Ok", ACTION_OK, "Cancel", ACTION_CANCEL, obj);
        } else if (eventId == 11) {

        } else if (eventId == 0) {
            KunKunInfo.getInstance().getGlobalData().addFavoriteVideo((VideoDTO) obj);
        }
    }

    @Override
    public void handleModelViewEvent(ModelEvent modelEvent) {
        // The loading view is hidden and the query flag cleared for every model result, before any
        // action other than 44 is ignored.
        setLoadingVisible(View.GONE);
        isQuerying = false;

        if (modelEvent.getActionEvent().action != 44) {
            return;
        }
        // Rows are appended after whatever the list already holds, ad view included, and the
        // offset moves to the last returned id.
        List<Object> list = (List<Object>) modelEvent.getModelData();
        if (list.size() > 0)
            offset_last_id = ((VideoDTO) list.get(list.size() - 1)).id;
        for (int i = 0; i < list.size(); i++) {
            VideoDTO vids = ((VideoDTO) list.get(i));
            listNewVideos.add(vids);
        }
        arrayAdapter.notifyDataSetChanged();
        listView.onLoadMoreComplete();
    }

    @Override
    public void handleErrorModelViewEvent(ModelEvent modelEvent) {
        setLoadingVisible(View.GONE);
        isQuerying = false;
        // Only actions 38 and 44 end the list's load-more state and show a toast; other failures
        // just hide the loading view.
        switch (modelEvent.getActionEvent().action) {
            case 38:
            case 44:
                setLoadingVisible(View.GONE);
                listView.onLoadMoreComplete();
                Toast.makeText(getActivity(), "Loading error...", Toast.LENGTH_LONG)
                        .show();

                break;
        }
    }

    @Override
    public void onDestroy() {
        // Destroys the ad object created by initNativeAds and drops the reference.
        if (listNativeAd != null) {
            listNativeAd.destroy();
            listNativeAd = null;
        }
        super.onDestroy();
    }

    public void initNativeAds() {

        // When ads are enabled, requests a native ad; the result arrives in onAdLoaded, which
        // hands it to the adapter.
        if (!KunKunInfo.NO_ADS) {

            listNativeAd = new NativeAd(getActivity(),
                    getString(R.string.native_id));
            listNativeAd.setAdListener(this);
            listNativeAd.loadAd();

        }
    }

    private NativeAd listNativeAd;

    /**
     * Both delegates do nothing, or return false, until an adapter exists.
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
    public void onItemClick(AdapterView<?> adapter, View view, int pos, long id) {
        Object item = listNewVideos.get(pos);
        // pos indexes the shared list, so the ad row at AD_INDEX is not a VideoDTO and is ignored.
        if (!(item instanceof VideoDTO)) {
            return;
        }
        VideoDTO videoDTO = (VideoDTO) item;

        KunKunUtils.gotoYoutube(videoDTO);
    }

    @Override
    public void onAdLoaded(Ad ad) {
        try {
            // Any exception from the adapter is printed and not rethrown.
            arrayAdapter.addNativeAd((NativeAd) ad);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Load errors, clicks and impressions are not acted on.
     */
    @Override
    public void onError(Ad ad, AdError error) {
    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }
}
