package com.draledex.view.cell;

import android.view.MotionEvent;
import android.view.View;

class PopUpTranslateView$3
  implements View.OnTouchListener
{
  final PopUpTranslateView popUpView;

  PopUpTranslateView$3(PopUpTranslateView popUpView)
  {
    this.popUpView = popUpView;
  }

  @Override
  public boolean onTouch(View view, MotionEvent event)
  {
    // Runs on every touch action and consumes it by returning true; only the first down closes the popup.
    if (event.getActionMasked() == MotionEvent.ACTION_DOWN)
    {
      view.setVisibility(View.GONE);
      this.popUpView.subtitleListener.onActionClick(19, null);
    }
    return true;
  }
}
