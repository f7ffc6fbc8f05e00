package com.draledex.utils.ui;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.draledex.utils.KunKunLog;

/**
 * A LinearLayoutManager that survives a layout pass over a list changed without a matching
 * notify (RecyclerView's "Inconsistency detected"): the pass is logged and skipped.
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {

	public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
		super(context, orientation, reverseLayout);
	}

	@Override
	public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
		try {
			super.onLayoutChildren(recycler, state);
		} catch (IndexOutOfBoundsException e) {
			KunKunLog.e(KunKunLog.LOG_TAG, "onLayoutChildren " + e);
		}
	}
}
