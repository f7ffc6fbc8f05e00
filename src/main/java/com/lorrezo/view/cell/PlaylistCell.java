/*
 * Draws a playlist row: a thumbnail loaded asynchronously by Universal Image Loader, the title, an
 * item count and a view count, each hidden when its value is null or empty. The level label is
 * always hidden. setPlaylistCellType decides whether the like icon is shown. In the normal
 * playlist mode, tapping that icon sends ADD_TO_FAVORITE with the row's item to the composite
 * listener.
 */
package com.lorrezo.view.cell;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorrezo.R;
import com.lorrezo.common.KunKunInfo;
import com.lorrezo.common.OnCompositeControlListener;
import com.lorrezo.dto.PlaylistDTO;
import com.lorrezo.utils.StringUtil;

public class PlaylistCell extends RelativeLayout {
	// add more action click at here
	public static final int VIEW_PLAIN_ROW_CLICK = 1;
	/**
	 * Cell types accepted by setPlaylistCellType; only TYPE_NORMAL_PLAYLIST changes anything
	 * there.
	 */
	public static final int TYPE_FAVORITE = 3;
	public static final int TYPE_NORMAL_PLAYLIST = 4;
	public static final int ON_ITEM_CLICK = 11;
	/**
	 * Event code sent to onEvent when the like icon is tapped.
	 */
	public static final int ADD_TO_FAVORITE = 12;

	protected OnCompositeControlListener listener;
	private int typeCell; // 3: favorite 4: normal playlist
	private RelativeLayout llItemView;
	private ImageView ivAvatar, ibLike;
	private TextView tvName, tvItemCount, tvLevel, tvViewCount;

	/**
	 * Set by updateData; the like handler reads this field at tap time, so it reports the item
	 * bound most recently, not the one present when the handler was attached.
	 */
	PlaylistDTO item = new PlaylistDTO();

	public PlaylistCell(Context context) {
		super(context);
		initView(context);
	}

	public PlaylistCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		llItemView = (RelativeLayout) inflater.inflate(R.layout.w_playlist_cell, this);
		this.ivAvatar = (ImageView) llItemView.findViewById(R.id.ivAvatar);
		this.tvName = (TextView) llItemView.findViewById(R.id.tvName);
		this.tvItemCount = (TextView) llItemView.findViewById(R.id.tvItemCount);
		this.tvLevel = (TextView) llItemView.findViewById(R.id.tvLevel);
		this.tvViewCount = (TextView) llItemView.findViewById(R.id.tvViewCount);

		this.ibLike = (ImageView) llItemView.findViewById(R.id.ibLike);

	}

	public void setListener(OnCompositeControlListener listener) {
		this.listener = listener;
	}

	/**
	 * Any type other than TYPE_NORMAL_PLAYLIST leaves the icon's visibility and click handler as
	 * they were, so a cell set to normal earlier keeps both.
	 */
	public void setPlaylistCellType(int type) {
		this.typeCell = type;
		if (this.typeCell == TYPE_NORMAL_PLAYLIST) {
			ibLike.setVisibility(View.VISIBLE);
			ibLike.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Requires setListener to have been called before the tap.
					listener.onEvent(ADD_TO_FAVORITE, v, item);
				}
			});
		}
	}

	public void updateData(final PlaylistDTO item) {
		this.item = item;
		// Shows the placeholder first, so a reused row does not display the previous thumbnail
		// while the new one loads.
		ivAvatar.setImageResource(R.drawable.ic_launcher);
		ImageLoader.getInstance().displayImage(item.thumbUrl, ivAvatar, KunKunInfo.getInstance().getImageOptions());
		if (!StringUtil.isNullOrEmpty(item.title)) {
			this.tvName.setText(item.title);
			this.tvName.setVisibility(View.VISIBLE);
		} else {
			tvName.setVisibility(View.GONE);
		}

		if (!StringUtil.isNullOrEmpty(item.itemCount)) {
			// The count is a string that gets a suffix appended, so "25" is shown as "25 items".
			this.tvItemCount.setText(item.itemCount + " items");
			this.tvItemCount.setVisibility(View.VISIBLE);
		} else {
			this.tvItemCount.setVisibility(View.GONE);
		}

		if (!StringUtil.isNullOrEmpty(item.viewCount)) {
			this.tvViewCount.setText(item.viewCount + " views");
			this.tvViewCount.setVisibility(View.VISIBLE);
		} else {
			this.tvViewCount.setVisibility(View.GONE);
		}

		// The level label is hidden for every playlist.
		this.tvLevel.setVisibility(View.GONE);

	}
}
