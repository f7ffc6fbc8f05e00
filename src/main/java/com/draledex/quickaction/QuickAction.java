/*
 * Shows ActionItems as rows in a PopupWindow dropped below an anchor view. addActionItem keeps
 * actionItems and the TextView children of itemsLayout in step, so child i shows item i;
 * updateColors relies on that match when it paints selectedPosition. The popup's own dismiss event
 * is forwarded to dismissListener, so it fires both for outside touches and after a row click.
 */
package com.draledex.quickaction;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A popup list of ActionItems shown under an anchor view. A tap on a row closes the popup and
 * reports the row's position and action id. One row can be marked as the selected one.
 */
public class QuickAction {
	private static final int COLOR_TEXT = Color.DKGRAY;
	/**
	 * Text color of the selected row; every other row uses COLOR_TEXT.
	 */
	private static final int COLOR_SELECTED = 0xFF1E88E5;

	public interface OnActionItemClickListener {
		void onItemClick(QuickAction source, int pos, int actionId);
	}

	public interface OnDismissListener {
		void onDismiss();
	}

	private final Context context;
	private final PopupWindow popupWindow;
	private final LinearLayout itemsLayout;
	private final List<ActionItem> actionItems = new ArrayList<ActionItem>();
	private OnActionItemClickListener itemClickListener;
	private OnDismissListener dismissListener;
	/**
	 * -1 means no row is marked.
	 */
	private int selectedPosition = -1;

	/**
	 * orientation is kept for the callers' form; the rows are always listed vertically.
	 */
	public QuickAction(Context context, int orientation) {
		this.context = context;
		itemsLayout = new LinearLayout(context);
		itemsLayout.setOrientation(LinearLayout.VERTICAL);
		ScrollView scroller = new ScrollView(context);
		scroller.addView(itemsLayout);
		// The last argument makes the popup focusable, so it takes key input while shown.
		popupWindow = new PopupWindow(scroller, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// Together with setOutsideTouchable, a background lets a touch outside the popup close it.
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		popupWindow.setOutsideTouchable(true);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if (dismissListener != null) {
					dismissListener.onDismiss();
				}
			}
		});
	}

	public void addActionItem(ActionItem action) {
		// Taken before the add, so it is the new item's index: the first item gets 0.
		final int position = actionItems.size();
		actionItems.add(action);
		int padding = dp(12);
		TextView row = new TextView(context);
		row.setText(action.getTitle());
		row.setGravity(Gravity.CENTER_VERTICAL);
		// The right padding is doubled, leaving room after the title.
		row.setPadding(padding, padding, padding * 2, padding);
		row.setCompoundDrawablePadding(padding);
		row.setCompoundDrawablesWithIntrinsicBounds(action.getIcon(), null, null, null);
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemClickListener != null) {
					// The listener runs before the popup closes, so it sees the popup still open.
					itemClickListener.onItemClick(QuickAction.this, position,
							actionItems.get(position).getActionId());
				}
				// Closing also triggers the dismiss forwarding set up in the constructor.
				dismiss();
			}
		});
		itemsLayout.addView(row);
		// Recolors every row, so a selection set before the row existed still applies:
		// setColorSelected(2) and then a third addActionItem marks that third row.
		updateColors();
	}

	public ActionItem getActionItem(int index) {
		return actionItems.get(index);
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		itemClickListener = listener;
	}

	public void setOnDismissListener(OnDismissListener listener) {
		dismissListener = listener;
	}

	/**
	 * Marks the row at position as selected; a position outside the list marks none.
	 */
	public void setColorSelected(int position) {
		selectedPosition = position;
		updateColors();
	}

	/**
	 * Marks the first row whose title equals name; none if no title matches.
	 */
	public void setColorSelectedByName(String name) {
		selectedPosition = -1;
		for (int i = 0; i < actionItems.size(); i++) {
			// equals is case-sensitive, so "Red" does not match "red".
			if (actionItems.get(i).getTitle().equals(name)) {
				selectedPosition = i;
				break;
			}
		}
		updateColors();
	}

	private void updateColors() {
		// Every child is a TextView, as addActionItem adds nothing else.
		for (int i = 0; i < itemsLayout.getChildCount(); i++) {
			((TextView) itemsLayout.getChildAt(i)).setTextColor(
					i == selectedPosition ? COLOR_SELECTED : COLOR_TEXT);
		}
	}

	public void show(View anchor) {
		popupWindow.showAsDropDown(anchor);
	}

	public void dismiss() {
		popupWindow.dismiss();
	}

	/**
	 * Converts dp to pixels and truncates: 12 dp on a density of 2.0 gives 24 px.
	 */
	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				context.getResources().getDisplayMetrics());
	}
}
