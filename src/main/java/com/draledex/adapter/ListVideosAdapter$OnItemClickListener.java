package com.draledex.adapter;

import com.draledex.dto.VideoDTO;

/**
 * Receives the VideoDTO of a tapped video row.
 */
public abstract interface ListVideosAdapter$OnItemClickListener
{
	public abstract void onItemClick( VideoDTO videoDTO );
}
