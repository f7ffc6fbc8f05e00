/*
 * Shows the user's learned videos, read from UserDatabaseHelper one page number at a time, with an
 * optional native ad view placed in the list. onCreateView wires the list and its click and
 * load-more listeners, then loadViewData fetches page 1, and each load-more request appends the
 * next page to listNewVideos, which the adapter shares as its data source. A long press asks for
 * confirmation, and the confirmed video is removed from the list and deleted from the database.
 * initNativeAds, onAdLoaded and goneNativeAds add and remove the ad row in that same list.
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
import android.widget.Toast;

import com.costum.android.widget.LoadMoreListView;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.j256.ormlite.dao.Dao;
import com.lorrezo.R;
import com.lorrezo.common.KunKunInfo;
import com.lorrezo.dto.VideoDTO;
import com.lorrezo.model.UserDatabaseHelper;
import com.lorrezo.utils.KunKunLog;
import com.lorrezo.utils.KunKunUtils;
import com.lorrezo.utils.StringUtil;
import com.lorrezo.utils.ViewUtils;
import com.lorrezo.view.cell.PlaylistItemCell;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class VideosLearnedFragment extends BaseFragment implements
		AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener,
		AdListener {
	
	public  static VideosLearnedFragment getInstance(Bundle bundle) {
        VideosLearnedFragment fragment = new VideosLearnedFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
	
	StandardArrayAdapter arrayAdapter;
    private int pageNum = 1;
    /**
     * Set once a page comes back empty; stops further reads until loadViewData clears it.
     */
    private boolean isEnd;
    private LoadMoreListView listView;
    /**
     * Shared with the adapter, so edits here change the rows shown; it can hold an ad View at
     * index 3 as well as VideoDTO items.
     */
    private List<Object> listNewVideos = new ArrayList<Object>();
    LinearLayout loadingLayout;
	private static final int ACTION_OK = 0;
	private static final int ACTION_CANCEL = 1;
	private NativeAd listNativeAd;
    public static final String TAG = "VideosLearnedFragment";

    /**
     * Reads the current page and advances pageNum only when that page had rows. Example: after
     * pages 1 and 2 are loaded pageNum is 3; an empty page 3 sets isEnd and leaves pageNum at 3.
     */
    protected void loadMoreVideos() {
        if (!isEnd) {
            List tmp = UserDatabaseHelper.getInstance(getActivity()).getListVideosLearned(pageNum);
            if (tmp.size() > 0) {
                pageNum ++;
            } else {
                isEnd = true;
            }
            for (int i = 0 ; i < tmp.size() ; i ++) {
                VideoDTO item = (VideoDTO) tmp.get(i);
                listNewVideos.add(item);
            }
            arrayAdapter.notifyDataSetChanged();
        }
        // Called even after the end is reached, so the loading footer always stops.
        listView.onLoadMoreComplete();
    }

    /**
     * Displays the shared list as video cells, plus any View entry such as the ad inserted by
     * addNativeAd.
     */
    class StandardArrayAdapter extends BaseAdapter {
        final VideosLearnedFragment outer;
        private static final int AD_INDEX = 3;
        private List<Object> dataSource = new ArrayList<Object>();
        private LayoutInflater inflater;
        private NativeAd ad;

        public StandardArrayAdapter(VideosLearnedFragment videosLearnedFragment, List dataSource) {
            this.outer = videosLearnedFragment;
            inflater = (LayoutInflater) videosLearnedFragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.dataSource = dataSource;
        }
        
        /**
         * Requires at least 4 entries before an ad is placed at index 3, which moves the video
         * there down one place. An existing ad row is unregistered and removed first; exceptions
         * are printed.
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

            // Any View entry is returned unchanged, at any position; other rows get a reused or
            // new PlaylistItemCell.
            if (dataSource.get(position) instanceof View) {
                return (View) dataSource.get(position);
            }

            View cellView = convertView;
            PlaylistItemCell playlistItemCell;
            if (cellView == null || !(cellView instanceof PlaylistItemCell)) {
                playlistItemCell = new PlaylistItemCell(parent.getContext());
                playlistItemCell.setListener(VideosLearnedFragment.this);
                cellView = playlistItemCell;
                
            }
            playlistItemCell = (PlaylistItemCell) cellView;

            VideoDTO dto = (VideoDTO) getItem(position);
            playlistItemCell.updateData(dto);
            return cellView;
        }

        /**
         * Removes the ad row only when an ad is recorded and index 3 holds a View.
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

        public boolean isNativeVisible() {
            return dataSource.size() > AD_INDEX && dataSource.get(AD_INDEX) instanceof View;
        }
    }

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		ViewGroup v = (ViewGroup) inflater.inflate(R.layout.fragment_video_browser, container, false);
        View view = super.onCreateView(inflater, v, savedInstanceState);

        KunKunLog.e("DevTag", "VideosLearnedFragment fragment on creatview");
        setPageTitle(StringUtil.getString(R.string.videos_already_learned));

        listView = (LoadMoreListView) view.findViewById(android.R.id.list);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            public void onLoadMore() {
                loadMoreVideos();
            }
        });
        // The first page is loaded as soon as the list and its listeners are set up.
        loadViewData();


		return view;
	}
	
	/**
	 * Restarts paging at page 1. The adapter is created and attached only when page 1 has rows,
	 * and pageNum then becomes 2 so load-more continues with page 2.
	 */
	public void loadViewData() {
        pageNum = 1;
        isEnd = false;
        listNewVideos = UserDatabaseHelper.getInstance(getActivity()).getListVideosLearned(pageNum);
        if (listNewVideos.size() > 0) {
            pageNum ++;
            arrayAdapter = new StandardArrayAdapter(this, listNewVideos);
            listView.setAdapter(arrayAdapter);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        KunKunLog.e(KunKunLog.LOG_TAG, "V onAttach");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
	
	@Override
	public void onEvent(int action, View view, Object data) {
        switch (action) {
            case ACTION_OK:
                // The item is removed from the list by equality and redrawn before the database
                // delete.
                final VideoDTO dto = (VideoDTO) data;

                listNewVideos.remove(dto);
                arrayAdapter.notifyDataSetChanged();

                // run() is called directly, so the delete and the toast happen on the current
                // thread before onEvent returns.
                new Runnable() {
                    public void run() {
                        try {
                            Dao<VideoDTO, String> videoDao = UserDatabaseHelper.getInstance(getActivity()).getVideoDTODao();
                            // When no Dao is available nothing is deleted, but the success toast
                            // is still shown; a SQLException skips the toast.
                            if (videoDao != null)
                                videoDao.delete(dto);
                            Toast.makeText(getActivity(), "Deleted Success", Toast.LENGTH_LONG).show();
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                }.run();
                break;
        }
	}

	@Override
	public void onError(Ad ad, AdError adError) {
		
	}

	@Override
	public void onAdLoaded(Ad ad) {
		try {
			// The loaded ad is handed to the current adapter; any exception, including one from a
			// missing adapter, is printed.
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
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// The ad row is ignored. Returning true marks the long press as handled, so no normal
		// click follows it.
		if (!(listNewVideos.get(position) instanceof VideoDTO)) {
			return true;
		}
        // The chosen video travels with the dialog; the ACTION_OK result is handled in onEvent.
        KunKunUtils.showDialogConfirm(this, StringUtil.getString(R.string.title_delete_video_store), "Ok", ACTION_OK, "Cancel", ACTION_CANCEL, listNewVideos.get(position));
        return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes listNewVideos directly because it is the adapter's data; non-video
		// rows do nothing.
		if (!(listNewVideos.get(position) instanceof VideoDTO)) {
			return;
		}
		VideoDTO dto = (VideoDTO) listNewVideos.get(position);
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
	
	/**
	 * Skipped when KunKunInfo.NO_ADS is set; otherwise the ad is loaded with the shared activity
	 * context, and onAdLoaded inserts it.
	 */
	public void initNativeAds() {
		KunKunLog.e(KunKunLog.LOG_TAG, "VideosLearnedFragment initNativeAds");
        if (KunKunInfo.NO_ADS) return;
		listNativeAd = new NativeAd(KunKunInfo.getInstance().getActivityContext(), StringUtil.getString(R.string.FAN_AD_PLACEMENT_ID_SAME_APP_ALL));
		listNativeAd.setAdListener(this);
		listNativeAd.loadAd();
	}

    /**
     * Safe before any adapter exists: removal does nothing and visibility reads false.
     */
    public void goneNativeAds() {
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
