package com.draledex.adapter;

/**
 * Called when the last row binds. It is not called again until notifyDataChanged.
 */
public abstract interface ListVideosAdapter$OnLoadMoreListener
{
	public abstract void onLoadMore();
}
