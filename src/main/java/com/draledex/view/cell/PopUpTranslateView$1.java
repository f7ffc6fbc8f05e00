package com.draledex.view.cell;

import android.view.View;

class PopUpTranslateView$1
  implements View.OnClickListener
{
  final PopUpTranslateView popUpView;

  PopUpTranslateView$1(PopUpTranslateView popUpView)
  {
    this.popUpView = popUpView;
  }

  @Override
  public void onClick(View view)
  {
    // llItemView is the popup itself, so this hides the whole popup before reporting 19.
    this.popUpView.llItemView.setVisibility(View.GONE);
    this.popUpView.subtitleListener.onActionClick(19, null);
  }
}
