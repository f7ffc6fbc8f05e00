package com.draledex.view.cell;

import android.view.View;

class ListeningGuessView$ImageAdapter$1
  implements View.OnClickListener
{
  /**
   * A tap on a word button does nothing here.
   */
  final ListeningGuessView$ImageAdapter adapter;

  ListeningGuessView$ImageAdapter$1(ListeningGuessView$ImageAdapter adapter)
  {
    this.adapter = adapter;
  }

  @Override
  public void onClick(View view)
  {
  }
}
