/*
 * Click handler that sends the current line's id to the owning view's dialog listener, with both
 * codes set to 0.
 */
package com.lorrezo.view.cell;

import android.view.View;

class PracticeGrammarView$1
    implements android.view.View.OnClickListener
{

    public void onClick(View v)
    {
        view.listener.onDialogListener(0, 0, view.lineSub.id);
    }

    PracticeGrammarView$1(PracticeGrammarView practicegrammarview)
    {
        super();
        view = practicegrammarview;
    }

    final PracticeGrammarView view;
}
