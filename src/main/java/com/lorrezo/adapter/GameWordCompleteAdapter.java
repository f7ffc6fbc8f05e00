/*
 * Shows ItemWordSelect entries as character cells that can be tapped. The constructor casts its
 * context to the click listener. setItemWorSelects supplies the list and the sentence flag, which
 * sets the text size. Selected entries stay in place but are hidden, so later cells keep their
 * positions. setItemWorSelects does not call notifyDataSetChanged, so callers refresh the view
 * themselves.
 */
package com.lorrezo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorrezo.R;
import com.lorrezo.dto.ItemWordSelect;

import java.util.List;

public class GameWordCompleteAdapter extends BaseAdapter {
  private LayoutInflater mInflater;
  GameWordCompleteAdapter$OnClickListener listener;
  List<ItemWordSelect> items;
  private boolean isSentence;

  public GameWordCompleteAdapter(Context context) {
    // The context must implement GameWordCompleteAdapter$OnClickListener, or this cast throws
    // ClassCastException.
    listener = (GameWordCompleteAdapter$OnClickListener) context;
    mInflater = LayoutInflater.from(context);
  }

  @Override
  public int getCount() {
    // With no list set, the adapter shows zero cells.
    return items == null ? 0 : items.size();
  }

  @Override
  public Object getItem(int position) {
    return items.get(position);
  }

  @Override
  public long getItemId(int position) {
    return 0;
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    GameWordCompleteAdapter$ViewHolder holder = null;
    if (convertView == null) {
      convertView = mInflater.inflate(2131427408, null);
      holder = new GameWordCompleteAdapter$ViewHolder();
      holder.tvCharacter = (TextView) convertView.findViewById(R.id.tvCharacter);
      convertView.setTag(holder);
    } else {
      holder = (GameWordCompleteAdapter$ViewHolder) convertView.getTag();
    }
    // A view with no matching item is returned unbound.
    if (items != null && items.size() > position) {
      // INVISIBLE keeps the cell's space, unlike GONE, so selecting an item does not shift the
      // other cells.
      if (!items.get(position).isSelect()) {
        String word = items.get(position).getChar();
        // Sentence pieces use 15 sp text, and single characters use 25 sp.
        if (isSentence) {
          holder.tvCharacter.setTextSize(15);
        } else {
          holder.tvCharacter.setTextSize(25);
        }
        holder.tvCharacter.setText(word);
        holder.tvCharacter.setVisibility(View.VISIBLE);
      } else {
        holder.tvCharacter.setVisibility(View.INVISIBLE);
      }
      // The handler is replaced on every bind, so a recycled cell reports its current position.
      holder.tvCharacter.setOnClickListener(new GameWordCompleteAdapter$1(this, position));
    }
    return convertView;
  }

  public void setItemWorSelects(List<ItemWordSelect> items, boolean isTranslateSentence) {
    this.items = items;
    isSentence = isTranslateSentence;
  }
}
