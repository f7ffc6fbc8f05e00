/*
 * Holds the owning subtitle adapter and the text view of one recycled subtitle row.
 */
package com.lorrezo.adapter;

import com.lorrezo.utils.ui.TextViewLongClickable;

class ListSubtitleAdapter$ViewHolder {

	final ListSubtitleAdapter adapter;

	ListSubtitleAdapter$ViewHolder(ListSubtitleAdapter subAdapter) {
		adapter = subAdapter;
	}

	TextViewLongClickable textView;
}
