/*
 * Binds a list of subtitle lines to rows of a list view, one line per row, and styles the row at
 * the highlighted position differently from the rest. The hosting Context doubles as the action
 * listener, and each row's text view is wired to it so a tapped word is reported with the row
 * position and CLICK_WORD_FOR_TRANSLATE. Night mode and the highlighted position are adapter
 * state; changing either through its setter redraws all rows, and getView restyles every row it
 * binds from that state.
 */
package com.draledex.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.draledex.R;
import com.draledex.dto.TextTrackImpl;
import com.draledex.listener.OnSubtitleActionListener;
import com.draledex.utils.KunKunUtils;
import com.draledex.utils.ui.TextViewLongClickable;

import java.util.ArrayList;
import java.util.List;

public class ListSubtitleAdapter extends BaseAdapter {
    /**
     * Action codes passed between subtitle views and the listener; codes are compared by value, so
     * each must stay distinct, and 4 is already held by CLICK_WORD_FOR_TRANSLATE below.
     */
    public static final int ACTION_PRACTICE_LISTENING = 0;
    public static final int ACTION_RECORD_ONE_TRACK = 2;
    public static final int ACTION_TRANS_SENTENCE = 3;
    public static final int ACTION_SPEAK = 1;
    public static final int ACTION_STOP_ONE_TRACK = 5;
    public static final int ACTION_PLAY_ONE_TRACK = 6;
    public static final int ACTION_DELETE_ONE_TRACK = 7;
    public static final int ACTION_LISTEN_ONE_TRACK = 8;
    public static final int ACTION_DISMISS_POPUP = 10;
    public static final int ACTION_PRACTICE_RECORD = 11;
    public static final int ACTION_SHOW_LIST_SUB = 12;
    public static final int ACTION_SHOW_NOTE = 13;
    public static final int ACTION_LISTEN_ALL_FROM_CLICK = 14;
    public static final int ACTION_LISTEN_ONE_TRACK_AND_REPEAT = 15;
    public static final int ACTION_PAUSE_VIDEO = 16;
    public static final int ACTION_PLAY_VIDEO = 19;
    public static final int ON_TAB_WORD = 17;
    public static final int ON_PLAY_RECORD_COMPLETE = 18;

    /**
     * Holder of the row currently being bound; getView sets it before setStyleTextSub reads it, so
     * the two must run in that order on the UI thread.
     */
    ViewHolder viewHolder;
    // for click word -> translate
    public static final int CLICK_WORD_FOR_TRANSLATE = 4;

    private List<TextTrackImpl.Line> dataSource = new ArrayList<TextTrackImpl.Line>();
    private LayoutInflater mInflater;
    private Context context;
    private OnSubtitleActionListener listener;
    /**
     * Defaults to 0, so the first row is drawn highlighted until setPosHighlighted is called.
     */
    private int posHighlighted;
    /**
     * The initial true is replaced in the constructor by the stored preference.
     */
    private boolean isNightMode = true;
    private final String youtube_id;

    public ListSubtitleAdapter(Context context, String youtube_id,
                               List<TextTrackImpl.Line> data) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        // Throws ClassCastException unless the Context implements OnSubtitleActionListener.
        listener = (OnSubtitleActionListener) context;
        // The list is kept by reference, not copied, so destroy() empties the caller's list as
        // well.
        dataSource = data;
        this.youtube_id = youtube_id;

        // save and get value for night mode
        Boolean value = (Boolean) KunKunUtils.getValuePreference(
                "night_mode", false);
        isNightMode = value.booleanValue();
    }

    public void destroy() {
        dataSource.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataSource.size();
    }

    public boolean getIsNightMode() {
        return this.isNightMode;
    }

    @Override
    public Object getItem(int position) {
        return dataSource.get(position);
    }

    @Override
    public long getItemId(int position) {
        // All rows share id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Positions past the end return convertView unchanged, which may be null.
        if (position < dataSource.size()) {
            View rowView = convertView;
            if (rowView == null) {
                rowView = mInflater.inflate(R.layout.item_listview_subtitle, null);
                // A new row stores its holder as the view tag, so recycled rows skip the view
                // lookup and font setup.
                viewHolder = new ViewHolder(this);
                viewHolder.textView = (TextViewLongClickable) rowView.findViewById(R.id.item_text);
                KunKunUtils.setTypeFace(context, viewHolder.textView);

                rowView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) rowView.getTag();
            }

            TextTrackImpl.Line line = (TextTrackImpl.Line) getItem(position);

            // Setting for item Height
            ViewGroup.LayoutParams params = viewHolder.textView
                    .getLayoutParams();
            // Height is reapplied on every bind from the sub_item_height dimension, overriding the
            // layout's own value.
            params.height = context.getResources().getDimensionPixelSize(
                    R.dimen.sub_item_height);

            viewHolder.textView.setLayoutParams(params);

            setStyleTextSub(rowView, position);
            convertView = rowView;
        }

        return convertView;

    }

    private void setStyleTextSub(View rowView, int position) {
        if (isNightMode) {
            viewHolder.textView.setBackgroundColor(context.getResources()
                    .getColor(R.color.highlight_bg_night));
        } else {
            viewHolder.textView.setBackgroundColor(context.getResources()
                    .getColor(R.color.highlight_bg_default));
        }
        // Example: with posHighlighted 3 in night mode, row 3 is bold with text in the default
        // highlight colour, and every other row is normal gray on the night background.
        if (position == posHighlighted) {
            viewHolder.textView.setTypeface(null, Typeface.BOLD);
            if (isNightMode) {
                viewHolder.textView.setTextColor(context.getResources()
                        .getColor(R.color.highlight_bg_default));
            } else {
                viewHolder.textView.setTextColor(context.getResources()
                        .getColor(R.color.highlight_bg_night));
            }
        } else {
            viewHolder.textView.setTypeface(null, Typeface.NORMAL);
            viewHolder.textView.setTextColor(Color.GRAY);
        }

        TextTrackImpl.Line line = (TextTrackImpl.Line) getItem(position);
        // Rows whose text is null skip both the text and the word-tap setup.
        if (line.text != null) {
            // Text is trimmed before quotes are removed by KunKunUtils.removeQuotes.
            viewHolder.textView.setText(KunKunUtils.removeQuotes(line.text
                    .trim()));
            viewHolder.textView.initOnTabWord(position, listener,
                    CLICK_WORD_FOR_TRANSLATE);
        }
    }

    public void setIsNightMode(boolean mode) {
        isNightMode = mode;
        notifyDataSetChanged();
    }

    public void setPosHighlighted(int posHighlighted) {
        this.posHighlighted = posHighlighted;
        notifyDataSetChanged();
    }

    static class ViewHolder {
        TextViewLongClickable textView;
        final ListSubtitleAdapter adapter;

        ViewHolder(ListSubtitleAdapter adapter) {
            this.adapter = adapter;
        }
    }
}
