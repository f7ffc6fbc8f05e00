/*
 * Scores the learner's picks when the answer button is pressed. Each grid entry numbered like
 * "2.cat" earns a point if it equals the expected answer for that blank. A scoring entry is then
 * marked with a leading "_" so the adapter draws it blue. The sentence is then redrawn with
 * numbered answers in blue, and the point total is shown.
 */
package com.lorrezo.view.cell;

import android.graphics.Color;
import android.view.View;

import java.util.List;

class PracticeGrammarView$2
    implements android.view.View.OnClickListener
{

    public void onClick(View v)
    {
        // For "I [am] a [cat]" this is ["1.am", "2.cat"], so the entry "2.cat" scores but "1.cat"
        // does not.
        List<String> vocaChoose = PracticeGrammarView.getRightAnswers(view.lineSub.text);
        int numPoint = 0;
        for (int i = 0; i < view.adapter.listWords.size(); i++)
        {
            String voca = (String)view.adapter.listWords.get(i);
            // entries already marked right are compared without their marker
            if (voca.startsWith("_"))
                voca = voca.substring(1);
            if (vocaChoose.contains(voca))
            {
                numPoint++;
                view.adapter.listWords.remove(i);
                voca = "_" + voca;
                view.adapter.listWords.add(i, voca);
            }
        }

        view.adapter.notifyDataSetChanged();
        view.txtSub.setText(view.showAnswers(view.lineSub.text));
        PracticeGrammarView.showHighlightBlanks(view.txtSub, Color.BLUE);
        view.txtPoint.setText((new StringBuilder()).append("You got ").append(numPoint).append(numPoint <= 1 ? " point" : " points").toString());
        view.txtPoint.setVisibility(0);
    }

    PracticeGrammarView$2(PracticeGrammarView practicegrammarview)
    {
        super();
        view = practicegrammarview;
    }

    final PracticeGrammarView view;
}
