package com.lorrezo.adapter;

import com.lorrezo.dto.VideoDTO;

/**
 * Listener item list video
 */

public interface ListVideosAdapter$OnItemClickListener {
	/**
	 * Receives the VideoDTO at the clicked row's current position.
	 */
	void onItemClick(VideoDTO video);
}
