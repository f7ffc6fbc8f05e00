package com.draledex.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Holder for the loading row, which binds no data.
 */
class ListVideosAdapter$LoadHolder extends RecyclerView.ViewHolder
{
	public ListVideosAdapter$LoadHolder(View itemView)
	{
		super(itemView);
	}
}
