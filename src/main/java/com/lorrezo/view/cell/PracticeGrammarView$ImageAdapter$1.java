/*
 * Toggles one grid word when its button is tapped. A numbered entry such as "2.cat" goes back to
 * "cat" and frees its number. An unnumbered entry gets the smallest number not yet in use, unless
 * the blank count is already reached. The list is rewritten in place, and the adapter is then told
 * to redraw.
 */
package com.lorrezo.view.cell;

import android.view.View;

class PracticeGrammarView$ImageAdapter$1
    implements android.view.View.OnClickListener
{

    public void onClick(View v)
    {
        String voca = (String)adapter.listWords.get(position);
        if (voca.contains("."))
        {
            voca = voca.substring(2, voca.length());
            int i = adapter.numChosen;
            adapter.numChosen = i - 1;
        } else
        {
            // At the limit nothing in the list changes, and numChosen is clamped back to
            // numMaxBlank.
            if (adapter.numChosen >= adapter.view.numMaxBlank)
            {
                adapter.numChosen = adapter.view.numMaxBlank;
                return;
            }
            adapter.numChosen++;
            // With "1.am" and "3.dog" already taken, n stops at 2.
            int n = 1;
            while (isNumberUsed(n))
            {
                n++;
            }
            voca = (new StringBuilder()).append(n).append(".").append(voca).toString();
        }
        adapter.listWords.remove(position);
        adapter.listWords.add(position, voca);
        adapter.notifyDataSetChanged();
    }

    private boolean isNumberUsed(int n)
    {
        String prefix = n + ".";
        for (int k = 0; k < adapter.listWords.size(); k++)
        {
            if (((String)adapter.listWords.get(k)).startsWith(prefix))
            {
                return true;
            }
        }
        return false;
    }

    final PracticeGrammarView$ImageAdapter adapter;

    PracticeGrammarView$ImageAdapter$1(PracticeGrammarView$ImageAdapter imageAdapter, int i)
    {
        super();
        adapter = imageAdapter;
        this.position = i;
    }

    final int position;
}
