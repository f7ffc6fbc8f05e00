/*
 * Builds the home action list from three resource arrays that line up by position: the URL tags
 * decide each row's kind and the row count, the titles give the text, and the icons decorate site
 * rows. getView asks getItemViewType for the row kind, inflates one of three layouts on first use
 * and caches the text view in a ViewHolder tag, then binds the text on every call. Saying rows
 * replace their title with a random quote on each bind, so their text changes as rows scroll back
 * into view.
 */
package com.draledex.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.draledex.R;
import com.draledex.constants.Quotes;
import com.draledex.utils.KunKunUtils;

import java.util.Random;

public class ActionsAdapter extends BaseAdapter {
    
    private static final int VIEW_TYPE_CATEGORY = 0;
    private static final int VIEW_TYPE_SAYING   = 1;
    private static final int VIEW_TYPE_SITES    = 2;
    private static final int VIEW_TYPE_PROFILE  = 4;
    
    /**
     * Covers the values getItemViewType returns (0, 1 and 2), so the list recycles a view only for
     * rows of the same kind.
     */
    private static final int VIEW_TYPES_COUNT = 3;

    private final LayoutInflater mInflater;
    private final String[] mTitles;
    private final String[] mUrls;
    private final Random random;
    /**
     * Read at the same positions as mTitles and mUrls, so all three arrays must line up entry by
     * entry.
     */
    private final TypedArray mIcons;
    private final Context context;

    static class ViewHolder {
        TextView title;
    }

    public ActionsAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        this.context = context;
        Resources res = context.getResources();
        mTitles = res.getStringArray(R.array.home_titles);
        mUrls = res.getStringArray(R.array.home_items);
        mIcons = res.obtainTypedArray(R.array.home_icons);
        random = new Random();
    }

    /**
     * The row count comes from the URL tag array alone, and titles and icons are read at the same
     * positions.
     */
    public int getCount() {
        return mUrls.length;
    }

    public String getItem(int position) {
        return mUrls[position];
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // The tag string from home_items picks the layout, not the title. For example "MoreInfo"
        // gives a category row, and any tag not named here falls through to a site row.
        String urlTag = mUrls[position];
        if ("MyLearning".equals(urlTag) || "MoreInfo".equals(urlTag)) {
            // case is category
            return VIEW_TYPE_CATEGORY;          
        } else if ("MySaying".equals(urlTag)) {
            // case random saying quote
            return VIEW_TYPE_SAYING;
        }
        // case site with icon
        return VIEW_TYPE_SITES; 
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
        View view;
        ViewHolder holder ;
        
        int typeView = getItemViewType(position);
        if (convertView == null) {
            if (typeView == VIEW_TYPE_CATEGORY) {
                view = mInflater.inflate(R.layout.quickaction, parent, false);
            } else if (typeView == VIEW_TYPE_SAYING) {
                view = mInflater.inflate(R.layout.quickaction_quote, parent, false);
            } else {
                view = mInflater.inflate(R.layout.quickaction_text_icon, parent, false);
            }

            holder = new ViewHolder();
            holder.title = (TextView) view.findViewById(android.R.id.text1);
            
            // The typeface is set once, at inflation. Views are recycled only among rows of the
            // same type, so a reused saying view still has it.
            if (typeView == VIEW_TYPE_SAYING) {
                KunKunUtils.setTypeFace(context, holder.title);
            }
            
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        // set title content
        holder.title.setText(mTitles[position]);

        // Category rows never set a compound drawable. This is fine because a site view is never
        // handed to them for reuse.
        if (typeView == VIEW_TYPE_SITES) {
            // show site icon at half size
            Drawable img = mIcons.getDrawable(position);
            // setCompoundDrawables draws with the drawable's own bounds, so halving them shrinks
            // the icon: a 96x96 icon is drawn at 48x48.
            img.setBounds(0, 0, img.getIntrinsicWidth() / 2, img.getIntrinsicHeight() / 2);
            holder.title.setCompoundDrawables(img, null, null, null);

        } else if (typeView == VIEW_TYPE_SAYING) {
            // Picks a new quote on each bind and overwrites the title that was just set.
            int index = random.nextInt(Quotes.STRING_QUOTES.length);
            holder.title.setText(Quotes.STRING_QUOTES[index]);
        }

        return view;
    }
    
    @Override
    public int getViewTypeCount() {
        return VIEW_TYPES_COUNT;
    }
}
