/*
 * Shows a flat list of ItemGame as rows of two cells, where row n holds items 2n and 2n + 1.
 * getView binds each pair's words, sets size and color from isWord, and sets the background from
 * the selection state. It then attaches click and long-click handlers that map the row back to the
 * flat index. The counts and bound items come from itemGames, not from ArrayAdapter's own storage.
 */
package com.lorrezo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lorrezo.R;
import com.lorrezo.dto.ItemGame;

import java.util.List;

public class GameAdapter extends ArrayAdapter<ItemGame> {
  Context context;
  List<ItemGame> itemGames;
  GameAdapter$OnItemClickListener itemClickListener;

  public GameAdapter(Context context, List<ItemGame> itemGames, GameAdapter$OnItemClickListener tempClickListener) {
    // Only the layout goes to the superclass; the list is kept in itemGames.
    super(context, 2131427409);
    this.context = context;
    this.itemGames = itemGames;
    this.itemClickListener = tempClickListener;
  }

  @Override
  public int getCount() {
    // Integer division pairs the items, so 7 items give 3 rows and the seventh item is never
    // shown.
    return itemGames.size() / 2;
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    View itemView;
    // This holder is used only when a view is inflated; a recycled view replaces it with the
    // holder from its tag.
    GameAdapter$ViewHolder holder = new GameAdapter$ViewHolder();
    if (convertView == null) {
      LayoutInflater inflater =
          (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      itemView = inflater.inflate(2131427409, parent, false);
      holder.left = (TextView) itemView.findViewById(R.id.word1);
      holder.right = (TextView) itemView.findViewById(R.id.word2);
      itemView.setTag(holder);
    } else {
      itemView = convertView;
      holder = (GameAdapter$ViewHolder) itemView.getTag();
    }

    ItemGame item1 = itemGames.get(position * 2);
    ItemGame item2 = itemGames.get(position * 2 + 1);
    holder.left.setText(item1.getWord());
    holder.right.setText(item2.getWord());

    // Each branch sets both size and color, so a recycled cell keeps no earlier styling: words get
    // 18 sp black text, other items 12 sp gray.
    if (item1.isWord) {
      holder.left.setTextSize(18);
      holder.left.setTextColor(Color.BLACK);
    } else {
      holder.left.setTextSize(12);
      holder.left.setTextColor(Color.GRAY);
    }

    if (item2.isWord) {
      holder.right.setTextSize(18);
      holder.right.setTextColor(Color.BLACK);
    } else {
      holder.right.setTextSize(12);
      holder.right.setTextColor(Color.GRAY);
    }

    // Both background states are set explicitly for the same reason, so a recycled cell shows the
    // current selection.
    if (item1.isSelected()) {
      holder.left.setBackgroundResource(2131230831);
    } else {
      holder.left.setBackgroundResource(2131230830);
    }

    if (item2.isSelected()) {
      holder.right.setBackgroundResource(2131230831);
    } else {
      holder.right.setBackgroundResource(2131230830);
    }

    // New handlers are attached on every bind and capture the current position, so a recycled cell
    // reports its new row.
    holder.left.setOnClickListener(new GameAdapter$1(this, position));

    holder.left.setOnLongClickListener(new GameAdapter$2(this, position));

    holder.right.setOnClickListener(new GameAdapter$3(this, position));

    holder.right.setOnLongClickListener(new GameAdapter$4(this, position));

    return itemView;
  }

}
