package com.draledex.view.cell;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import java.util.List;

/**
 * Turns each grid word into a Button and reuses recycled buttons.
 */
public class ListeningGuessView$ImageAdapter extends BaseAdapter
{
  private Context context;
  /** Words picked so far; the next pick takes the next number. */
  protected int index;
  List<String> listWords;
  final ListeningGuessView guessView;

  public ListeningGuessView$ImageAdapter(ListeningGuessView view, Context context, List listWords)
  {
    this.guessView = view;
    this.context = context;
    this.listWords = listWords;
  }

  @Override
  public int getCount()
  {
    return this.listWords.size();
  }

  @Override
  public Object getItem(int position)
  {
    // Returns the host view's child at this position, not the word.
    return this.guessView.getChildAt(position);
  }

  @Override
  public long getItemId(int position)
  {
    return 0L;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    Button button;
    if (convertView == null)
      button = new Button(this.context);
    else
      button = (Button)convertView;
    String word = this.listWords.get(position);
    button.setText(word);
    // If "_" appears anywhere, the first character is dropped, whatever it is. This check comes
    // before ".", so a word with both takes this branch.
    if (word.contains("_"))
    {
      // Every branch sets a text color, so a reused button never keeps the previous word's color.
      button.setTextColor(Color.BLUE);
      button.setText(word.substring(1));
    }
    else if (word.contains("."))
      button.setTextColor(Color.RED);
    else
      button.setTextColor(Color.BLACK);
    // A new listener is attached on every bind.
    button.setOnClickListener(new ListeningGuessView$ImageAdapter$1(this, position));
    return button;
  }
}
