/*
 * Lays out a flat list of game items two per row: row n shows items 2n and 2n+1, each styled by
 * whether it is a word and whether it is selected. A tap reports the flat item index to the
 * OnItemClickListener passed in. A long press toasts the item's word, which needs the context to
 * be an Activity. Selection state lives in the ItemGame objects, so the caller changes them and
 * then refreshes the adapter to move the highlight.
 */
package com.draledex.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.draledex.R;
import com.draledex.dto.ItemGame;
import com.draledex.utils.KunKunUtils;

import java.util.List;

public class GameAdapter extends ArrayAdapter<ItemGame> {

	static class ViewHolder {
		TextView firstText;
		TextView secondText;
	}

	Context			context;
	List<ItemGame>	itemGames;
	OnItemClickListener	listener;

	public GameAdapter(Context context, List<ItemGame> itemGames, OnItemClickListener listener) {
		super(context, R.layout.game_item);
		this.context = context;
		this.itemGames = itemGames;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		// Integer division pairs the items. With 7 items there are 3 rows, and the seventh item is
		// never shown.
		return itemGames.size() / 2;
	}

	public interface OnItemClickListener {
		void onItemClick(int position);
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new holder is built on every call, but it is replaced by the cached one when a view is
		// reused.
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.game_item, parent, false);
			holder.firstText = (TextView) convertView.findViewById(R.id.itemGameOne);
			holder.secondText = (TextView) convertView.findViewById(R.id.itemGameTwo);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// For example, row 2 reads items 4 and 5.
		ItemGame itemOne = itemGames.get(2 * position);
		ItemGame itemTwo = itemGames.get(2 * position + 1);
		holder.firstText.setText(itemOne.getWord());
		holder.secondText.setText(itemTwo.getWord());

		// Words are shown large and black, other items small and gray. Both branches set size and
		// color, so a reused view never keeps the previous row's style.
		if (itemOne.isWord) {
			holder.firstText.setTextSize(18f);
			holder.firstText.setTextColor(Color.BLACK);
		} else {
			holder.firstText.setTextSize(12f);
			holder.firstText.setTextColor(Color.GRAY);
		}

		if (itemTwo.isWord) {
			holder.secondText.setTextSize(18f);
			holder.secondText.setTextColor(Color.BLACK);
		} else {
			holder.secondText.setTextSize(12f);
			holder.secondText.setTextColor(Color.GRAY);
		}

		// Selected items get the clicked background. The else branch resets it for reused views.
		if (itemOne.isSelected()) {
			holder.firstText.setBackgroundResource(R.drawable.state_item_game_click);
		} else {
			holder.firstText.setBackgroundResource(R.drawable.state_item_game);

		}

		if (itemTwo.isSelected()) {
			holder.secondText.setBackgroundResource(R.drawable.state_item_game_click);
		} else {
			holder.secondText.setBackgroundResource(R.drawable.state_item_game);

		}

		// Listeners are attached again on every bind so they capture this row's position, not the
		// position the view was first created for.
		holder.firstText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				listener.onItemClick(2 * position);
			}
		});
		holder.firstText.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				KunKunUtils.showToastMessage((Activity)context, itemGames.get(2 * position).getWord());
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});
		holder.secondText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				listener.onItemClick(2 * position + 1);
			}
		});
		holder.secondText.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				KunKunUtils.showToastMessage((Activity)context, itemGames.get(2*position+1).getWord());
				return false;
			}
		});
		return convertView;
	}

}
