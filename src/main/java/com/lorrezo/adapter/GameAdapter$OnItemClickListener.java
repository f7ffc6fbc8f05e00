/*
 * Callback that receives the flat item index of a tapped cell, not the row position.
 */
package com.lorrezo.adapter;

public interface GameAdapter$OnItemClickListener {

    void onItemClick(int position);
  }
