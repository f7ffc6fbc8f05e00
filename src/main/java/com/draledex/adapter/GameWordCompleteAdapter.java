/*
 * Shows one cell per ItemWordSelect for a word-completion game. The caller supplies the items
 * through setItemWorSelects, along with a flag that picks a smaller text size for sentence pieces.
 * Selected items are hidden but keep their space. Taps report the position to an OnClickListener,
 * which the constructor takes from the context itself.
 */
package com.draledex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.draledex.R;
import com.draledex.dto.ItemWordSelect;

import java.util.List;

public class GameWordCompleteAdapter extends BaseAdapter {
	static class ViewHolder {
		public TextView tvCharacter;
	}

	private LayoutInflater	mInflater;
	OnClickListener			listener;
	List<ItemWordSelect>	wordSelects;
	private boolean isSentence;

	public interface OnClickListener {
		void onClickItem(int position);
	}

	public GameWordCompleteAdapter(Context context) {
		// The context must implement OnClickListener, or this cast throws ClassCastException.
		listener = (OnClickListener) context;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Does not call notifyDataSetChanged, so the caller must refresh the adapter after swapping
	 * data.
	 */
	public void setItemWorSelects(List<ItemWordSelect> wordSelects,boolean isSentence) {
		this.wordSelects = wordSelects;
		this.isSentence = isSentence;
	}

	@Override
	public int getCount() {
		// Before any data is set, the adapter is empty.
		if (wordSelects == null)
			return 0;
		return wordSelects.size();
	}

	@Override
	public Object getItem(int arg0) {
		return wordSelects.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_word_game, null);
			holder = new ViewHolder();
			holder.tvCharacter = (TextView) convertView.findViewById(R.id.tvCharacter);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (wordSelects != null && wordSelects.size() > position) {

			if (wordSelects.get(position).isSelect()) {
				// INVISIBLE rather than GONE keeps the cell's size, so the remaining characters
				// don't shift.
				holder.tvCharacter.setVisibility(View.INVISIBLE);
			} else {
				String value = wordSelects.get(position).getChar();
				// Sentence pieces get 15 sp text and single characters get 25 sp.
				if(isSentence){
					holder.tvCharacter.setTextSize(15);
				}else {
					holder.tvCharacter.setTextSize(25);
				}
				holder.tvCharacter.setText(value);
				holder.tvCharacter.setVisibility(View.VISIBLE);
			}

			// Attached again on each bind to capture the current position. Hidden cells get a
			// listener too, but an invisible view receives no taps.
			holder.tvCharacter.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					listener.onClickItem(position);

				}
			});
		}
		return convertView;
	}

}
