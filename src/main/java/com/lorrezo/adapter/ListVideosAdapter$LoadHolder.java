/*
 * Holds a load-more row, which needs no data binding.
 */
package com.lorrezo.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class ListVideosAdapter$LoadHolder extends RecyclerView.ViewHolder {

	public ListVideosAdapter$LoadHolder(View itemView) {
		super(itemView);
	}
}
