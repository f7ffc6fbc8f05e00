/*
 * Click handler that tells the owning view's dialog listener code 13 for both arguments, with no
 * line id.
 */
package com.lorrezo.view.cell;

import android.view.View;

class PracticeGrammarView$3
    implements android.view.View.OnClickListener
{
    final PracticeGrammarView view;

    public void onClick(View v)
    {
        view.listener.onDialogListener(13, 13, null);
    }

    PracticeGrammarView$3(PracticeGrammarView practicegrammarview)
    {
        super();
        view = practicegrammarview;
    }
}
