/*
 * Click handler for one character cell: it passes the cell's position to the adapter's listener,
 * which is the context given to the adapter.
 */
package com.lorrezo.adapter;

import android.view.View;

class GameWordCompleteAdapter$1 implements View.OnClickListener {
    final GameWordCompleteAdapter owner;
    final int position;

    GameWordCompleteAdapter$1(GameWordCompleteAdapter gameWordCompleteAdapter, int i) {
      this.owner = gameWordCompleteAdapter;
      this.position = i;
    }

    @Override
    public void onClick(View v) {
      this.owner.listener.onClickItem(this.position);
    }
  }
