/*
 * A RadioGroup that, once inflated from XML, gives each child button a segment background, with
 * separate steps for the first, middle and last buttons.
 */
package com.draledex.utils.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioGroup;

import com.draledex.R;

public class SegmentedRadioGroup extends RadioGroup {
	
	public SegmentedRadioGroup(Context context) {
		super(context);
	}

	public SegmentedRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	private void changeButtonsImages() {
		int count = super.getChildCount();

		// With 3 children, index 0 is set first, the loop covers index 1, and index 2 comes last;
		// with no children, nothing is set.
		if (count > 1) {
			super.getChildAt(0).setBackgroundResource(R.drawable.segment_button);
			
			for (int i = 1; i < count - 1; i++) {
				super.getChildAt(i).setBackgroundResource(R.drawable.segment_button);	
			}
			
			super.getChildAt(count - 1).setBackgroundResource(R.drawable.segment_button);	
		} else if (count == 1) {
			super.getChildAt(0).setBackgroundResource(R.drawable.segment_button);
		}
	}

	@Override
	protected void onFinishInflate() {
		// This runs after the XML children exist; buttons added later in code get no background
		// here.
		super.onFinishInflate();		
		changeButtonsImages();
	}
}
