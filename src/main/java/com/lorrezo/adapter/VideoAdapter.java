/*
 * List adapter mixing VideoDTO rows, drawn through recycled PlaylistItemCell views, with one
 * prepared native-ad View stored at AD_INDEX in the same backing list. addNativeAd swaps any
 * earlier ad out of that slot before inserting the new one, and getView returns the stored view
 * for that slot while an ad is set.
 */
package com.lorrezo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.facebook.ads.NativeAd;
import com.lorrezo.R;
import com.lorrezo.common.OnCompositeControlListener;
import com.lorrezo.dto.VideoDTO;
import com.lorrezo.utils.ViewUtils;
import com.lorrezo.view.cell.PlaylistItemCell;

import java.util.ArrayList;
import java.util.List;

public class VideoAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	OnCompositeControlListener compositeControlListener;
	private List<Object> dataSource = new ArrayList<Object>();
	private NativeAd ad;
	/**
	 * Position of the native ad in the list.
	 */
	private int AD_INDEX = 3;
	/**
	 * The caller's list is used as is, so inserting the ad changes that list too; AD_INDEX must
	 * not exceed its size or the insert throws IndexOutOfBoundsException.
	 */
	public VideoAdapter(Context context, List<Object> dataSource,int AD_INDEX) {
		super();
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.dataSource = dataSource;
		this.AD_INDEX = AD_INDEX;
		
	}

	public synchronized void addNativeAd(NativeAd nativeAd) {
		if (nativeAd == null) {
			return;
		}
		// Removing the previous ad from the same index keeps at most one ad view in the list.
		if (ad != null) {
			ad.unregisterView();
			dataSource.remove(AD_INDEX);
			ad = null;
			notifyDataSetChanged();
		}

		ad = nativeAd;
		View view = inflater.inflate(R.layout.video_view, null);
		ViewUtils.inflateAd(nativeAd, view, context);
		dataSource.add(AD_INDEX, view);
		notifyDataSetChanged();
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// the ad slot holds its prepared view
		 if (position == AD_INDEX && ad != null) {
	    	 return (View) dataSource.get(position);
	     }
		PlaylistItemCell cell;
		// convertView may be the ad view or null, so only a PlaylistItemCell is reused.
		if (convertView == null
				|| !(convertView instanceof PlaylistItemCell)) {
			cell = new PlaylistItemCell(parent.getContext());
		} else {
			cell = (PlaylistItemCell) convertView;
		}
        cell.updateData((VideoDTO)getItem(position));
		
		return cell;
	}
}
