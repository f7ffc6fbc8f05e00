package com.draledex.view.cell;

import android.view.View;

class PopUpTranslateView$2
  implements View.OnClickListener
{
  final PopUpTranslateView popUpView;

  PopUpTranslateView$2(PopUpTranslateView popUpView)
  {
    this.popUpView = popUpView;
  }

  @Override
  public void onClick(View view)
  {
    // Hides the view that was clicked and reports 19, the same as the close button.
    view.setVisibility(View.GONE);
    this.popUpView.subtitleListener.onActionClick(19, null);
  }
}
