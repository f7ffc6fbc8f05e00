package com.draledex.view.cell;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import java.util.List;

/**
 * Word buttons for the grid. Entries are plain, picked as "n.word" (red), or "_n.word" after
 * scoring (blue, shown without the underscore).
 */
public class PracticeListeningView$ImageAdapter extends BaseAdapter {
    protected int selectedCount;
    final PracticeListeningView parentView;
    private Context context;
    List<String> listWords;

    /**
     * Keeps the caller's list. The click handler and updateAnwser edit it in place and then
     * notify.
     */
    public PracticeListeningView$ImageAdapter(PracticeListeningView view, Context c, List liswords) {
        this.parentView = view;
        this.context = c;
        this.listWords = liswords;
    }

    public int getCount() {
        return this.listWords.size();
    }

    public Object getItem(int position) {
        return this.parentView.getChildAt(position);
    }

    public long getItemId(int position) {
        return 0;
    }

    // create a Button for each word referenced by the Adapter
    public View getView(final int position, View convertView,
                        ViewGroup parent) {
        Button btnView;
        if (convertView == null) {
            // not recycled, create a new button
            btnView = new Button(this.context);
        } else {
            btnView = (Button) convertView;
        }

        String value = this.listWords.get(position);
        btnView.setText(value);

        // Checked before ".", since a scored entry also contains a dot.
        if (value.contains("_")) {
            btnView.setTextColor(Color.BLUE);
            btnView.setText(value.substring(1));
        } else {
            btnView.setTextColor(value.contains(".") ? Color.RED
                    : Color.BLACK);
        }

        // A new listener on each bind, so a recycled button acts on its current position.
        btnView.setOnClickListener(new PracticeListeningView$ImageAdapter$1(this,position));
        return btnView;
    }
}
