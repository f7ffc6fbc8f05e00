/*
 * A plain ListView that can be created from layout XML through its attribute constructor; it adds
 * no behavior.
 */
package com.draledex.sectionedlist;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The ListView that shows a SectionListAdapter.
 */
public class SectionListView extends ListView {

	public SectionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
