package com.draledex.view.cell;

import android.view.View;

/**
 * Toggles a grid word between plain and picked ("n.word"), where n is the lowest number that no
 * other pick holds. Scored words stay.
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
        if (word.startsWith("_")) {
            return;
        }
        if (pickNumber(word) > 0) {
            // Dropping the "n." prefix undoes the pick. Other picks keep their
            // numbers.
            word = word.substring(word.indexOf('.') + 1, word.length());
            this.adapter.selectedCount--;
        }
        else {
            // At most numMaxBlank words can be picked at once.
            if (this.adapter.selectedCount >= this.adapter.parentView.numMaxBlank) {
                this.adapter.selectedCount = this.adapter.parentView.numMaxBlank;
                return;
            }
            this.adapter.selectedCount++;
            int number = 1;
            while (isPickNumberUsed(number)) {
                number++;
            }
            word = number + "." + word;
        }
        this.adapter.listWords.remove(this.position);
        this.adapter.listWords.add(this.position, word);

        this.adapter.notifyDataSetChanged();
    }

    private static int pickNumber(String word) {
        if (!word.matches("\\d+\\..*")) {
            return 0;
        }
        return Integer.parseInt(word.substring(0, word.indexOf('.')));
    }

    private boolean isPickNumberUsed(int number) {
        for (String other : this.adapter.listWords) {
            if (pickNumber(other) == number) {
                return true;
            }
        }
        return false;
    }
}
