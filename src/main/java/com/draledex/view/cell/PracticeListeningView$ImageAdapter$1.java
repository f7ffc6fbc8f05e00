package com.draledex.view.cell;

import android.view.View;

/**
 * Toggles a grid word between plain and picked ("n.word"), where n is the running pick count.
 */
class PracticeListeningView$ImageAdapter$1 implements View.OnClickListener
{
    final PracticeListeningView$ImageAdapter adapter;
    final int position;

    PracticeListeningView$ImageAdapter$1(PracticeListeningView$ImageAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        String word = this.adapter.listWords.get(this.position);
        if (word.contains(".")) {
            // Dropping two characters undoes a one-digit "n." prefix. Other picks keep their
            // numbers.
            word = word.substring(2, word.length());
            this.adapter.selectedCount--;
        }
        else {
            // At most numMaxBlank words can be picked at once.
            if (this.adapter.selectedCount >= this.adapter.parentView.numMaxBlank) {
                this.adapter.selectedCount = this.adapter.parentView.numMaxBlank;
                return;
            }
            this.adapter.selectedCount++;
            word = this.adapter.selectedCount + "." + word;
        }
        this.adapter.listWords.remove(this.position);
        this.adapter.listWords.add(this.position, word);

        this.adapter.notifyDataSetChanged();
    }
}
