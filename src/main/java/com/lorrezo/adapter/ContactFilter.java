/*
 * Filters contacts for a BaseContactAdapter. performFiltering takes the database path. Both search
 * paths trim the query and convert it with StringUtil into a lowercase form before matching.
 * publishResults hands the found list to the adapter through setDataFilter and refreshes it.
 * handleFilter does the same with a list of at most one item.
 */
package com.lorrezo.adapter;

import android.widget.Filter;

import com.lorrezo.common.KunKunInfo;
import com.lorrezo.dto.BaseSearchDTO;
import com.lorrezo.model.DatabaseHelper;
import com.lorrezo.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class ContactFilter extends Filter {
  private BaseContactAdapter adapter;
  private ArrayList<BaseSearchDTO> filterList;
  /**
   * Caps the in-memory result count; 10 by default, and −1 means no cap.
   */
  private int MAX_ITEM_FILTER = 10;

  public ContactFilter(BaseContactAdapter adapterOfLstFilter) {
    super();
    adapter = adapterOfLstFilter;
  }

  /**
   * Compares by filterString; with no filterList set, nothing counts as present.
   */
  private boolean existInList(BaseSearchDTO person) {
    if (filterList != null) {
      int length = filterList.size();
      for (int i = 0; i < length; i++) {
        if (filterList.get(i).filterString.equals(person.filterString)) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Query database for search
   *
   * @param constraint input search text
   * @return filtered results
   */
  private FilterResults getResultsByDatabase(CharSequence constraint) {
    FilterResults results = new FilterResults();
    ArrayList<BaseSearchDTO> filterResults = new ArrayList<BaseSearchDTO>();
    // A null or empty query gives an empty result list, not the full contact list.
    if (constraint != null && constraint.length() != 0) {
      String query = constraint.toString().trim();
      query = StringUtil.getEngStringFromUnicodeString(query).toLowerCase();
      // Filter runs performFiltering on a background thread, so this database query stays off the
      // main thread.
      DatabaseHelper dbHelper = DatabaseHelper.getInstance(KunKunInfo.getInstance().getAppContext());

      filterResults = dbHelper.getSearchData(query);

      results.count = filterResults.size();
      results.values = filterResults;
    } else {
      results.count = filterResults.size();
      results.values = filterResults;
    }
    return results;
  }

  /**
   * Search in local memory
   *
   * @param constraint input search text
   * @return filtered results
   */
  private FilterResults getResultsByMemory(CharSequence constraint) {
    FilterResults results = new FilterResults();
    ArrayList<BaseSearchDTO> filterResults = new ArrayList<BaseSearchDTO>();
    List<BaseSearchDTO> values = adapter.getDataSource();

    if (constraint != null && constraint.length() != 0) {
      String query = constraint.toString().trim();
      query = StringUtil.getEngStringFromUnicodeString(query).toLowerCase();

      int count = 0;

      int length = values.size();
      for (int i = 0; i < length; i++) {
        BaseSearchDTO searchDTO = values.get(i);
        // The condition reduces to filterList != null && existInList(searchDTO). Contacts already
        // in the filter list are skipped, e.g. with ["bao"] set, "bao" never appears in the
        // results.
        if (filterList != null
            && (filterList == null || (filterList != null && existInList(searchDTO)))) {
          continue;
        }

        if (matchesDto(query, searchDTO)) {
          filterResults.add(searchDTO);
          count++;
          // count rises by one per match and starts at 0, so a cap of −1 is never reached; with
          // the cap of 10 the loop stops at the tenth match.
          if (count == MAX_ITEM_FILTER && MAX_ITEM_FILTER != -1) {
            break;
          }
        }
      }
      results.count = filterResults.size();
      results.values = filterResults;
    } else {
      results.count = filterResults.size();
      results.values = filterResults;
    }

    return results;
  }

  protected boolean matchesDto(String constraint, BaseSearchDTO dto) {
    if (dto != null) {
      // The stored filterString is converted the same way as the query, so the two are compared in
      // the same form.
      String value = StringUtil.getEngStringFromUnicodeString(dto.filterString).trim()
          .toLowerCase(Locale.US);
      if (null != value && matchesText(value, constraint)) {
        return true;
      }
    }
    return false;
  }

  protected boolean matchesText(String fullText, String constraint) {
    // Dots in the query become commas, so a query "a.b" matches text containing "a,b".
    // Pattern.quote makes every other character literal, and the ".*" on each side turns matches()
    // into a substring test: "an" matches "hoang an".
    String escapedConstraint =
        constraint.contains(".") ? constraint.replace('.', ',') : constraint;
    StringBuilder sbQuery = new StringBuilder();
    sbQuery.append(".*");
    sbQuery.append(Pattern.quote(escapedConstraint));
    sbQuery.append(".*");
    return fullText.matches(sbQuery.toString());
  }

  protected boolean samePhoneNumber(String originalNumber, String comparedNumber) {
    // Both numbers go through the same StringUtil conversion before the equality check.
    String number1 = StringUtil.validateAndConverPhoneStringToHeader0109(comparedNumber);
    String number2 = StringUtil.validateAndConverPhoneStringToHeader0109(originalNumber);
    return number2.equals(number1);
  }

  public void handleFilter(BaseSearchDTO baseItem) {
    ArrayList<BaseSearchDTO> firstData = new ArrayList<BaseSearchDTO>();
    // A null item leaves the list empty, which clears the displayed results.
    if (baseItem != null) {
      firstData.add(baseItem);
    }
    adapter.setDataFilter(firstData);
    adapter.notifyDataSetChanged();
  }

  @Override
  protected FilterResults performFiltering(CharSequence constraint) {
    FilterResults results = new FilterResults();
    // Only the database search runs here; filterList and MAX_ITEM_FILTER do not affect this path.
    results = getResultsByDatabase(constraint);
    return results;
  }

  @Override
  protected void publishResults(CharSequence constraint, FilterResults results) {
    // Filter calls this on the UI thread. Both search paths store an ArrayList in values, which
    // makes the cast hold.
    if (results != null) {
      ArrayList<BaseSearchDTO> persons = (ArrayList<BaseSearchDTO>) results.values;
      adapter.setDataFilter(persons);
      adapter.notifyDataSetChanged();
    }
  }

  public void setFilterList(ArrayList<BaseSearchDTO> listFilter) {
    filterList = listFilter;
  }

  /**
   * Passing −1 removes the cap on in-memory results.
   */
  public void setMaxItemFilter(int i) {
    MAX_ITEM_FILTER = i;
  }

}
