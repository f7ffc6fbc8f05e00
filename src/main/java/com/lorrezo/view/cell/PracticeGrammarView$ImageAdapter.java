/*
 * Supplies one Button per entry of listWords for the word grid, reading each entry's state from
 * its text. A leading "_" means scored, drawn blue without the "_"; a "." means picked and
 * numbered for a blank, drawn red; anything else is unpicked, drawn black. The list is shared with
 * the click handlers, which rewrite it and then call notifyDataSetChanged.
 */
package com.lorrezo.view.cell;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import java.util.List;

public class PracticeGrammarView$ImageAdapter extends BaseAdapter
{

    public int getCount()
    {
        return listWords.size();
    }

    public Object getItem(int position)
    {
        return view.getChildAt(position);
    }

    public long getItemId(int position)
    {
        return 0L;
    }

    public View getView(final int position, View convertView, ViewGroup parent)
    {
        Button btn;
        String voca;
        if (convertView == null)
            btn = new Button(context);
        else
            btn = (Button)convertView;
        voca = (String)listWords.get(position);
        btn.setText(voca);
        // Checked before "." because a scored entry such as "_1.cat" contains both.
        if (voca.contains("_"))
        {
            btn.setTextColor(Color.BLUE);
            btn.setText(voca.substring(1));
        } else
        if (voca.contains("."))
            btn.setTextColor(Color.RED);
        else
            btn.setTextColor(Color.BLACK);
        // A new listener is attached on every bind, so a recycled button acts on its current
        // position.
        btn.setOnClickListener(new PracticeGrammarView$ImageAdapter$1(this, position));
        return btn;
    }

    protected int numChosen;  // How many words chosen so far
    private Context context;
    List<String> listWords;
    final PracticeGrammarView view;

    public PracticeGrammarView$ImageAdapter(PracticeGrammarView view, Context c, List words)
    { 
        super();
        this.view = view;
        context = c;
        listWords = words;
    }
}
