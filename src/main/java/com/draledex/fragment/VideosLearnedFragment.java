/*
 * Lists the videos saved as learned, read page by page from the user database, lets a long press
 * confirm removing one, and can splice a native ad row into the list. loadViewData loads page 1
 * and attaches the adapter, and loadVideosLearned fetches later pages as the list scrolls, with
 * pageNum as a one-based page counter. Removal runs through onEvent, which drops the video from
 * the shown list and deletes it through an ORMLite Dao. The fragment's list and the adapter's data
 * source are one shared object.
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
import android.widget.Toast;

import com.costum.android.widget.LoadMoreListView;
import com.draledex.R;
import com.draledex.common.KunKunInfo;
import com.draledex.dto.VideoDTO;
import com.draledex.model.UserDatabaseHelper;
import com.draledex.utils.KunKunLog;
import com.draledex.utils.KunKunUtils;
import com.draledex.utils.StringUtil;
import com.draledex.utils.ViewUtils;
import com.draledex.view.cell.PlaylistItemCell;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as click, long-click and ad listener, and the adapter sets it as listener on every cell,
 * so cell events also reach onEvent.
 */
public class VideosLearnedFragment extends BaseFragment implements AdapterView.OnItemClickListener, AdListener, AdapterView.OnItemLongClickListener {
    public static final String TAG = VideosLearnedFragment.class.getSimpleName();

    private static final int ACTION_OK = 0;
    private static final int ACTION_CANCEL = 1;
    private LoadMoreListView listView;
    StandardArrayAdapter arrayAdapter;
    /**
     * The next page to fetch. It is 1 before the first load and grows by one after each non-empty
     * page.
     */
    private int pageNum = 1;
    private List<Object> listNewVideos = new ArrayList<>();
    private NativeAd listNativeAd;
    /**
     * Set once a page comes back empty, after which loadVideosLearned stops querying until
     * loadViewData clears it.
     */
    private boolean isEnd;
    LinearLayout container;

    public static VideosLearnedFragment getInstance(Bundle data) {
        VideosLearnedFragment fragment = new VideosLearnedFragment();
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_movies_learned, container, false);
        final View view = super.onCreateView(inflater, (ViewGroup) root, savedInstanceState);
        KunKunLog.e("PhucNT4", "VideosLearnedFragment fragment on creatview");
        setTitleText(StringUtil.getString(R.string.videos_learned));

        listView = (LoadMoreListView) view.findViewById(android.R.id.list);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadVideosLearned();
            }
        });
        loadViewData();
        return view;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The tapped row's object goes to the dialog as its data; returning true consumes the
        // press, so no normal click follows.
        KunKunUtils.showDialogConfirm(this, StringUtil.getString(R.string.quyet_dinh_xoa_an_phuong_phap_hoc_tap), "Ok", ACTION_OK, "Cancel", ACTION_CANCEL, listNewVideos.get(position));
        return true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        KunKunLog.e(KunKunLog.LOG_TAG, "V onAttach");
    }

    /**
     * Fetches page pageNum and appends it. After page 1 has loaded pageNum is 2; if page 2 has
     * rows it becomes 3, and if it is empty isEnd is set instead.
     */
    protected void loadVideosLearned() {
        if (!isEnd) {
            List<Object> list = UserDatabaseHelper.getInstance(getActivity()).getListVideosLearned(pageNum);
            if (list.size() > 0) {
                pageNum++;
            } else {
                isEnd = true;// no more items to load
            }
            for (int i = 0; i < list.size(); i++) {
                VideoDTO dto = (VideoDTO) list.get(i);
                listNewVideos.add(dto);
            }
            arrayAdapter.notifyDataSetChanged();
        }
        // Runs even after the end is reached, so the load-more footer always stops.
        listView.onLoadMoreComplete();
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
    public void onAdLoaded(Ad ad) {
        try {
            // Any exception while inserting the ad is printed and ignored.
            arrayAdapter.addNativeAd((NativeAd) ad);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAdClicked(Ad ad) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onError(Ad ad, AdError arg1) {
    }

    @Override
    public void onEvent(int event, View view, final Object data) {
        // Event 0 has the same value as ACTION_OK. The video leaves the shown list before the
        // database delete, so the row disappears even if the delete then fails.
        if (event == 0) {
            final VideoDTO dto = (VideoDTO) data;
            listNewVideos.remove(dto);
            arrayAdapter.notifyDataSetChanged();//update new list
            // run() is called directly, so the delete and the toast happen on the calling thread
            // before onEvent returns.
            new Runnable() {
                @Override
                public void run() {
                    try {
                        Dao<VideoDTO, String> videoDTODao = UserDatabaseHelper.getInstance(getActivity()).getVideoDTODao();
                        // With a null Dao the delete is skipped, but the success toast still
                        // shows.
                        if (videoDTODao != null) videoDTODao.delete(dto);
                        Toast.makeText(getActivity(), "Deleted Success", Toast.LENGTH_LONG).show();
                    } catch (
                            SQLException e
                            )

                    {
                        e.printStackTrace();
                    }
                }
            }.

                    run();
        }
    }

    public void initNativeAds() {
        KunKunLog.e(KunKunLog.LOG_TAG, "VideosLearnedFragment initNativeAds");
        // Skipped when NO_ADS is set; the ad is built with the shared activity context and its own
        // list-ad id resource.
        if (!KunKunInfo.NO_ADS) {
            listNativeAd = new NativeAd(KunKunInfo.getInstance().getActivityContext(), StringUtil.getString(R.string.native_ad_id_list_video));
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
     * Restarts paging at page 1. When page 1 is empty no adapter is created or attached, and
     * pageNum stays at 1.
     */
    public void loadViewData() {
        this.pageNum = 1;
        this.isEnd = false;
        listNewVideos = UserDatabaseHelper.getInstance(getActivity()).getListVideosLearned(pageNum);
        if (listNewVideos.size() > 0) {
            pageNum++;
            arrayAdapter = new StandardArrayAdapter(this, listNewVideos);
            listView.setAdapter(arrayAdapter);
        }
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }

    /**
     * Adapter over the shared list, holding VideoDTO rows plus at most one ad View at AD_INDEX.
     */
    class StandardArrayAdapter extends BaseAdapter {
        private static final int AD_INDEX = 3;
        private List<Object> dataSource = new ArrayList<Object>();
        private LayoutInflater inflater;
        final VideosLearnedFragment owner;
        private NativeAd ad;

        public StandardArrayAdapter(VideosLearnedFragment owner, List dataSource) {
            this.owner = owner;
            inflater = (LayoutInflater) owner.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.dataSource = dataSource;
        }

        /**
         * Inserts the ad view as the fourth row once the list has more than three entries, first
         * removing any earlier ad view, and refreshes the list.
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
                if (this.ad != null) {
                    if (dataSource.get(AD_INDEX) instanceof View) {
                        this.ad.unregisterView();
                        dataSource.remove(AD_INDEX);
                        this.ad = null;
                        owner.arrayAdapter.notifyDataSetChanged();
                    }
                }
                this.ad = ad;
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
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Returns any View entry as it stands, at whatever position it sits.
            if (dataSource.get(position) instanceof View) {
                return (View) dataSource.get(position);
            }

            //get video at current position
            PlaylistItemCell cell = null;
            // A recycled view is refilled only if it is a PlaylistItemCell; otherwise a new cell
            // is created and wired to the fragment.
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
         * Unregisters the current ad and removes its row, if one is shown.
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
         * Checking the size first keeps get within bounds for lists with four or fewer entries.
         */
        public boolean isNativeVisible() {
            return dataSource.size() > AD_INDEX && dataSource.get(AD_INDEX) instanceof View;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position maps straight into listNewVideos, the same list the adapter shows.
        VideoDTO videoDTO = (VideoDTO) listNewVideos.get(position);
        KunKunUtils.gotoYoutube(videoDTO);
    }
}
