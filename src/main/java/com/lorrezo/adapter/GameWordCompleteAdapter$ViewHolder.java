/*
 * Caches a character cell's TextView in the cell view's tag.
 */
package com.lorrezo.adapter;

import android.widget.TextView;

class GameWordCompleteAdapter$ViewHolder {
    public TextView tvCharacter;
  }
