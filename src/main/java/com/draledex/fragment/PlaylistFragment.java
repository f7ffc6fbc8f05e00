/*
 * Lists the playlists of the category passed in the category argument and opens a playlist through
 * FilmController when a row or a cell event asks for one. onCreateView reads the category, sets
 * the header title and fills the list directly from DatabaseHelper through loadViewData.
 * getPlaylists is a second path: it asks the controller and fills the list when
 * handleModelViewEvent receives GET_PLAY_LISTS. A loaded native ad arrives in onAdLoaded and is
 * spliced into the adapter as the row at position 3. Cell events from PlaylistCell come back
 * through onEvent.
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
import android.widget.ListView;

import com.draledex.R;
import com.draledex.common.ActionEvent;
import com.draledex.common.ActionEventConstant;
import com.draledex.common.KunKunInfo;
import com.draledex.common.ModelEvent;
import com.draledex.common.OnCompositeControlListener;
import com.draledex.controller.FilmController;
import com.draledex.dto.CategoryDTO;
import com.draledex.dto.PlaylistDTO;
import com.draledex.model.DatabaseHelper;
import com.draledex.utils.KunKunLog;
import com.draledex.utils.KunKunUtils;
import com.draledex.utils.StringUtil;
import com.draledex.utils.ViewUtils;
import com.draledex.view.cell.PlaylistCell;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;

import java.util.ArrayList;
import java.util.List;

public class PlaylistFragment extends BaseFragment implements AdapterView.OnItemClickListener, OnCompositeControlListener,
        AdListener {

    public static final String TAG = "PlaylistFragment";

    private static final int[] IMAGE_IDS = new int[]{R.id.ivAvatar};

    private ListView listView;

    private View lnHeader;

    CategoryDTO category;

    /**
     * The adapter holds this same list object, so an ad row it inserts also appears here.
     */
    private List<Object> listAllCinemas;

    private NativeAd listNativeAd;

    StandardArrayAdapter arrayAdapter;

    /**
     * Action ids handed to showDialogConfirm for its two buttons.
     */
    private static final int ACTION_CANCEL = 0;
    private static final int ACTION_OK = 1;

    LinearLayout contentLayout;

    public static PlaylistFragment getInstance(Bundle bundle) {
        PlaylistFragment fragment = new PlaylistFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void getPlaylists() {
        KunKunLog.i("DevTrace", "start getPlaylists");
        // The spinner stays up until handleModelViewEvent hides it.
        setLoadingVisible(View.VISIBLE);
        ActionEvent event = new ActionEvent();
        event.action = ActionEventConstant.GET_PLAY_LISTS;
        // The request payload is the category itself, not a bundle.
        event.viewData = category;
        event.sender = this;
        FilmController.getInstance().handleViewEvent(event);

    }

    private void initNativeAds() {
        // When ads are off, no NativeAd is made, so onAdLoaded never fires.
        if (KunKunInfo.NO_ADS == false) {
            listNativeAd = new NativeAd(getActivity(),
                    getString(R.string.face_book_id_native_list_screen));
            // This fragment is the listener, so a loaded ad goes to onAdLoaded.
            listNativeAd.setAdListener(this);
            listNativeAd.loadAd();
        }
    }

    protected void openPlaylist(PlaylistDTO playlist) {
        ActionEvent action = new ActionEvent();
        action.sender = this;
        Bundle bundle = new Bundle();
        // Passed as a Serializable under the key playlist to the screen being switched to.
        bundle.putSerializable("playlist", playlist);
        action.viewData = bundle;
        action.action = ActionEventConstant.GOTO_PLAY_LIST_ITEM;
        FilmController.getInstance().handleSwitchFragment(action);
    }

    @Override
    public void handleModelViewEvent(ModelEvent modelEvent) {
        // Hidden before the switch, so every reply clears the spinner.
        setLoadingVisible(View.GONE);
        ActionEvent actionEvent = modelEvent.getActionEvent();
        switch (actionEvent.action) {
        case ActionEventConstant.GET_PLAY_LISTS:
            listAllCinemas = (List) modelEvent.getModelData();
            // A new adapter replaces the old one, so an ad row added to the old adapter is not
            // carried over.
            arrayAdapter = new StandardArrayAdapter(this, listAllCinemas);
            listView.setAdapter(arrayAdapter);
            KunKunLog.i("DevTrace", "finished getPlaylists");
            break;
        default:
            break;
        }
    }

    @Override
    public void loadViewData(View rootView) {
        // Reads from the database on the calling thread. category must already be set, which
        // onCreateView ensures before calling this.
        listAllCinemas = DatabaseHelper.getInstance(getActivity().getBaseContext()).getPlaylistByCategory(category);
        arrayAdapter = new StandardArrayAdapter(this, listAllCinemas);
        listView.setAdapter(arrayAdapter);
    }

    @Override
    public void onAdClicked(Ad ad) {
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // arrayAdapter exists only if onCreateView found a category argument.
        arrayAdapter.addNativeAd((NativeAd) ad);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set before the base onCreateView so the base skips its banner for this screen.
        noteShowBanner = true;
        View rootView = inflater.inflate(R.layout.fragment_playlist, container, false);
        // The playlist layout goes in as container and comes back wrapped in the header, and the
        // list is looked up inside that wrapper.
        rootView = super.onCreateView(inflater, (ViewGroup) rootView, savedInstanceState);

        KunKunLog.i("DevTrace", "playlist on Create");
        KunKunLog.i("DevTrace", "playlist after init Native Ad");

        listView = (ListView) rootView.findViewById(R.id.list_item_cinema);
        listView.setOnItemClickListener(this);

        Bundle extras = getArguments();
        // With no arguments or no category, the title stays unset and the list gets no adapter.
        if (extras != null) {
            category = (CategoryDTO) extras.getSerializable("category");
            if (category != null) {
                setTitleText(KunKunUtils.getTitleCategory(category.title, 0));
                loadViewData(rootView);
            }
        }
        
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onError(Ad ad, AdError error) {
    }

    @Override
    public void onEvent(int event, View v, Object param) {
        // Event codes come from PlaylistCell. 12 opens a confirmation with the Ok and Cancel
        // action ids and passes param along, 11 opens param as a playlist, and 1 adds it to the
        // favourites in the global data. Any other code does nothing.
        if (event == 12) {
            KunKunUtils.showDialogConfirm(this, StringUtil.getString(R.string.purchase_premium_message), "Ok",
                    ACTION_OK, "Cancel", ACTION_CANCEL, param);
        } else if (event == 11) {
            openPlaylist((PlaylistDTO) param);
        } else if (event == 1) {
            KunKunInfo.getInstance().getGlobalData().addFavoritePlaylist((PlaylistDTO) param);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {

        openPlaylist((PlaylistDTO) listAllCinemas.get(pos));
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }

    @Override
    public void onSoftKeyboardShown(boolean isShowing) {
    }

    /**
     * Shows PlaylistCell rows for the playlists plus at most one native ad row at AD_INDEX. The ad
     * row is kept as a View entry inside the same data list as the playlists.
     */
    static class StandardArrayAdapter extends BaseAdapter {

        final PlaylistFragment owner;
        private LayoutInflater inflater;
        private List<Object> dataSource = new ArrayList<Object>();
        private NativeAd ad;

        /**
         * Zero-based, so the ad becomes the fourth row.
         */
        private static final int AD_INDEX = 3;

        public StandardArrayAdapter(PlaylistFragment owner, List dataSource) {
            super();
            this.owner = owner;
            inflater = (LayoutInflater) owner.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Keeps the caller's list itself, not a copy, so changes made here change the
            // fragment's list too.
            this.dataSource = dataSource;
        }

        // Replaces any ad row already shown at AD_INDEX with the newly loaded ad.
        public synchronized void addNativeAd(NativeAd ad) {
            // A null ad leaves the list unchanged.
            if (ad == null)
                return;
            try {
                // The ad is placed only when there are at least four entries. With three or fewer,
                // the method returns and the ad is not shown.
                if (dataSource.size() > AD_INDEX) {
                    KunKunLog.e(KunKunLog.LOG_TAG, "addNativeAd " + this.ad);
                    // A View at AD_INDEX together with a stored ad means an earlier ad row is
                    // present. It is unregistered and removed, which moves the pushed-down
                    // playlist back to index 3.
                    if (this.ad != null && dataSource.get(AD_INDEX) instanceof View) {
                        this.ad.unregisterView();
                        this.dataSource.remove(AD_INDEX);
                        this.ad = null;
                        owner.arrayAdapter.notifyDataSetChanged();
                    }
                    this.ad = ad;
                    // For example, with five playlists the ad goes in at index 3, the former
                    // fourth playlist moves to index 4 and the count becomes six.
                    if (!(dataSource.get(AD_INDEX) instanceof View)) {
                        View adsView = inflater.inflate(R.layout.native_ads_list_layout, null);
                        ViewUtils.inflateAd(ad, adsView, owner.getActivity());
                        dataSource.add(AD_INDEX, adsView);
                        owner.arrayAdapter.notifyDataSetChanged();
                    }
                } else {
                    return;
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
        public Object getItem(int pos) {
            return dataSource.get(pos);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int pos, View cv, ViewGroup parent) {
            // The ad row returns its own stored view and is never recycled.
            if (pos == AD_INDEX && dataSource.get(pos) instanceof View)
                return (View) dataSource.get(pos);
            PlaylistCell playlistCell = null;
            // A recycled view is reused only when it is a PlaylistCell, so the ad view coming back
            // as cv is never filled as a cell.
            if (null == cv || !(cv instanceof PlaylistCell)) {
                playlistCell = new PlaylistCell(parent.getContext());
                // The fragment is the cell's listener, so cell events reach onEvent.
                playlistCell.setListener(owner);
                playlistCell.setPlaylistCellType(4);
            } else {
                playlistCell = (PlaylistCell) cv;
            }
            PlaylistDTO entry = (PlaylistDTO) getItem(pos);
            playlistCell.updateData(entry);
            return playlistCell;
        }
    }
}
