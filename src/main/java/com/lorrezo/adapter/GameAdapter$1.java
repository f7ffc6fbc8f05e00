/*
 * Click handler for a row's left cell: it reports the flat item index 2 × position to the
 * adapter's listener.
 */
package com.lorrezo.adapter;

import android.view.View;

class GameAdapter$1 implements View.OnClickListener {
  final GameAdapter owner;
  final int position;

  GameAdapter$1(GameAdapter gameAdapter, int i) {
    this.owner = gameAdapter;
    this.position = i;
  }

  @Override
  public void onClick(View v) {
    this.owner.itemClickListener.onItemClick(2 * this.position);
  }
}
