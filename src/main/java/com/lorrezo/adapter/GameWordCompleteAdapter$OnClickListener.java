/*
 * Callback that receives the position of a tapped character cell.
 */
package com.lorrezo.adapter;

public interface GameWordCompleteAdapter$OnClickListener {
    public void onClickItem(int position);

  }
