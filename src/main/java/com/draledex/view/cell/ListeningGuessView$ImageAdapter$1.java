package com.draledex.view.cell;

import android.view.View;

class ListeningGuessView$ImageAdapter$1
  implements View.OnClickListener
{
  final ListeningGuessView$ImageAdapter adapter;
  final int position;

  ListeningGuessView$ImageAdapter$1(ListeningGuessView$ImageAdapter adapter, int position)
  {
    this.adapter = adapter;
    this.position = position;
  }

  /**
   * A tap picks the word as the next answer ("2.cat", shown red) or puts a picked word back.
   * There are no more picks than blanks, and scored words stay.
   */
  @Override
  public void onClick(View view)
  {
    String word = this.adapter.listWords.get(this.position);
    if (word.startsWith("_"))
      return;
    if (word.matches("\\d+\\..*"))
    {
      int picked = Integer.parseInt(word.substring(0, word.indexOf('.')));
      this.adapter.listWords.set(this.position, word.substring(word.indexOf('.') + 1));
      for (int i = 0; i < this.adapter.listWords.size(); i++)
      {
        String other = this.adapter.listWords.get(i);
        if (!other.matches("\\d+\\..*"))
          continue;
        int number = Integer.parseInt(other.substring(0, other.indexOf('.')));
        if (number > picked)
          this.adapter.listWords.set(i, (number - 1) + "." + other.substring(other.indexOf('.') + 1));
      }
      this.adapter.index--;
    }
    else if (this.adapter.index < ListeningGuessView.getVocaFromText(this.adapter.guessView.lineSub.text).size())
    {
      this.adapter.index++;
      this.adapter.listWords.set(this.position, this.adapter.index + "." + word);
    }
    this.adapter.notifyDataSetChanged();
  }
}
