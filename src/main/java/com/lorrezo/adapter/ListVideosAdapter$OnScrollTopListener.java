package com.lorrezo.adapter;

/**
 * Listener told whether the list video is at its top
 */
public interface ListVideosAdapter$OnScrollTopListener {
	/**
	 * isTop is true while position 0 or 1 is being bound.
	 */
	void onScrollToTop(boolean isTop);
}
