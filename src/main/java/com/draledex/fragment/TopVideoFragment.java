/*
 * Lists subtitled videos read page by page from the local database, appends further pages when the
 * list scrolls to its end, and can splice one native ad row into the list. loadViewData fetches
 * page 1 and sets pageNum to 2. loadMoreVideos, driven by the LoadMoreListView, fetches pageNum
 * and advances it until an empty page sets isEnd. The fragment's listNewVideos and the adapter's
 * dataSource are the same list, so appends, the ad row at index 3 and click lookups all act on one
 * sequence. Some model events reload the list and then make the home tab rebuild its categories.
 */
package com.draledex.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.costum.android.widget.LoadMoreListView;
import com.draledex.R;
import com.draledex.common.ActionEvent;
import com.draledex.common.ActionEventConstant;
import com.draledex.common.KunKunInfo;
import com.draledex.common.ModelEvent;
import com.draledex.controller.FilmController;
import com.draledex.dto.PlaylistDTO;
import com.draledex.dto.VideoDTO;
import com.draledex.model.DatabaseHelper;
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

public class TopVideoFragment extends BaseFragment implements AdapterView.OnItemClickListener, AdListener {
	public static final String TAG = "TopVideoFragment";
	StandardArrayAdapter arrayAdapter;

    private LoadMoreListView listView;

    /**
     * Set once a page comes back empty; after that loadMoreVideos stops querying until
     * loadViewData clears it.
     */
    private boolean isEnd;

    /**
     * Next page to request. It starts at 2 because loadViewData loads page 1 itself.
     */
    private int pageNum = 2;

    /**
     * Shared with the adapter as its dataSource, so adding to this list changes what the adapter
     * shows.
     */
    private List<Object> listNewVideos = new ArrayList<Object>();
    private NativeAd listNativeAd;

    public static TopVideoFragment getInstance(Bundle bundle) {
        TopVideoFragment topVideoFragment = new TopVideoFragment();
        topVideoFragment.setArguments(bundle);
        
        return topVideoFragment;
    }

    protected String label;
    LinearLayout lnContainer;


    /**
     * Looks up the home tab by its TAG in the activity's support fragment manager and reloads its
     * list with that fragment's own view. Nothing happens if that fragment is absent, and any
     * exception is printed and ignored.
     */
    private void notifyToTabHome() {
        try {
            TabHomeFragment tabHomeFragment = (TabHomeFragment)getActivity().getSupportFragmentManager().findFragmentByTag(TabHomeFragment.TAG);
            if(tabHomeFragment != null) {
                tabHomeFragment.loadViewData(tabHomeFragment.getView());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends the next page to the shared list. For example, with pageNum 2, a page of 10 rows
     * moves pageNum to 3, and an empty page sets isEnd so later calls skip the query.
     * onLoadMoreComplete is called in every case, so the list leaves its loading state even after
     * the end is reached.
     */
    protected void loadMoreVideos() {
        if(!isEnd) {
            List<Object> moreVideos = DatabaseHelper.getInstance(getActivity()).getListTrueSubsVideos(pageNum);
            if(moreVideos.size() > 0) {
                pageNum++;
            } else {
                isEnd = true;
            }

            for(int i = 0; i < moreVideos.size(); i++) {
                VideoDTO videoDTO = (VideoDTO)moreVideos.get(i);

                listNewVideos.add(videoDTO);
            }
            arrayAdapter.notifyDataSetChanged();
        }

        listView.onLoadMoreComplete();
    }
    
    /**
     * Sends the playlist under the key "playlist" with action GOTO_PLAY_LIST_ITEM to
     * FilmController, which switches the fragment.
     */
    protected void openPlaylist(PlaylistDTO playlistDTO) {
        //Open Playlist View
        ActionEvent event = new ActionEvent();
        event.sender = this;
        Bundle b = new Bundle();
        b.putSerializable("playlist", playlistDTO);

        event.viewData = b;
        event.action = ActionEventConstant.GOTO_PLAY_LIST_ITEM;
        FilmController.getInstance().handleSwitchFragment(event);
    }

    /**
     * Does nothing when KunKunInfo.NO_ADS is set. Otherwise it creates an ad for the placement id
     * from resources and registers this fragment as its listener, so onAdLoaded or onError
     * receives the result.
     */
    public void initNativeAds() {
        KunKunLog.e(KunKunLog.LOG_TAG, "TopVideoFragment initNativeAds");
        if(KunKunInfo.NO_ADS)
            return;

        listNativeAd = new NativeAd(KunKunInfo.getInstance().getActivityContext(), StringUtil.getString(R.string.fb_ad_placement_id));
        listNativeAd.setAdListener(this);
        listNativeAd.loadAd();
    }

    public void goneNativeAds() {
        if(arrayAdapter != null)
            arrayAdapter.goneNativeAds();
    }

    /**
     * Reports false while no adapter exists; otherwise the adapter checks whether index 3 holds
     * the ad view.
     */
    public boolean isNativeVisible() {
        if(arrayAdapter != null)
            return arrayAdapter.isNativeVisible();

        return false;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        noteShowBanner = true;
        int rs = R.layout.tab_true_video;

        View view = super.onCreateView(inflater, (ViewGroup)inflater.inflate(
                rs, container, false), savedInstanceState);
        KunKunLog.e("DevTrace", "movies fragment on creatview");
        setTitleText("");
        listView = (LoadMoreListView) view.findViewById(android.R.id.list);


        listView.setOnItemClickListener(this);
        // The list calls this when it is scrolled to its end, which drives the paging in
        // loadMoreVideos.
        listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMoreVideos();
            }
        });
        
        // Runs after listView is assigned, because loadViewData sets the adapter on it.
        loadViewData();
        return view;
    }

    /**
     * Resets paging to page 2 and clears isEnd. The adapter is replaced when page 1 has rows or an
     * adapter already exists.
     */
    public void loadViewData() {
        pageNum = 2;
        isEnd = false;

        // Replaces the shared list with page 1, so any previous rows and any ad view in the old
        // list are dropped.
        listNewVideos = DatabaseHelper.getInstance(getActivity()).getListTrueSubsVideos(1);

        // When page 1 is empty and no adapter exists yet, the list is left without an adapter.
        // Once an adapter exists, an empty result still replaces it, so stale rows disappear.
        if(listNewVideos.size() != 0 || arrayAdapter != null) {
            arrayAdapter = new StandardArrayAdapter(this, listNewVideos);
            listView.setAdapter(arrayAdapter);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    
    

    @Override
	public void handleErrorModelViewEvent(ModelEvent modelEvent) {
		ActionEvent event = modelEvent.getActionEvent();
        switch (event.action) {
            case ActionEventConstant.GET_TOP_VIDEOS:

                // A failed page request still ends the pending load-more, so the list can ask
                // again.
                listView.onLoadMoreComplete();

                break;
        }
	}

	@Override
    public void handleModelViewEvent(ModelEvent modelEvent) {
        ActionEvent event = modelEvent.getActionEvent();
        switch (event.action) {
            case ActionEventConstant.GET_GLOBAL_DATA:
                setLoadingVisible(View.GONE);
                // The base class handles this event before the list is read from the global data.
                super.handleModelViewEvent(modelEvent);

                // Reads the page at the current pageNum, which is not reset here, and replaces the
                // adapter only when that page has rows.
                listNewVideos = KunKunInfo.getInstance().getGlobalData().getListNewVideos(pageNum);
                if(listNewVideos.size() != 0) {
                    arrayAdapter = new StandardArrayAdapter(this, listNewVideos);
                    listView.setAdapter(arrayAdapter);
                }
                break;
            case ActionEventConstant.GET_TOP_VIDEOS:
                // The payload is appended to the shared list, and pageNum advances only for a
                // non-empty page. This case returns early, so the home tab is not told to reload.
                List<VideoDTO> moreVideo = (List<VideoDTO>)modelEvent.getModelData();


                if(moreVideo.size() > 0) {
                    pageNum++;
                }

                for(int i = 0; i < moreVideo.size(); i++) {
                    VideoDTO newsVideo = moreVideo.get(i);
                    listNewVideos.add(newsVideo);
                }

                listView.onLoadMoreComplete();
                arrayAdapter.notifyDataSetChanged();
                return;

            // Only this case and GET_GLOBAL_DATA fall through to notifyToTabHome; any other action
            // returns without it.
            case ActionEventConstant.LOAD_INITIAL_DATA:
                setLoadingVisible(View.GONE);
                loadViewData();
                break;

            default:
                return;
        }


        notifyToTabHome();
    }
    
    public void onError(Ad ad, AdError error) {
    }
    
    /**
     * Called when the native ad finishes loading. Any exception is printed and dropped, including
     * the one when no adapter exists yet.
     */
    public void onAdLoaded(Ad ad) {
        try {
            arrayAdapter.addNativeAd((NativeAd)ad);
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

    private static final int ACTION_OK = 0;
    private static final int ACTION_CANCEL = 1;

    /**
     * screenID 3 opens a confirm dialog that carries customObj and the ACTION_OK and ACTION_CANCEL
     * codes, screenID 11 does nothing, and screenID 0 adds the video to the favorites in the
     * global data.
     */
    @Override
    public void onEvent(int screenID, View clicker, Object customObj) {
        if(screenID == 3) {

            KunKunUtils.showDialogConfirm(this, StringUtil.getString(R.string.dialog_shared_video), "Ok", ACTION_OK, "Cancel", ACTION_CANCEL, customObj);
        } else if(screenID == 11) {

        } else if(screenID == 0) {

            KunKunInfo.getInstance().getGlobalData().addFavoriteVideo((VideoDTO)customObj);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the shared list directly, so once the ad view is inserted, rows
        // after index 3 are one place further on than before.
        VideoDTO videoDTO = (VideoDTO)listNewVideos.get(position);
        // truesubs is set on the clicked video before it is handed to gotoYoutube.
        videoDTO.truesubs = true;
        KunKunUtils.gotoYoutube(videoDTO);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        KunKunLog.e(KunKunLog.LOG_TAG, "TopVideoFragment onAttach");
    }

    /**
     * Adapter over the shared list of VideoDTO rows. It can also hold one ad view at position 3;
     * cells report their events back to the fragment through onEvent.
     */
    static class StandardArrayAdapter extends BaseAdapter {

        final TopVideoFragment fragment;
        // list position that holds the native ad view
        private static final int AD_INDEX = 3;

        private List<Object> dataSource = new ArrayList<Object>();
        private LayoutInflater inflater;
        private NativeAd ad;

        public StandardArrayAdapter(TopVideoFragment fragment, List dataSource) {
            super();
            this.fragment = fragment;
            inflater = (LayoutInflater)fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.dataSource = dataSource;
        }

        @Override
        public int getCount() {
            return dataSource.size();
        }

        @Override
        public Object getItem(int i) {
            return dataSource.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View cell, ViewGroup viewGroup) {
            KunKunLog.e(KunKunLog.LOG_TAG, "position " + position + " object " + dataSource.get(position));
            
            // The ad row is returned as stored and bypasses recycling. Because it is not a
            // PlaylistItemCell, a recycled ad view is never reused for a video row.
            if(position == AD_INDEX && dataSource.get(AD_INDEX) instanceof View) {
                return (View) dataSource.get(AD_INDEX);
            } else {
                PlaylistItemCell ceCategoryCell;
                if(cell != null && cell instanceof PlaylistItemCell)
                    ceCategoryCell = (PlaylistItemCell)cell;
                else {
                    ceCategoryCell = new PlaylistItemCell(viewGroup.getContext());
                    // The listener is set only on newly created cells; recycled cells keep the
                    // listener they already have.
                    ceCategoryCell.setListener(fragment);
                    cell = ceCategoryCell;
                }

                ceCategoryCell.updateData((VideoDTO)getItem(position));

                return cell;
            }
        }

        /**
         * Splices the ad into the list at index 3, shifting later videos down by one. With three
         * or fewer rows it returns without adding anything, because index 3 must already exist. An
         * ad view already in place is unregistered and removed first, so the list holds at most
         * one ad.
         */
        public synchronized void addNativeAd(NativeAd data) {
            if(data == null) {
                return;
            }

            try {
                if(dataSource.size() <= AD_INDEX)
                    return;

                KunKunLog.e(KunKunLog.LOG_TAG, "addNativeAd "+ad);
                if(ad != null && dataSource.get(AD_INDEX) instanceof View) {

                    ad.unregisterView();
                    dataSource.remove(AD_INDEX);
                    ad = null;
                    fragment.arrayAdapter.notifyDataSetChanged();
                }

                this.ad = data;

                // Inserts only when index 3 is not already a view; after the removal above, it
                // holds a video again.
                if(!(dataSource.get(AD_INDEX) instanceof View)) {
                    View adView = inflater.inflate(R.layout.ad_frame, null);

                    ViewUtils.inflateAd(data, adView, fragment.getActivity());

                    dataSource.add(AD_INDEX, adView);
                    fragment.arrayAdapter.notifyDataSetChanged();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Unregisters the current ad and removes its view from index 3, which moves the following
         * videos back up by one.
         */
        public void goneNativeAds() {
            if(ad != null && dataSource.get(AD_INDEX) instanceof View) {
                ad.unregisterView();
                dataSource.remove(AD_INDEX);
                ad = null;
                fragment.arrayAdapter.notifyDataSetChanged();
            }
        }

        public boolean isNativeVisible() {
            // The size check keeps the get from going out of bounds when the list is shorter than
            // four rows.
            return dataSource.size() > AD_INDEX && dataSource.get(AD_INDEX) instanceof View;

        }

    }
}
