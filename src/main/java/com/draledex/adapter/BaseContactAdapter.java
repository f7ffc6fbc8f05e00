/*
 * Keeps a full contact list (dataSource) and the subset currently shown (dataFilter), and hands
 * out one ContactFilter that replaces dataFilter with search results. getCount and getItem read
 * only dataFilter. Lookups, removal and re-sorting work on dataSource, which is null after
 * construction, so it must be assigned before those methods are called.
 */
package com.draledex.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;

import com.draledex.dto.BaseSearchDTO;
import com.draledex.utils.KunKunUtils;

import java.util.ArrayList;
import java.util.List;

public class BaseContactAdapter extends BaseAdapter implements Filterable {

	/**
	 * Null until assigned. getUserById, getUserInSource, removeItem, updateDataSource and
	 * setDefaultFull all read it.
	 */
	protected List<BaseSearchDTO> dataSource;
	protected List<BaseSearchDTO> dataFilter;
	protected EditText searchBox;

	ContactFilter contactFilter;
	protected boolean noLimitFilter;

	public BaseContactAdapter(EditText searchBox) {
		dataSource = null;
		dataFilter = null;
		noLimitFilter = false;
		// Starts as an empty list, so getCount returns 0 before any filtering.
		this.dataFilter = new ArrayList<>();
		this.searchBox = searchBox;
	}

	@Override
	public int getCount() {
		return dataFilter.size();
	}

	public List<BaseSearchDTO> getDataFilter() {
		return dataFilter;
	}

	public List<BaseSearchDTO> getDataSource() {
		return dataSource;
	}

	@Override
	public Filter getFilter() {
		// Created on first use and then reused, so an exclusion list or limit set on it carries
		// over between calls.
		if (contactFilter == null) {
			contactFilter = new ContactFilter(this);
		}
		if (noLimitFilter) {
			// A count of -1 is never reached, so the in-memory search runs to the end of the list.
			contactFilter.setMaxItemFilter(-1);
		}
		return contactFilter;
	}

	public Filter getFilter(ArrayList<BaseSearchDTO> filterList) {
		ContactFilter filter = (ContactFilter) getFilter();
		filter.setFilterList(filterList);
		return filter;
	}

	@Override
	public Object getItem(int position) {
		// A position one past the last item returns an empty string (and getItemId returns -1)
		// instead of throwing. This gives callers a slot after the real items.
		if (position == dataFilter.size()) {
			return "";
		}
		return dataFilter.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position == dataFilter.size() ? -1 : 0;
	}

	/**
	 * Matches on filterString and returns the first hit, or null if nothing matches.
	 */
	public BaseSearchDTO getUserById(String filterString) {
		for (BaseSearchDTO searchDTO : dataSource) {
			if (searchDTO.filterString.equals(filterString)) {
				return searchDTO;
			}
		}

		return null;
	}

	/**
	 * Returns null for an index past the end. A negative index is not checked.
	 */
	public BaseSearchDTO getUserInSource(int index) {
		if (index < dataSource.size()) {
			return dataSource.get(index);
		}

		return null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}

	public boolean isNoLimitFilter() {
		return noLimitFilter;
	}

	/**
	 * Removes only the first equal entry from each list, comparing with equals.
	 */
	public void removeItem(BaseSearchDTO selectedItem) {
		int leng = dataSource.size();
		for (int i = 0; i < leng; i++) {
			if (dataSource.get(i).equals(selectedItem)) {
				dataSource.remove(i);
				break;
			}
		}

		int lengFilter = dataFilter.size();
		for (int i = 0; i < lengFilter; i++) {
			if (dataFilter.get(i).equals(selectedItem)) {
				dataFilter.remove(i);
				break;
			}
		}
	}

	public void setDataFilter(ArrayList<BaseSearchDTO> dataArr) {
		// A null argument is ignored, and the previous list stays shown.
		if (dataArr != null) {
			dataFilter = dataArr;
		}
	}

	public void setDefaultFull() {
		// Shares the list object instead of copying it, so later changes to one list show in the
		// other.
		dataFilter = dataSource;
		notifyDataSetChanged();
	}

	public void setNoLimitFilter(boolean noLimitFilter) {
		this.noLimitFilter = noLimitFilter;
	}

	/**
	 * Only a user already present, matched by filterString, is taken out and reinserted through
	 * addChatContactAlphabet so it lands in sorted order. An unknown user is not added.
	 */
	public void updateDataSource(BaseSearchDTO user) {
		boolean isExist = false;
		for (int i = 0; i < dataSource.size(); i++) {
			if (user.filterString.equals(dataSource.get(i).filterString)) {
				isExist = true;// remove to resort.
				dataSource.remove(i);
				break;
			}
		}
		if (isExist) {
			KunKunUtils.addChatContactAlphabet(dataSource, user);
		}
	}
}
