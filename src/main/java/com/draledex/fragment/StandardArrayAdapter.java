/*
 * Backs the playlist list view with a list of videos and can place one native ad view at row 3.
 * PlaylistItemFragment creates it with its own list and forwards each loaded ad through
 * addNativeAd. getView returns the stored ad view for that row and reuses or builds a
 * PlaylistItemCell for every other row.
 */
package com.draledex.fragment;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.draledex.R;
import com.draledex.dto.VideoDTO;
import com.draledex.utils.KunKunLog;
import com.draledex.utils.ViewUtils;
import com.draledex.view.cell.PlaylistItemCell;
import com.facebook.ads.NativeAd;

import java.util.ArrayList;
import java.util.List;

class StandardArrayAdapter extends BaseAdapter {
	final PlaylistItemFragment fragment;
	private List<Object> dataSource = new ArrayList<Object>();
	private LayoutInflater inflater;
	private NativeAd ad;
	private static final int AD_INDEX = 3;

	public StandardArrayAdapter(PlaylistItemFragment listItems, List other) {
		this.fragment = listItems;
		inflater = (LayoutInflater) fragment.getActivity().getSystemService(
				Activity.LAYOUT_INFLATER_SERVICE);
		this.dataSource = other;

	}

	// MARK: - NativeAd
	public synchronized void addNativeAd(NativeAd _ad) {
		if (_ad == null) {
			return;
		}
		try {
			KunKunLog.e(KunKunLog.LOG_TAG, "addNativeAd " + ad);
			if (ad != null && dataSource.get(AD_INDEX) instanceof View) {
				ad.unregisterView();
				dataSource.remove(AD_INDEX);
				ad = null;
				fragment.arrayAdapter.notifyDataSetChanged();
			}
			ad = _ad;
			if (!(dataSource.get(AD_INDEX) instanceof View)) {

				View view = inflater.inflate(R.layout.item_list_native_ads, null);
				ViewUtils.inflateAd(ad, view, fragment.getActivity());
				dataSource.add(AD_INDEX, view);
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
	public Object getItem(int i) {

		return dataSource.get(i);

	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {

		// The ad row is returned as it is and is never reused as a cell.
		if (i == AD_INDEX && dataSource.get(AD_INDEX) instanceof View) {
			return (View) dataSource.get(AD_INDEX);
		}

		PlaylistItemCell itemContent = null;

		// A recycled view of another type, such as the ad view, fails this check, so a new cell is
		// built.
		if (view != null && view instanceof PlaylistItemCell) {
			itemContent = (PlaylistItemCell) view;
		} else {
			itemContent = new PlaylistItemCell(viewGroup.getContext());
			// The fragment receives the cell's callbacks as its OnCompositeControlListener.
			itemContent.setListener(fragment);
		}

		itemContent.updateData((VideoDTO) getItem(i));
		return itemContent;
	}
}
