/*
 * Supplies menu rows built from three resource arrays loaded once in the constructor: titles,
 * entry keys and icons, all read at the same position. getItemViewType maps each entry key to one
 * of three row kinds. getView inflates the matching layout only when no recycled view is passed,
 * and caches the title TextView in the view's tag for reuse. Site rows get a half-size icon to the
 * left of the title. The saying row shows a random quote in place of its title, picked again on
 * every bind.
 */
package com.lorrezo.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorrezo.constants.Quotes;
import com.lorrezo.utils.KunKunUtils;

import java.util.Random;

public class ActionsAdapter extends BaseAdapter {
  private static final int VIEW_TYPE_CATEGORY = 0;
  private static final int VIEW_TYPE_SAYING = 1;
  private static final int VIEW_TYPE_SITES = 2;
  private static final int VIEW_TYPE_PROFILE = 4;

  /**
   * Must cover every value getItemViewType returns (0, 1 and 2), because a list view needs each
   * view type to be below this count.
   */
  private static final int VIEW_TYPES_COUNT = 3;

  private final LayoutInflater mInflater;
  private final Context context;
  private final String[] mTitles;
  private final String[] mUrls;
  private final TypedArray mIcons;

  private final Random random;

  public ActionsAdapter(Context context) {
    mInflater = LayoutInflater.from(context);
    this.context = context;

    final Resources res = context.getResources();
    // The three arrays are read at the same position, so titles and icons need at least as many
    // entries as mUrls.
    mTitles = res.getStringArray(2130903042);
    mUrls = res.getStringArray(2130903041);
    mIcons = res.obtainTypedArray(2130903040);

    random = new Random();
  }

  @Override
  public int getCount() {
    // The row count comes from mUrls alone.
    return mUrls.length;
  }

  /** {@inheritDoc} */
  @Override
  public String getItem(int position) {
    return mUrls[position];
  }

  /** {@inheritDoc} */
  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public int getItemViewType(int position) {
    // For example, "MyLearning" or "MoreInfo" gives the category type 0, "MySaying" gives 1, and
    // any other key gives the site type 2.
    String url = mUrls[position];
    if ("MyLearning".equals(url) || "MoreInfo".equals(url)) {
      return VIEW_TYPE_CATEGORY;
    } else if ("MySaying".equals(url)) {
      return VIEW_TYPE_SAYING;
    }

    return VIEW_TYPE_SITES;
  }

  /** {@inheritDoc} */
  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    int viewType = getItemViewType(position);
    ActionsAdapter$ViewHolder holder;

    // A recycled view always comes from a row of the same view type, so its layout and holder
    // already fit this row.
    if (convertView == null) {
      if (viewType == VIEW_TYPE_CATEGORY) {
        convertView = mInflater.inflate(2131427373, parent, false);
      } else if (viewType == VIEW_TYPE_SAYING) {
        convertView = mInflater.inflate(2131427455, parent, false);
      } else {
        convertView = mInflater.inflate(2131427358, parent, false);
      }
      holder = new ActionsAdapter$ViewHolder();
      holder.title = (TextView) convertView.findViewById(android.R.id.text1);

      // The typeface is set only when the view is created, and a recycled saying row keeps it.
      if (viewType == VIEW_TYPE_SAYING) {
        KunKunUtils.setTypeFace(context, holder.title);
      }

      convertView.setTag(holder);
    } else {
      holder = (ActionsAdapter$ViewHolder) convertView.getTag();
    }

    // Populate with text and compound drawable
    holder.title.setText(mTitles[position]);
    // setCompoundDrawables draws nothing without bounds, so bounds are set here at half the
    // intrinsic size, e.g. 96×96 becomes 48×48.
    if (viewType == VIEW_TYPE_SITES) {
      Drawable icon = mIcons.getDrawable(position);
      icon.setBounds(0, 0, icon.getIntrinsicWidth() / 2, icon.getIntrinsicHeight() / 2);
      holder.title.setCompoundDrawables(icon, null, null, null);
    } else if (viewType == VIEW_TYPE_SAYING) {
      // nextInt returns 0 to length − 1 and needs a non-empty quote array; the quote overwrites
      // the title set just above.
      int numQuote = random.nextInt(Quotes.STRING_QUOTES.length);
      holder.title.setText(Quotes.STRING_QUOTES[numQuote]);
    }

    return convertView;
  }

  /** {@inheritDoc} */
  @Override
  public int getViewTypeCount() {
    return VIEW_TYPES_COUNT;
  }
}
