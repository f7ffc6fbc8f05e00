package com.draledex.view.cell;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draledex.common.KunKunInfo;
import com.draledex.common.OnCompositeControlListener;
import com.draledex.dto.VideoDTO;
import com.draledex.utils.KunKunUtils;
import com.draledex.utils.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Row view for one video: thumbnail, title, duration, view count and a colored level badge.
 */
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
    this.llItemView = ((RelativeLayout)((LayoutInflater)context.getSystemService("layout_inflater")).inflate(2131427405, this));

    this.ivAvatar = ((ImageView)this.llItemView.findViewById(2131296455));
    this.tvName = ((TextView)this.llItemView.findViewById(2131296536));
    this.tvItemCount = ((TextView)this.llItemView.findViewById(2131296453));
    this.tvLevel = ((TextView)this.llItemView.findViewById(2131296478));
    this.tvViewCount = ((TextView)this.llItemView.findViewById(2131296794));
  }

  public void setListener(OnCompositeControlListener listener)
  {
    this.playlistItemCellListener = listener;
  }

  public void updateData(VideoDTO video)
  {
    this.item = video;

    this.ivAvatar.setTag(null);
    this.ivAvatar.setImageResource(2131231021);
    // The thumbnail link is built from the video id, not from a stored URL.
    String thumbUrl = KunKunUtils.getLinkThumbYoutube(video.videoId);
    ImageLoader.getInstance().displayImage(thumbUrl, this.ivAvatar, KunKunInfo.getInstance().getImageOptions());
    if (!StringUtil.isNullOrEmpty(video.title))
    {
      this.tvName.setText(video.title);
      // The title is made visible again, because a recycled row may have hidden it for an earlier
      // item.
      this.tvName.setVisibility(0);
    }
    else
      this.tvName.setVisibility(8);
    if (!StringUtil.isNullOrEmpty(video.time))
    {
      this.tvItemCount.setText(video.time);
      this.tvItemCount.setVisibility(0);
    }
    else
      this.tvItemCount.setVisibility(8);
    if (!StringUtil.isNullOrEmpty(video.viewCount))
    {
      this.tvViewCount.setText(KunKunUtils.calculateViewCount(video.viewCount) + " " + getResources().getString(2131624284));
      this.tvViewCount.setVisibility(0);
    }
    else
      this.tvViewCount.setVisibility(8);
    // mutate() gives this row its own drawable state. Drawables loaded from the same resource
    // share state, so without it the color would change on every row.
    GradientDrawable levelBackground = (GradientDrawable)this.tvLevel.getBackground().mutate();
    levelBackground.setColor(getResources().getColor(2131099808));
    // Literal-first equals also handles a null level. Anything other than "1" or "2", null
    // included, gets the third style.
    if ("1".equals(video.level))
    {
      levelBackground.setColor(getResources().getColor(2131099808));
      this.tvLevel.setText(getResources().getString(2131623995));
    }
    else if ("2".equals(video.level))
    {
      levelBackground.setColor(getResources().getColor(2131099799));
      this.tvLevel.setText(getResources().getString(2131624114));
    }
    else
    {
      levelBackground.setColor(getResources().getColor(2131099815));
      this.tvLevel.setText(getResources().getString(2131623989));
    }
    // Redraws the background with the color just set.
    levelBackground.invalidateSelf();
  }

  public void updateDataNew(int position, VideoDTO video)
  {
    updateData(video);
    Drawable drawable = getContext().getResources().getDrawable(2131230997);
    // Only the first row gets the left icon. Other positions clear it, because rows are recycled.
    if (position == 0)
    {
      this.tvName.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
      return;
    }
    this.tvName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
  }
}
