/*
 * Builds one TextView tab per adapter page inside a horizontal LinearLayout, and draws a thin
 * underline plus an indicator bar beneath them. setViewPager must come first. It registers a
 * scroll listener that records the page position and fraction, scrolls the strip and invalidates.
 * onDraw then reads those two fields to place the indicator between neighbouring tabs. The style
 * setters change fields and either redraw or restyle the existing tabs.
 */
package com.draledex.utils.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of text tabs, one per page title of a ViewPager. A tap on a tab selects its page, and an
 * indicator under the tabs follows the pager as it scrolls.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	/**
	 * Holds the tabs in page order, so child i is page i's tab.
	 */
	private final LinearLayout tabsContainer;
	private final Paint paint = new Paint();
	private ViewPager pager;
	/**
	 * Set by the scroll listener and by setViewPager and read by onDraw; the offset grows from 0
	 * toward 1 as the next page slides in.
	 */
	private int currentPosition;
	private float currentPositionOffset;

	private int indicatorColor = Color.DKGRAY;
	private int underlineColor = 0x1A000000;
	/**
	 * Heights are in pixels, not dp.
	 */
	private int indicatorHeight = 8;
	private int underlineHeight = 2;
	private int textColor = Color.DKGRAY;
	private boolean shouldExpand;
	private final int tabPadding;

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Stretches the container to the view's width when the tabs are narrower, which the
		// weighted tabs of shouldExpand need.
		setFillViewport(true);
		// Without this the scroll view skips onDraw and no indicator appears.
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);
		tabPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
				getResources().getDisplayMetrics());
		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
	}

	/**
	 * Builds the tabs from the pager's adapter, which must be set first.
	 */
	public void setViewPager(ViewPager viewPager) {
		pager = viewPager;
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				currentPosition = position;
				currentPositionOffset = positionOffset;
				View tab = tabsContainer.getChildAt(position);
				if (tab != null) {
					// Keeps the tab being left in view, scrolled by the same fraction: a tab at
					// 300 px that is 120 px wide, at offset 0.5, scrolls to 360.
					smoothScrollTo(tab.getLeft() + (int) (positionOffset * tab.getWidth()), 0);
				}
				invalidate();
			}
		});
		tabsContainer.removeAllViews();
		int count = pager.getAdapter().getCount();
		for (int i = 0; i < count; i++) {
			TextView tab = new TextView(getContext());
			tab.setText(pager.getAdapter().getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine();
			tab.setPadding(tabPadding, 0, tabPadding, 0);
			final int position = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(position);
				}
			});
			tabsContainer.addView(tab);
		}
		// Places the indicator under the shown page before any scroll event arrives.
		currentPosition = pager.getCurrentItem();
		currentPositionOffset = 0f;
		updateTabStyles();
	}

	private void updateTabStyles() {
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			TextView tab = (TextView) tabsContainer.getChildAt(i);
			tab.setTextColor(textColor);
			// Zero width with weight 1 splits the row evenly among the tabs; otherwise each tab is
			// as wide as its text.
			tab.setLayoutParams(shouldExpand
					? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
					: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// With no tabs there is nothing to underline or point at.
		if (tabsContainer.getChildCount() == 0) {
			return;
		}
		int height = getHeight();
		paint.setColor(underlineColor);
		canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, paint);

		// The indicator moves from the current tab toward the next as the pager scrolls.
		View currentTab = tabsContainer.getChildAt(currentPosition);
		float left = currentTab.getLeft();
		float right = currentTab.getRight();
		View nextTab = tabsContainer.getChildAt(currentPosition + 1);
		// Example: tab 1 spans 100 to 200 and tab 2 spans 200 to 340, so offset 0.5 gives an
		// indicator from 150 to 270.
		if (currentPositionOffset > 0f && nextTab != null) {
			left += currentPositionOffset * (nextTab.getLeft() - left);
			right += currentPositionOffset * (nextTab.getRight() - right);
		}
		paint.setColor(indicatorColor);
		canvas.drawRect(left, height - indicatorHeight, right, height, paint);
	}

	public void setIndicatorHeight(int indicatorHeightPx) {
		indicatorHeight = indicatorHeightPx;
		invalidate();
	}

	public void setUnderlineHeight(int underlineHeightPx) {
		underlineHeight = underlineHeightPx;
		invalidate();
	}

	@SuppressWarnings("deprecation")
	public void setIndicatorColorResource(int resId) {
		indicatorColor = getResources().getColor(resId);
		invalidate();
	}

	public void setShouldExpand(boolean shouldExpand) {
		this.shouldExpand = shouldExpand;
		updateTabStyles();
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
		updateTabStyles();
	}
}
