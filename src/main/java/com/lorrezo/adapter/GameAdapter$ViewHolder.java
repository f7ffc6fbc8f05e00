/*
 * Caches a game row's two word TextViews in the row's tag.
 */
package com.lorrezo.adapter;

import android.widget.TextView;

class GameAdapter$ViewHolder {
    TextView left;
    TextView right;
  }
