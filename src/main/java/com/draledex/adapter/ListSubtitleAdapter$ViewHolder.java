package com.draledex.adapter;

import com.draledex.utils.ui.TextViewLongClickable;

/**
 * Caches the subtitle TextView of one row, stored as the row view's tag.
 */
class ListSubtitleAdapter$ViewHolder {
	TextViewLongClickable textView;
	final ListSubtitleAdapter adapter;
	
	ListSubtitleAdapter$ViewHolder(ListSubtitleAdapter adapter) {
		this.adapter = adapter;
	}
}
