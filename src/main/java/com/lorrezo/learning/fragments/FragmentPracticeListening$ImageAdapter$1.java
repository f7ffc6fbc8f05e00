/*
 * Handles a tap on one grid word: an unnumbered word is tagged with the lowest free number, which
 * ties it to the blank of that number, while a numbered word loses its tag. The adapter's count of
 * chosen words is kept in step and capped at the blank total.
 */
package com.lorrezo.learning.fragments;

import android.view.View;

class FragmentPracticeListening$ImageAdapter$1 implements View.OnClickListener {

    final FragmentPracticeListening$ImageAdapter adapter;
    final int position;

    FragmentPracticeListening$ImageAdapter$1(FragmentPracticeListening$ImageAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        String oldWord = adapter.listWords.get(position);
        String newWord = null;
        // A dot marks a chosen word, e.g. "2.dog"; dropping the first two characters gives back
        // "dog".
        if (oldWord.contains(".")) {
            newWord = oldWord.substring(2, oldWord.length());
            adapter.numChosen--;
        } else {
            // do not allow choosing more words than there are blanks
            if (adapter.numChosen >= adapter.listening.numMaxBlank) {
                adapter.numChosen = adapter.listening.numMaxBlank;
                return;
            }
            ++adapter.numChosen;
            int number = 1;
            // Picks the smallest number not yet in use, so with "1.cat" and "3.sun" already chosen
            // the next word becomes "2.dog".
            while (isNumberUsed(number)) {
                number++;
            }
            newWord = number + "." + oldWord;
        }
        adapter.listWords.remove(position);
        adapter.listWords.add(position, newWord);
        adapter.notifyDataSetChanged();
    }

    private boolean isNumberUsed(int number) {
        String prefix = number + ".";
        for (String word : adapter.listWords) {
            if (word.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }
}
