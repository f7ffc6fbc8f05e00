/*
 * Shows one playlist as a row: thumbnail, title, item count and view count, with the level label
 * hidden. updateData fills the views from a PlaylistDTO and keeps it as the current item.
 * setPlaylistCellType with 4 (TYPE_NORMAL_PLAYLIST) shows the like icon and wires it to
 * LikeClickListener, which sends event 12 (ADD_TO_FAVORITE) with that item to the listener.
 */
package com.draledex.view.cell;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draledex.R;
import com.draledex.common.KunKunInfo;
import com.draledex.common.OnCompositeControlListener;
import com.draledex.dto.PlaylistDTO;
import com.draledex.utils.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PlaylistCell extends RelativeLayout
{
  public static final int ADD_TO_FAVORITE = 12;
  public static final int ON_ITEM_CLICK = 11;
  public static final int TYPE_FAVORITE = 3;
  public static final int TYPE_NORMAL_PLAYLIST = 4;
  public static final int VIEW_PLAIN_ROW_CLICK = 1;
  private ImageView ibLike;
  private ImageView ivAvatar;
  private RelativeLayout llItemView;
  protected OnCompositeControlListener playlistCellListener;
  private TextView tvItemCount;
  private TextView tvLevel;
  private TextView tvName;
  private TextView tvViewCount;
  private int typeCell;
  PlaylistDTO item = new PlaylistDTO();

  public PlaylistCell(Context context)
  {
    super(context);
    initView(context);
  }

  public PlaylistCell(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    initView(context);
  }

  private void initView(Context context)
  {
    // Inflating with the cell as root returns the cell itself, so llItemView is this view and the
    // RelativeLayout cast holds.
    this.llItemView = ((RelativeLayout)((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.w_playlist_cell, this));
    this.ivAvatar = ((ImageView)this.llItemView.findViewById(R.id.ivAvatar));
    this.tvName = ((TextView)this.llItemView.findViewById(R.id.tvName));
    this.tvItemCount = ((TextView)this.llItemView.findViewById(R.id.tvItemCount));
    this.tvLevel = ((TextView)this.llItemView.findViewById(R.id.tvLevel));
    this.tvViewCount = ((TextView)this.llItemView.findViewById(R.id.tvViewCount));
    this.ibLike = ((ImageView)this.llItemView.findViewById(R.id.ibLike));
  }

  public void setListener(OnCompositeControlListener listener)
  {
    this.playlistCellListener = listener;
  }

  public void setPlaylistCellType(int type)
  {
    this.typeCell = type;
    // Other types leave the like icon's visibility and click handling as they were; nothing here
    // hides it again.
    if (this.typeCell == 4)
    {
      this.ibLike.setVisibility(View.VISIBLE);
      this.ibLike.setOnClickListener(new LikeClickListener(this));
    }
  }

  public void updateData(PlaylistDTO playlist)
  {
    this.item = playlist;
    // The launcher icon is set first so a reused row shows it, rather than the previous playlist's
    // thumbnail, until the loader delivers the new image.
    this.ivAvatar.setImageResource(R.drawable.ic_launcher);
    ImageLoader.getInstance().displayImage(playlist.thumbUrl, this.ivAvatar, KunKunInfo.getInstance().getImageOptions());
    // Empty fields are hidden with GONE, so they take no space in the row.
    this.tvName.setVisibility(View.VISIBLE);
    // Each view is made visible again before its check because a row hidden for one playlist may
    // be reused for another that has the field.
    if (!StringUtil.isNullOrEmpty(playlist.title))
      this.tvName.setText(playlist.title);
    else
      this.tvName.setVisibility(View.GONE);
    this.tvItemCount.setVisibility(View.VISIBLE);
    if (!StringUtil.isNullOrEmpty(playlist.itemCount))
      this.tvItemCount.setText(playlist.itemCount + " items");
    else
      this.tvItemCount.setVisibility(View.GONE);
    this.tvViewCount.setVisibility(View.VISIBLE);
    if (!StringUtil.isNullOrEmpty(playlist.viewCount))
      this.tvViewCount.setText(playlist.viewCount + " views");
    else
      this.tvViewCount.setVisibility(View.GONE);
    this.tvLevel.setVisibility(View.GONE);
  }

  static class LikeClickListener
    implements View.OnClickListener
  {
    final PlaylistCell cell;

    LikeClickListener(PlaylistCell cell)
    {
      this.cell = cell;
    }

    @Override
    public void onClick(View view)
    {
      // item is read at click time, so the event carries whichever playlist the last updateData
      // bound. The listener must be set before the icon is tapped.
      this.cell.playlistCellListener.onEvent(12, view, this.cell.item);
    }
  }
}
