/*
 * Holds the title TextView that ActionsAdapter caches in each row's tag.
 */
package com.lorrezo.adapter;

import android.widget.TextView;

class ActionsAdapter$ViewHolder {
    TextView title;
  }
