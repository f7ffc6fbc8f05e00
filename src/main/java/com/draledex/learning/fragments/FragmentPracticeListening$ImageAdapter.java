package com.draledex.learning.fragments;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import java.util.List;

/*
 * Define class to present words into Grid view 
 */
class FragmentPracticeListening$ImageAdapter extends BaseAdapter {
	final FragmentPracticeListening listening;

	public FragmentPracticeListening$ImageAdapter(FragmentPracticeListening listening, Context c, List listWords) {
		this.listening = listening;
		this.context = c;
		this.listWords = listWords;
	}
    private Context context;
    
    List<String> listWords;
    
    protected int selectedCount;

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
    public View getView(final int position, View convertView, ViewGroup parent) {
        Button button;
        // Buttons are reused, so the text, colour and listener are all set again on every bind.
        if (convertView == null) {
        	button = new Button(context);
        } else {
        	button = (Button) convertView;
        }

        String text = listWords.get(position);
        button.setText(text);
        // This is tested first because checked entries also contain '.'. The "_" marks a word that
        // updateAnwser scored, and it is shown in blue without the prefix.
        if (text.contains("_")) {
        	button.setTextColor(Color.BLUE);
        	button.setText(text.substring(1));
        }
        else
        {
        	// Numbered (picked) words are shown in red, and unpicked ones in black.
        	int textColor = text.contains(".") ? Color.RED : Color.BLACK;
        	button.setTextColor(textColor);
        }
        
        // A fresh listener captures the current position, so a reused button acts on the item it
        // now shows.
        button.setOnClickListener(new FragmentPracticeListening$ImageAdapter$1(this, position));
        return button;
    }
}
