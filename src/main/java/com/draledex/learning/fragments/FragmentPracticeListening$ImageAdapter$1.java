package com.draledex.learning.fragments;

import android.view.View;

class FragmentPracticeListening$ImageAdapter$1 implements View.OnClickListener {
	final FragmentPracticeListening$ImageAdapter adapter;

	FragmentPracticeListening$ImageAdapter$1(FragmentPracticeListening$ImageAdapter adapter, final int position) {
		this.adapter = adapter;
		this.position = position;
	}

	final int position;

	@Override
	public void onClick(View v) {
		String text = adapter.listWords.get(position);
		// A '.' marks a word that is already numbered. Cutting 2 characters assumes a one-digit
		// number.
		if (text.contains(".")) {// if this text added
			text = text.substring(2, text.length());	//cut "1." off the word
			adapter.selectedCount--;
		}
		else
		{				
			// The number of picks never exceeds the number of blanks, and extra taps are ignored.
			if (adapter.listening.numMaxBlank <= adapter.selectedCount) {
				adapter.selectedCount = adapter.listening.numMaxBlank;
				return;
			}
			// increase selected count
			adapter.selectedCount++;
			// add selected count at first of text
			text = adapter.selectedCount + "." + text;
		}
		
		// update value to gridview
		adapter.listWords.remove(position);
		adapter.listWords.add(position, text);
		// notify changed
		adapter.notifyDataSetChanged();
	}
}
