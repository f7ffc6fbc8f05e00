/*
 * Long-click handler for a row's right cell: it shows a toast with the word of item 2 × position +
 * 1. It casts the adapter's context to Activity, so that context must be an Activity.
 */
package com.lorrezo.adapter;

import android.app.Activity;
import android.view.View;

import com.lorrezo.dto.ItemGame;
import com.lorrezo.utils.KunKunUtils;

class GameAdapter$4 implements View.OnLongClickListener {
    final GameAdapter owner;
    final int position;

    GameAdapter$4(GameAdapter gameAdapter, int i) {
      this.owner = gameAdapter;
      this.position = i;
    }

    @Override
    public boolean onLongClick(View v) {
      // Returning false marks the long click as not consumed.
      KunKunUtils.showToastMessage((Activity) this.owner.context, ((ItemGame) owner.itemGames.get((2 * this.position) + 1)).getWord());
      return false;
    }
  }
