package com.lorrezo.adapter;

/**
 * Listener item load more list video
 */
public interface ListVideosAdapter$OnLoadMoreListener {
	/**
	 * Called when the last row is bound. It is not called again until notifyDataChanged.
	 */
	void onLoadMore();
}
