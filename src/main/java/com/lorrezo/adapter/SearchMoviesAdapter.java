/*
 * Shows search results, both videos and playlists, as rows with a thumbnail, a title and a type
 * label, reading from the filtered list held by the BaseContactAdapter parent. setDataSource
 * replaces the full list and copies it into the filtered list, and removeItem takes an entry out
 * of both. getView inflates a row from item_search_video once per recycled view and fills it
 * according to the entry's class.
 */
package com.lorrezo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorrezo.R;
import com.lorrezo.common.KunKunInfo;
import com.lorrezo.dto.BaseSearchDTO;
import com.lorrezo.dto.PlaylistDTO;
import com.lorrezo.dto.VideoDTO;
import com.lorrezo.utils.KunKunUtils;
import com.lorrezo.utils.StringUtil;

import java.util.List;

/**
 * adapter: adapter to filter data
 * 
 */

public class SearchMoviesAdapter extends BaseContactAdapter {
	RelativeLayout container=null;
	TextView textResult=null;

	public SearchMoviesAdapter(EditText _search) {
		super(_search);
	}

	@Override
	public List<BaseSearchDTO> getDataFilter() {
		return dataFilter;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A position past the filtered list returns convertView unchanged, which may be null.
		if (position < this.dataFilter.size()) {
			if (convertView == null) {
				LayoutInflater vi = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				container = (RelativeLayout) vi.inflate(R.layout.item_search_video, null);
				ImageView imgIcon = (ImageView) container.findViewById(R.id.iv_background_video);
				TextView txtTop = (TextView) container.findViewById(R.id.tv_title);
				convertView = container;
			} else {
				// A recycled view is cast to RelativeLayout, as only rows built here are expected.
				container = (RelativeLayout) convertView;
			}
			// Any entry that is not a VideoDTO is cast to PlaylistDTO.
			if (dataFilter.get(position) instanceof VideoDTO) {
				VideoDTO obj = (VideoDTO) dataFilter.get(position);
				ImageView img = (ImageView) container.findViewById(R.id.iv_background_video);
				TextView txt1 = (TextView) container.findViewById(R.id.tv_title);
				TextView txt2 = (TextView) container.findViewById(R.id.tv_type);
				// With no video id, the pending image load for this view is cancelled and the
				// image cleared, so a reused row cannot show an earlier entry's thumbnail.
				if (!StringUtil.isNullOrEmpty(obj.videoId)) {
					String url = KunKunUtils.getLinkThumbYoutube(obj.videoId);
					ImageLoader.getInstance().displayImage(url, img, KunKunInfo.getInstance().getImageOptions());
				} else {
					ImageLoader.getInstance().cancelDisplayTask(img);
					img.setImageDrawable(null);
				}
				txt1.setText(obj.title);
				txt2.setText(StringUtil.getString(R.string.video));
			} else{
				// can set for other type of obj
				PlaylistDTO obj = (PlaylistDTO) dataFilter.get(position);
				ImageView img = (ImageView) container.findViewById(R.id.iv_background_video);
				TextView txt1 = (TextView) container.findViewById(R.id.tv_title);
				TextView txt2 = (TextView) container.findViewById(R.id.tv_type);
				// Playlists load their own thumbUrl, not a link built from an id.
				if (!StringUtil.isNullOrEmpty(obj.thumbUrl)) {
					ImageLoader.getInstance().displayImage(obj.thumbUrl, img, KunKunInfo.getInstance().getImageOptions());
				} else {
					ImageLoader.getInstance().cancelDisplayTask(img);
					img.setImageDrawable(null);
				}
				txt1.setText(obj.title);
				txt2.setText(StringUtil.getString(R.string.playlist));
			}
		}

		return convertView;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public void removeItem(BaseSearchDTO contactDTO) {
		// Only the first entry equal to the argument is removed from each list; the loop must
		// break after removing, because the list has shrunk while size was read beforehand, so
		// going on would read past the end.
		int size=dataSource.size();
		for (int i=0;i<size;i++) {
			if (dataSource.get(i).equals(contactDTO)) {
				dataSource.remove(i);
				break;
			}
		}
		size=dataFilter.size();
		for (int i=0;i<size;i++) {
			if (dataFilter.get(i).equals(contactDTO)) {
				dataFilter.remove(i);
				break;
			}
		}
	}

	public void setDataSource(List<BaseSearchDTO> _dataSource) {
		// The source list is kept by reference, while the filter gets its own copy; a null source
		// leaves the filter empty. Nothing is notified here, so the caller must redraw the list.
		this.dataSource = _dataSource;

		this.dataFilter.clear();
		if (this.dataSource != null) {
			this.dataFilter.addAll(_dataSource);
		}

	}
	public void setTextResult(TextView textResult) {
		this.textResult = textResult;
	}
}
