/*
 * Filters the contacts shown by a BaseContactAdapter. performFiltering normalizes the typed text
 * and asks DatabaseHelper for matches, then publishResults passes the list to the adapter's
 * setDataFilter and refreshes the adapter. Under the Filter contract the first runs on a worker
 * thread and the second on the UI thread. A separate in-memory path scans the adapter's dataSource
 * for substring matches, skips entries in an exclusion list and stops at a result cap.
 * handleFilter skips searching and shows one chosen contact.
 */
package com.draledex.adapter;

import android.widget.Filter;

import com.draledex.common.KunKunInfo;
import com.draledex.dto.BaseSearchDTO;
import com.draledex.model.DatabaseHelper;
import com.draledex.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class ContactFilter extends Filter {

	private BaseContactAdapter adapter;

	private ArrayList<BaseSearchDTO> filterList;
	/**
	 * Result cap for the in-memory search. setMaxItemFilter(-1) turns the cap off, because the
	 * running count never equals -1.
	 */
	private int MAX_ITEM_FILTER = 10;

	public ContactFilter(BaseContactAdapter adapter) {
		this.adapter = adapter;
	}

	/**
	 * Compares by filterString only, so a different object with the same key counts as present.
	 * When no list is set, nothing is excluded.
	 */
	private boolean existInList(BaseSearchDTO searchDTO) {
		boolean result = false;
		if (filterList != null) {
			int leng = filterList.size();
			for (int i = 0; i < leng; i++) {
				if (filterList.get(i).filterString.equals(searchDTO.filterString)) {
					result = true;
					break;
				}
			}
		}
		return result;
	}

	private FilterResults getResultsByDatabase(CharSequence constraint) {
		FilterResults filterResults = new FilterResults();

		ArrayList<BaseSearchDTO> lstResults = new ArrayList<BaseSearchDTO>();

		// Null or empty input returns an empty list without touching the database.
		if (constraint != null && constraint.length() != 0) {

			String prefixString;
			String str = constraint.toString().trim();
			// Converts the query with getEngStringFromUnicodeString and lowercases it, the same
			// steps matchesDto applies to stored names, so both sides are compared in one form.
			str = StringUtil.getEngStringFromUnicodeString(str).toLowerCase();
			prefixString = str;

			List<BaseSearchDTO> dataSource = null;
			DatabaseHelper databaseHelper = DatabaseHelper.getInstance(KunKunInfo.getInstance()
					.getAppContext());

			// get contact for filter with string filter
			dataSource = databaseHelper.getSearchData(prefixString);

			filterResults.count = dataSource.size();
			filterResults.values = dataSource;
		} else {
			filterResults.count = lstResults.size();
			filterResults.values = lstResults;
		}
		return filterResults;
	}

	private FilterResults getResultsByMemory(CharSequence constraint) {
		FilterResults filterResults = new FilterResults();

		ArrayList<BaseSearchDTO> tempDataArr = new ArrayList<BaseSearchDTO>();

		if (constraint != null && constraint.length() != 0) {
			String prefixString;
			String str = constraint.toString().trim();
			str = StringUtil.getEngStringFromUnicodeString(str).toLowerCase();
			prefixString = str;

			int leng0 = 0;
			List<BaseSearchDTO> dataSource = adapter.getDataSource();
			int leng = dataSource.size();

			// With the default cap of 10, the loop ends as soon as the tenth match is added, even
			// if more entries remain.
			for (int i = 0; i < leng; i++) {
				BaseSearchDTO userResult = dataSource.get(i);
				// skip items that are already in the filter list
				if (filterList == null || (filterList != null && !existInList(userResult))) {
					if (matchesDto(prefixString, userResult)) {
						tempDataArr.add(userResult);
						leng0++;
					} else {
						// Non-matches skip the cap check, so only added entries count toward the
						// cap.
						continue;
					}

					if (leng0 == MAX_ITEM_FILTER) {
						break;
					}
				}

			}
		}

		filterResults.count = tempDataArr.size();
		filterResults.values = tempDataArr;
		return filterResults;
	}

	protected boolean matchesDto(String prefixString, BaseSearchDTO userResult) {
		if (userResult != null) {
			String filterString = StringUtil.getEngStringFromUnicodeString(userResult.filterString)
					.trim().toLowerCase(Locale.US);
			// Passes the normalized name to matchesText, which accepts the query anywhere inside
			// it.
			if (filterString != null && matchesText(filterString, prefixString)) {
				return true;
			}
		}

		return false;
	}

	protected boolean matchesPhone(String prefixString, String tempNumber) {

		// Both numbers go through the same StringUtil conversion and must then be exactly equal
		// strings.
		String tempNumberConver = StringUtil.validateAndConverPhoneStringToHeader0109(tempNumber);
		String strText = StringUtil.validateAndConverPhoneStringToHeader0109(prefixString);

		return strText.equals(tempNumberConver);
	}

	protected boolean matchesText(String filterString, String prefixString) {
		String prefixStringWithSpacial = prefixString;
		// Dots in the query become commas before matching, so "a.b" searches for "a,b".
		if (prefixStringWithSpacial.contains(".")) {
			prefixStringWithSpacial = prefixStringWithSpacial.replace('.', ',');
		}


		// Pattern.quote makes the query literal, so characters such as "(" or "*" are not treated
		// as regex syntax. The surrounding ".*" turn the match into a contains test.
		return filterString.matches(".*" + Pattern.quote(prefixStringWithSpacial) + ".*");
	}

	/**
	 * Shows only the selected item, or an empty list when it is null, and refreshes the adapter
	 * directly without running a search.
	 */
	public void handleFilter(BaseSearchDTO selected) {

		ArrayList<BaseSearchDTO> arrList = new ArrayList<BaseSearchDTO>();

		if (selected != null) {
			arrList.add(selected);
		}
		adapter.setDataFilter(arrList);

		adapter.notifyDataSetChanged();

	}

	@Override
	protected FilterResults performFiltering(CharSequence constraint) {
		FilterResults result = new FilterResults();
		// Results come from the database query only.
		result = getResultsByDatabase(constraint);
		return result;
	}

	@Override
	protected void publishResults(CharSequence contraint, FilterResults results) {
		if (results != null) {
			// Cast to ArrayList because setDataFilter accepts only that type.
			ArrayList<BaseSearchDTO> tempDataArr = (ArrayList<BaseSearchDTO>) results.values;
			adapter.setDataFilter(tempDataArr);
			adapter.notifyDataSetChanged();
		}
	}

	public void setFilterList(ArrayList<BaseSearchDTO> filterList) {
		this.filterList = filterList;
	}

	public void setMaxItemFilter(int MAX_ITEM_FILTER) {
		this.MAX_ITEM_FILTER = MAX_ITEM_FILTER;
	}

}
