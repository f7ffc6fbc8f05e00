/*
 * Keeps a full contact list (dataSource) and the subset being shown (dataFilter); getCount and
 * getItem read only dataFilter. getFilter lazily creates one ContactFilter bound to this adapter,
 * and that filter replaces dataFilter through setDataFilter whenever it publishes results.
 * dataSource starts null, so getUserById, getUserInSource, removeItem, updateDataSource and
 * setDefaultFull need it assigned before they are called.
 */
package com.lorrezo.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;

import com.lorrezo.dto.BaseSearchDTO;
import com.lorrezo.utils.KunKunUtils;

import java.util.ArrayList;
import java.util.List;

public class BaseContactAdapter extends BaseAdapter implements Filterable {
  protected EditText searchBox;
  protected List<BaseSearchDTO> dataSource = null;
  protected List<BaseSearchDTO> dataFilter = null;
  ContactFilter filter;
  protected boolean noLimitFilter = false;

  public BaseContactAdapter(EditText searchBox) {
    dataFilter = new ArrayList<BaseSearchDTO>();
    this.searchBox = searchBox;
  }

  public int getCount() {
    return dataFilter.size();
  }

  public List<BaseSearchDTO> getDataFilter() {
    return dataFilter;
  }

  public List<BaseSearchDTO> getDataSource() {
    return dataSource;
  }

  /**
   * One filter instance is created and then reused. noLimitFilter can only set its cap to −1 (no
   * limit); turning the flag back off does not restore the earlier cap.
   */
  public Filter getFilter() {
    if (filter == null) {
      filter = new ContactFilter(this);
    }

    if (noLimitFilter) {
      filter.setMaxItemFilter(-1);
    }
    return filter;
  }

  /**
   * This list is stored on the shared filter, so it stays in effect for later getFilter() calls.
   */
  public Filter getFilter(ArrayList<BaseSearchDTO> listFilter) {
    ContactFilter contactFilter = (ContactFilter) getFilter();
    contactFilter.setFilterList(listFilter);
    return contactFilter;
  }

  public Object getItem(int position) {
    // A position equal to the list size gives an empty string (and id −1 below) instead of
    // throwing; positions further past the end still throw.
    return (position == dataFilter.size()) ? "" : dataFilter.get(position);
  }

  public long getItemId(int position) {
    return (position == dataFilter.size()) ? -1 : 0;
  }

  public BaseSearchDTO getUserById(String userId) {
    int size = dataSource.size();

    for (int i = 0; i < size; i++) {
      BaseSearchDTO user = dataSource.get(i);
      // Matches on filterString and returns the first hit, or null when none matches.
      if (user.filterString.equals(userId)) {
        return user;
      }
    }
    return null;
  }

  public BaseSearchDTO getUserInSource(int pos) {
    // Only the upper bound is checked; a negative pos still throws.
    if (pos < dataSource.size()) {
      return dataSource.get(pos);
    }

    return null;
  }

  public View getView(int position, View convertView, ViewGroup parent) {
    return null;
  }

  public boolean isNoLimitFilter() {
    return noLimitFilter;
  }

  public void removeItem(BaseSearchDTO iteBaseSearchDTO) {
    int length = dataSource.size();

    // Only the first element equal to the argument is removed from each list. The break also stops
    // the index loop before it runs past the shortened list. Neither list change notifies the
    // view.
    for (int i = 0; i < length; i++) {
      if (dataSource.get(i).equals(iteBaseSearchDTO)) {
        dataSource.remove(i);
        break;
      }
    }

    length = dataFilter.size();
    for (int i = 0; i < length; i++) {
      if (dataFilter.get(i).equals(iteBaseSearchDTO)) {
        dataFilter.remove(i);
        break;
      }
    }
  }

  public void setDataFilter(ArrayList<BaseSearchDTO> filterDatas) {
    // A null argument is ignored, and the current subset stays.
    if (filterDatas != null) {
      dataFilter = filterDatas;
    }
  }

  public void setDefaultFull() {
    // Both fields then point at the same list, so a later change through one field also shows up
    // in the other.
    dataFilter = dataSource;
    notifyDataSetChanged();
  }

  public void setNoLimitFilter(boolean noLimitFilter) {
    this.noLimitFilter = noLimitFilter;
  }

  public void updateDataSource(BaseSearchDTO dto) {
    boolean value = false;
    // An entry is re-added only if an entry with the same filterString was found and removed; a
    // dto with no match leaves dataSource unchanged.
    for (int i = 0; i < dataSource.size(); i++) {
      if (dto.filterString.equals(dataSource.get(i).filterString)) {
        dataSource.remove(i);
        value = true;
        break;
      }
    }

    if (value) {
      KunKunUtils.addChatContactAlphabet(dataSource, dto);
    }
  }
}
