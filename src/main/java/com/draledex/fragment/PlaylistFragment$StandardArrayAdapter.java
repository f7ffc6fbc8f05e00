package com.draledex.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.draledex.R;
import com.draledex.dto.PlaylistDTO;
import com.draledex.utils.KunKunLog;
import com.draledex.utils.ViewUtils;
import com.draledex.view.cell.PlaylistCell;
import com.facebook.ads.NativeAd;

import java.util.ArrayList;
import java.util.List;

/**
 * Playlist adapter that can hold one native ad row at AD_INDEX.
 */
class PlaylistFragment$StandardArrayAdapter extends BaseAdapter {

    final PlaylistFragment owner;
    private LayoutInflater inflater;
    /**
     * Holds the caller's list itself, so inserts here also change the owner's list.
     */
    private List<Object> dataSource = new ArrayList<Object>();
    private NativeAd ad;

    private static final int AD_INDEX = 3;

    public PlaylistFragment$StandardArrayAdapter(PlaylistFragment owner, List dataSource) {
        super();
        this.owner = owner;
        inflater = (LayoutInflater) owner.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.dataSource = dataSource;
    }

    // Replaces any ad row already shown at AD_INDEX with the newly loaded ad.
    public synchronized void addNativeAd(NativeAd ad) {
        if (ad == null)
            return;
        try {
            // Needs more than AD_INDEX items. With 5 playlists the ad takes row 3 and old rows 3
            // and 4 move to 4 and 5, giving 6 rows.
            if (dataSource.size() > AD_INDEX) {
                KunKunLog.e(KunKunLog.LOG_TAG, "addNativeAd " + this.ad);
                // An earlier ad view is unregistered and removed before the new one goes in, so
                // there is at most one ad row.
                if (this.ad != null && dataSource.get(AD_INDEX) instanceof View) {
                    this.ad.unregisterView();
                    this.dataSource.remove(AD_INDEX);
                    this.ad = null;
                    owner.arrayAdapter.notifyDataSetChanged();
                }
                this.ad = ad;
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
            // Any failure while inflating or inserting is printed and not rethrown.
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        // Includes the ad row when present.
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
        // The ad row is returned as built and is never turned into a PlaylistCell.
        if (pos == AD_INDEX && dataSource.get(pos) instanceof View)
            return (View) dataSource.get(pos);
        PlaylistCell playlistCell = null;
        // A recycled view may be the ad view, so only a PlaylistCell is reused.
        if (null == cv || !(cv instanceof PlaylistCell)) {
            playlistCell = new PlaylistCell(parent.getContext());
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
