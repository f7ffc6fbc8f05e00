/*
 * Flattens a wrapped adapter of SectionListItems into list rows with a header before each run of
 * one section. updateRows builds two parallel lists, rowPositions and rowSections, with one entry
 * per row; every other method maps a list row through them to the wrapped adapter. The map is
 * rebuilt whenever the wrapped adapter reports a change, before the change is passed on. For
 * clicks to be translated this adapter must also be the ListView's item click listener.
 */
package com.draledex.sectionedlist;

import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps an adapter of SectionListItems and puts a header row before each run of items with the
 * same section. Clicks on items reach the listener with the item's position in the wrapped
 * adapter; clicks on headers are dropped.
 */
public class SectionListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
	/**
	 * Headers take view type 0 and the wrapped types are shifted up by one.
	 */
	private static final int TYPE_HEADER = 0;

	private final LayoutInflater inflater;
	private final ListAdapter linkedAdapter;
	/**
	 * One entry per list row: the wrapped adapter's position, or -1 for a header.
	 */
	private final List<Integer> rowPositions = new ArrayList<Integer>();
	/**
	 * The section name of each row, headers included, in step with rowPositions.
	 */
	private final List<String> rowSections = new ArrayList<String>();
	private AdapterView.OnItemClickListener onItemClickListener;

	public SectionListAdapter(LayoutInflater inflater, ListAdapter linkedAdapter) {
		this.inflater = inflater;
		this.linkedAdapter = linkedAdapter;
		// Rows are rebuilt before notifying, so the list reads the new count and mapping.
		linkedAdapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				updateRows();
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				updateRows();
				notifyDataSetInvalidated();
			}
		});
		updateRows();
	}

	private void updateRows() {
		rowPositions.clear();
		rowSections.clear();
		String currentSection = null;
		for (int i = 0; i < linkedAdapter.getCount(); i++) {
			// Every wrapped item must be a SectionListItem, or the cast fails.
			String section = ((SectionListItem) linkedAdapter.getItem(i)).section;
			// Sections A, A, B give rowPositions [-1, 0, 1, -1, 2]. The first item always opens a
			// header, even when its section is null.
			if (i == 0 || !equalSections(section, currentSection)) {
				rowPositions.add(-1);
				rowSections.add(section);
				currentSection = section;
			}
			rowPositions.add(i);
			rowSections.add(section);
		}
	}

	private static boolean equalSections(String a, String b) {
		// Null-safe equality, so consecutive null sections form one run.
		return a == null ? b == null : a.equals(b);
	}

	private boolean isHeader(int position) {
		return rowPositions.get(position) < 0;
	}

	@Override
	public int getCount() {
		return rowPositions.size();
	}

	@Override
	public Object getItem(int position) {
		return isHeader(position) ? rowSections.get(position)
				: linkedAdapter.getItem(rowPositions.get(position));
	}

	@Override
	public long getItemId(int position) {
		// Ids are list rows, not the wrapped adapter's ids.
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// One extra type for the header rows.
		return linkedAdapter.getViewTypeCount() + 1;
	}

	@Override
	public int getItemViewType(int position) {
		if (isHeader(position)) {
			return TYPE_HEADER;
		}
		int type = linkedAdapter.getItemViewType(rowPositions.get(position));
		// Negative types, such as the one for views the list must not recycle, pass through
		// unchanged; wrapped type 0 becomes 1.
		return type < 0 ? type : type + 1;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		// Disabled headers take no clicks or selection.
		return !isHeader(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (!isHeader(position)) {
			return linkedAdapter.getView(rowPositions.get(position), convertView, parent);
		}
		// Recycled views of type 0 only come from this method, so the cast holds.
		TextView header = (TextView) convertView;
		if (header == null) {
			header = new TextView(inflater.getContext());
			int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
					inflater.getContext().getResources().getDisplayMetrics());
			header.setPadding(padding * 2, padding, padding, padding);
			header.setBackgroundColor(Color.LTGRAY);
			header.setTextColor(Color.BLACK);
		}
		// Set on every call because a recycled header still shows its old section.
		header.setText(rowSections.get(position));
		return header;
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		onItemClickListener = listener;
	}

	/**
	 * Takes a click at a list row and hands the listener the wrapped adapter's position.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions past the last row, which map to no data, are ignored along with headers.
		if (onItemClickListener != null && position < rowPositions.size() && !isHeader(position)) {
			int dataPosition = rowPositions.get(position);
			// The id passed on is the wrapped adapter's id for that data position.
			onItemClickListener.onItemClick(parent, view, dataPosition,
					linkedAdapter.getItemId(dataPosition));
		}
	}
}
