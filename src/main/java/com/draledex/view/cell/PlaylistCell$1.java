package com.draledex.view.cell;

import android.view.View;

class PlaylistCell$1
  implements View.OnClickListener
{
  final PlaylistCell cell;

  PlaylistCell$1(PlaylistCell cell)
  {
    this.cell = cell;
  }

  @Override
  public void onClick(View view)
  {
    // Sends ADD_TO_FAVORITE (12) with the tapped view. The item is read at tap time, so it is
    // whatever the last updateData set.
    this.cell.playlistCellListener.onEvent(12, view, this.cell.item);
  }
}
