package com.draledex.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.draledex.dto.VideoDTO;

/**
 * Looks up the item by the holder's current adapter position, so the click follows inserts and
 * removals made after binding. itemClickListener must be set.
 */
class ListVideosAdapter$1 implements View.OnClickListener {
	final ListVideosAdapter adapter;
	final RecyclerView.ViewHolder holder;
	
	ListVideosAdapter$1(ListVideosAdapter adapter, RecyclerView.ViewHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}
	
	@Override
	public void onClick(View v) {
	
		int position = this.holder.getAdapterPosition();
		if (position == RecyclerView.NO_POSITION) {
			return;
		}
		this.adapter.itemClickListener
			.onItemClick( (VideoDTO) this.adapter.listVideos.get(position) );
	}
}
