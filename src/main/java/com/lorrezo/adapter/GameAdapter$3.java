/*
 * Click handler for a row's right cell: it reports the flat index 2 × position + 1 to the
 * listener, e.g. row 3 gives item 7.
 */
package com.lorrezo.adapter;

import android.view.View;

class GameAdapter$3 implements View.OnClickListener {
    final GameAdapter owner;
    final int position;

    GameAdapter$3(GameAdapter gameAdapter, int i) {
      this.owner = gameAdapter;
      this.position = i;
    }

    @Override
    public void onClick(View v) {
      this.owner.itemClickListener.onItemClick((2 * this.position) + 1);
    }
  }
