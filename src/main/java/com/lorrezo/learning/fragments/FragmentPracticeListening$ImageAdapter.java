/*
 * Turns the list of grid words into buttons and colors each by its state: a leading underscore
 * marks a word scored right, a dot marks a chosen word, and anything else is plain. The list is
 * shared with the click handler, which rewrites entries in place and counts choices in numChosen;
 * numChosen starts at zero for each new adapter.
 */
package com.lorrezo.learning.fragments;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import java.util.List;

class FragmentPracticeListening$ImageAdapter extends BaseAdapter {

    final FragmentPracticeListening listening;
    private Context context;
    List<String> listWords;
    protected int numChosen;

    public FragmentPracticeListening$ImageAdapter(FragmentPracticeListening listening, Context context, List listWords) {
        this.listening = listening;
        this.context = context;
        this.listWords = listWords;
    }

    @Override
    public int getCount() {
        return listWords.size();
    }

    @Override
    public Object getItem(int position) {
        return listWords.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Button button;
        if (convertView == null) {
            button = new Button(context);
        } else {
            button = (Button) convertView;
        }
        final String word = listWords.get(position);
        button.setText(word);
        // words marked as right answers
        if (word.contains("_")) {
            button.setTextColor(-16776961);
            // Drops the underscore so "_1.cat" shows as "1.cat".
            button.setText(word.substring(1));
        } else {
            int color = word.contains(".") ? -65536 : -16777216;
            button.setTextColor(color);
        }

        // A fresh listener is attached on every bind because a recycled button may now stand for a
        // different position.
        button.setOnClickListener(new FragmentPracticeListening$ImageAdapter$1(this, position));
        return button;
    }
}
