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
		// Scored words stay.
		if (text.startsWith("_")) {
			return;
		}
		// A number and a '.' mark a word that is already picked.
		int removed = pickNumber(text);
		if (removed > 0) {// if this text added
			text = text.substring(text.indexOf('.') + 1, text.length());	//cut "1." off the word
			adapter.selectedCount--;
			// later picks move down by one so the numbering stays unique
			for (int i = 0; i < adapter.listWords.size(); i++) {
				String word = adapter.listWords.get(i);
				int number = pickNumber(word);
				if (i != position && number > removed) {
					adapter.listWords.set(i, (number - 1) + word.substring(word.indexOf('.')));
				}
			}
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

	private static int pickNumber(String word) {
		int dot = word.indexOf('.');
		if (dot <= 0) {
			return -1;
		}
		try {
			return Integer.parseInt(word.substring(0, dot));
		} catch (NumberFormatException e) {
			return -1;
		}
	}
}
