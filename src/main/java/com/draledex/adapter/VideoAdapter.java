/*
 * Shows a list of videos as PlaylistItemCell rows and splices one native ad view into the same
 * list at a fixed position. The adapter keeps the caller's list object and changes it in place, so
 * the caller sees the inserted ad view as an extra element. addNativeAd inserts the ad view, and
 * getView returns that stored view unchanged whenever an ad is set and the position matches.
 */
package com.draledex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.draledex.R;
import com.draledex.common.OnCompositeControlListener;
import com.draledex.dto.VideoDTO;
import com.draledex.utils.ViewUtils;
import com.draledex.view.cell.PlaylistItemCell;
import com.facebook.ads.NativeAd;

import java.util.ArrayList;
import java.util.List;

public class VideoAdapter extends BaseAdapter {
    private Context context;
    private List<Object> dataSource = new ArrayList<Object>();
    private LayoutInflater inflater;
    OnCompositeControlListener controlListener;
    /**
     * Fixed row where the ad view sits; the constructor always overwrites this initial value.
     */
    private int AD_INDEX = 3;
    private NativeAd ad;

    public VideoAdapter(Context context, List<Object> dataSource, int adIndex) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.dataSource = dataSource;
        this.AD_INDEX = adIndex;
    }

    /**
     * Swaps in a new ad by unregistering the old one and removing it from AD_INDEX, then inflating
     * and inserting the new view there. List.add needs at least AD_INDEX elements, so with
     * AD_INDEX 3 a two-video list throws.
     */
    public synchronized void addNativeAd(NativeAd ad) {
        if (ad == null) return;
        if (this.ad != null) {
            this.ad.unregisterView();
            dataSource.remove(AD_INDEX);
            this.ad = null;
            notifyDataSetChanged();
        }
        this.ad = ad;
        View adView = inflater.inflate(R.layout.adview_adapter, null);
        ViewUtils.inflateAd(ad, adView, context);
        dataSource.add(AD_INDEX, adView);
        notifyDataSetChanged();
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
        return i;
    }

    @Override
    public View getView(int i, View convertView, final ViewGroup parent) {
        // The ad row is returned as the stored view, never recycled; every other position must
        // hold a VideoDTO.
        if (i == AD_INDEX && ad != null) {
            return (View) dataSource.get(i);
        }
        PlaylistItemCell view;
        // A recycled view is reused only if it is a PlaylistItemCell, so the ad view is never
        // rebound as a video row.
        if (convertView != null && convertView instanceof PlaylistItemCell) {
            view = (PlaylistItemCell) convertView;
        } else {
            view = new PlaylistItemCell(parent.getContext());
        }
        view.updateData((VideoDTO) getItem(i));
        return view;
    }

}
