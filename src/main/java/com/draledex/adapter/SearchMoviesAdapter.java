/*
 * Shows filtered search results, each either a video or a playlist, in rows with a thumbnail, a
 * type label and a title. It works on the dataSource and dataFilter lists held by
 * BaseContactAdapter: getView draws only dataFilter, setDataSource refills dataFilter with every
 * item of the new source, and removeItem drops an item from both lists.
 */
package com.draledex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draledex.R;
import com.draledex.common.KunKunInfo;
import com.draledex.dto.BaseSearchDTO;
import com.draledex.dto.PlaylistDTO;
import com.draledex.dto.VideoDTO;
import com.draledex.utils.KunKunUtils;
import com.draledex.utils.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SearchMoviesAdapter extends BaseContactAdapter {

	TextView textResult = null;

	public SearchMoviesAdapter(EditText searchEditText) {
		super(searchEditText);
	}

	public List<BaseSearchDTO> getDataFilter() {
		return dataFilter;
	}

	/**
	 * Holds the last row bound; getView reassigns it before every use.
	 */
	RelativeLayout itemLayout = null;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Positions past the end of the filtered list return convertView unchanged.
		if (position < dataFilter.size()) {
			if (convertView == null) {
				Context context = parent.getContext();
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				itemLayout = (RelativeLayout) inflater.inflate(
						R.layout.item_listview_search_movies, null);
				ImageView imgAvatar = (ImageView) itemLayout
						.findViewById(R.id.image_avatar);
				TextView tvMovieName = (TextView) itemLayout.
						findViewById(R.id.text_movies_name);
				convertView = itemLayout;
			} else {
				itemLayout = (RelativeLayout) convertView;
			}

			// Any item that is not a VideoDTO is cast to PlaylistDTO, so a third kind would throw
			// ClassCastException.
			if (dataFilter.get(position) instanceof VideoDTO ) {
				VideoDTO videoDto = (VideoDTO) dataFilter.get(position);

				ImageView imgAvatar = (ImageView) itemLayout
						.findViewById(R.id.image_avatar);
				TextView tvMovieName = (TextView) itemLayout
						.findViewById(R.id.text_movies_name);
				TextView label_type = (TextView) itemLayout
						.findViewById(R.id.text_label_type);

				// Set image
				if (!StringUtil.isNullOrEmpty(videoDto.videoId)) {
					String channelUrl = KunKunUtils
							.getLinkThumbYoutube(videoDto.videoId);
					ImageLoader.getInstance().displayImage(channelUrl, imgAvatar,
							KunKunInfo.getInstance().getImageOptions());
				}

				// Type
				label_type.setText(StringUtil.getString(R.string.search_video));
				// Set name
				tvMovieName.setText(videoDto.title);
			} else {
				PlaylistDTO playlistDto = (PlaylistDTO) dataFilter.get(position);

				ImageView imgAvatar = (ImageView) itemLayout
						.findViewById(R.id.image_avatar);
				TextView tvMovieName = (TextView) itemLayout
						.findViewById(R.id.text_movies_name);
				TextView label_type = (TextView) itemLayout
						.findViewById(R.id.text_label_type);

				// Set image
				if (!StringUtil.isNullOrEmpty(playlistDto.thumbUrl)) {
					ImageLoader.getInstance().displayImage(playlistDto.thumbUrl,
							imgAvatar, KunKunInfo.getInstance().getImageOptions());
				}

				// Type
				label_type.setText(StringUtil.getString(R.string.search_playlist));
				// Set name
				tvMovieName.setText(playlistDto.title);
			}
		}
		return convertView;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	/**
	 * Remove item from Adapter, both from the source list and the filtered list
	 */
	public void removeItem(BaseSearchDTO item) {
		// remove item in dataSource
		int size = dataSource.size();
		// Only the first equal item is removed from each list, and the loop stops at once, so the
		// shrinking size is never read again.
		for (int i = 0; i < size; i++) {
			if (dataSource.get(i).equals(item)) {
				dataSource.remove(i);
				break;
			}
		}

		// Views are not refreshed here; the change appears after the next notifyDataSetChanged.
		size = dataFilter.size();
		for (int i = 0; i < size; i++) {
			if (dataFilter.get(i).equals(item)) {
				dataFilter.remove(i);
				break;
			}
		}
	}

	/**
	 * The new list is kept by reference while dataFilter gets its element references copied in;
	 * passing null leaves dataFilter empty.
	 */
	public void setDataSource(List<BaseSearchDTO> data) {
		dataSource = data;
		dataFilter.clear();
		if (dataSource != null) {
			dataFilter.addAll(dataSource);
		}
	}

	public void setTextResult(TextView textResult) {
		this.textResult = textResult;
	}

}
