/*
 * Draws one video row in a playlist. It shows a thumbnail built from the video id, the title, the
 * duration in the item-count field and a formatted view count with a localised word. Each of these
 * is hidden when its value is null or empty. A level badge takes its background colour and label
 * from the level string. updateDataNew binds the row as updateData does and adds a "new" icon
 * beside the title of the first position only.
 */
package com.lorrezo.view.cell;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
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
import com.lorrezo.dto.VideoDTO;
import com.lorrezo.utils.KunKunUtils;
import com.lorrezo.utils.StringUtil;

public class PlaylistItemCell extends RelativeLayout {
	// add more action click at here
	public static final int VIEW_PLAIN_ROW_CLICK = 1;
	public static final int ON_ITEM_CLICK = 1;
	public static final int ADD_TO_FAVORITE = 3;

	protected OnCompositeControlListener listener;

	private RelativeLayout llItemView;

	private ImageView ivAvatar;
	private TextView tvName, tvItemCount, tvLevel, tvViewCount;
	private VideoDTO item = new VideoDTO();

	public PlaylistItemCell(Context context) {
		super(context);
		initView(context);
	}

	public PlaylistItemCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		llItemView = (RelativeLayout) inflater.inflate(R.layout.w_playlist_item_cell, this);
		this.ivAvatar = (ImageView) llItemView.findViewById(R.id.ivAvatar);
		this.tvName = (TextView) llItemView.findViewById(R.id.tvName);
		this.tvItemCount = (TextView) llItemView.findViewById(R.id.tvItemCount);
		this.tvLevel = (TextView) llItemView.findViewById(R.id.tvLevel);
		this.tvViewCount = (TextView) llItemView.findViewById(R.id.tvViewCount);

	}

	public void setListener(OnCompositeControlListener listener) {
		this.listener = listener;
	}

	public void updateData(final VideoDTO item) {
		this.item = item;
		ivAvatar.setTag(null);
		ivAvatar.setImageResource(R.drawable.ic_launcher);
		// The thumbnail URL is derived from the video id rather than taken from a stored URL
		// field.
		String linkThumb = KunKunUtils.getLinkThumbYoutube(item.videoId);
		ImageLoader.getInstance().displayImage(linkThumb, ivAvatar, KunKunInfo.getInstance().getImageOptions());

		if (!StringUtil.isNullOrEmpty(item.title)) {
			this.tvName.setText(item.title);
			tvName.setVisibility(View.VISIBLE);
		} else {
			tvName.setVisibility(View.GONE);
		}

		// The video's time string goes into the item-count view; the view is hidden when the time
		// is null or empty.
		if (!StringUtil.isNullOrEmpty(item.time)) {
			this.tvItemCount.setText(item.time);
			this.tvItemCount.setVisibility(View.VISIBLE);
		} else {
			this.tvItemCount.setVisibility(View.GONE);
		}

		if (!StringUtil.isNullOrEmpty(item.viewCount)) {
			// The raw count is formatted by calculateViewCount and followed by a space and the
			// localised "view" string.
			this.tvViewCount.setText(KunKunUtils.calculateViewCount(item.viewCount) + " " + getResources().getString(R.string.view));
			this.tvViewCount.setVisibility(View.VISIBLE);
		} else {
			this.tvViewCount.setVisibility(View.GONE);
		}

		// mutate gives this badge its own drawable state, so setting its colour does not tint
		// other views that share the same background resource. The background must be a
		// GradientDrawable, or the cast throws ClassCastException.
		GradientDrawable drawable = (GradientDrawable) tvLevel.getBackground().mutate();
		drawable.setColor(getResources().getColor(R.color.color_green_500));

		// Comparing from the literal side means a null level does not throw. Null, "3" or any
		// other value falls to the purple "advance" badge.
		if ("1".equals(item.level)) {
			drawable.setColor(getResources().getColor(R.color.color_green_500));
			tvLevel.setText(getResources().getString(R.string.beginner));
		} else if ("2".equals(item.level)) {
			drawable.setColor(getResources().getColor(R.color.color_blue_500));
			tvLevel.setText(getResources().getString(R.string.intermediate));
		} else {
			drawable.setColor(getResources().getColor(R.color.color_purple_400));
			tvLevel.setText(getResources().getString(R.string.advance));
		}

		// Asks the recoloured drawable to redraw.
		drawable.invalidateSelf();

	}

	/**
	 * Binds the item, then adds the ic_new icon left of the title at position 0. Other positions
	 * clear the compound drawables, so a reused row does not keep the icon.
	 */
	public void updateDataNew(int position, final VideoDTO item) {
		updateData(item);
		Drawable icNew = getContext().getResources().getDrawable(R.drawable.ic_new);
		if (position == 0) {
			tvName.setCompoundDrawablesWithIntrinsicBounds(icNew, null, null, null);
		} else {
			tvName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		}
	}

}
