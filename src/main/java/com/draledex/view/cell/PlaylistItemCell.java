/*
 * Shows one video as a row: a thumbnail built from its video id, title, duration, formatted view
 * count and a colored level badge. updateData binds a VideoDTO and hides each empty text field;
 * updateDataNew does the same and adds a "new" icon beside the title of the first row only.
 */
package com.draledex.view.cell;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draledex.R;
import com.draledex.common.KunKunInfo;
import com.draledex.common.OnCompositeControlListener;
import com.draledex.dto.VideoDTO;
import com.draledex.utils.KunKunUtils;
import com.draledex.utils.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PlaylistItemCell extends RelativeLayout
{
  public static final int ADD_TO_FAVORITE = 3;
  public static final int ON_ITEM_CLICK = 1;
  public static final int VIEW_PLAIN_ROW_CLICK = 1;
  private ImageView ivAvatar;
  private RelativeLayout llItemView;
  protected OnCompositeControlListener playlistItemCellListener;
  private TextView tvItemCount;
  private TextView tvLevel;
  private TextView tvName;
  private TextView tvViewCount;
  private VideoDTO item = new VideoDTO();

  public PlaylistItemCell(Context context)
  {
    super(context);

    initView(context);
  }

  public PlaylistItemCell(Context context, AttributeSet attrs)
  {
    super(context, attrs);

    initView(context);
  }

  private void initView(Context context)
  {
    this.llItemView = ((RelativeLayout)((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.w_playlist_item_cell, this));

    this.ivAvatar = ((ImageView)this.llItemView.findViewById(R.id.ivAvatar));
    this.tvName = ((TextView)this.llItemView.findViewById(R.id.tvName));
    this.tvItemCount = ((TextView)this.llItemView.findViewById(R.id.tvItemCount));
    this.tvLevel = ((TextView)this.llItemView.findViewById(R.id.tvLevel));
    this.tvViewCount = ((TextView)this.llItemView.findViewById(R.id.tvViewCount));
  }

  public void setListener(OnCompositeControlListener listener)
  {
    this.playlistItemCellListener = listener;
  }

  public void updateData(VideoDTO video)
  {
    this.item = video;

    // Clears any tag a previous bind left on the reused image view, then shows the launcher icon
    // until the loader delivers this video's thumbnail.
    this.ivAvatar.setTag(null);
    this.ivAvatar.setImageResource(R.drawable.ic_launcher);
    String thumbUrl = KunKunUtils.getLinkThumbYoutube(video.videoId);
    ImageLoader.getInstance().displayImage(thumbUrl, this.ivAvatar, KunKunInfo.getInstance().getImageOptions());
    // Each branch sets visibility both ways, so a recycled row hidden for a video without the
    // field reappears for one that has it.
    if (!StringUtil.isNullOrEmpty(video.title))
    {
      this.tvName.setText(video.title);
      this.tvName.setVisibility(View.VISIBLE);
    }
    else
      this.tvName.setVisibility(View.GONE);
    if (!StringUtil.isNullOrEmpty(video.time))
    {
      this.tvItemCount.setText(video.time);
      this.tvItemCount.setVisibility(View.VISIBLE);
    }
    else
      this.tvItemCount.setVisibility(View.GONE);
    if (!StringUtil.isNullOrEmpty(video.viewCount))
    {
      // The raw count is formatted by calculateViewCount and followed by the localized "view"
      // string.
      this.tvViewCount.setText(KunKunUtils.calculateViewCount(video.viewCount) + " " + getResources().getString(R.string.view));
      this.tvViewCount.setVisibility(View.VISIBLE);
    }
    else
      this.tvViewCount.setVisibility(View.GONE);
    // The badge background must be a GradientDrawable, or the cast fails. mutate gives this view
    // its own copy, so recoloring it does not change other views built from the same drawable
    // resource.
    GradientDrawable levelBackground = (GradientDrawable)this.tvLevel.getBackground().mutate();
    levelBackground.setColor(getResources().getColor(R.color.color_green_500));
    // Level "1" is beginner in green, "2" intermediate in blue, and any other value, null
    // included, advanced in purple.
    if ("1".equals(video.level))
    {
      levelBackground.setColor(getResources().getColor(R.color.color_green_500));
      this.tvLevel.setText(getResources().getString(R.string.beginner));
    }
    else if ("2".equals(video.level))
    {
      levelBackground.setColor(getResources().getColor(R.color.color_blue_500));
      this.tvLevel.setText(getResources().getString(R.string.intermediate));
    }
    else
    {
      levelBackground.setColor(getResources().getColor(R.color.color_purple_400));
      this.tvLevel.setText(getResources().getString(R.string.advance));
    }
    // Asks the badge to redraw with its new color.
    levelBackground.invalidateSelf();
  }

  public void updateDataNew(int position, VideoDTO video)
  {
    updateData(video);
    Drawable drawable = getContext().getResources().getDrawable(R.drawable.ic_new);
    // Position 0 gets the icon at the title's start. Every other position clears it, which a
    // recycled row needs because it may have shown the icon for position 0.
    if (position == 0)
    {
      this.tvName.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
      return;
    }
    this.tvName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
  }
}
