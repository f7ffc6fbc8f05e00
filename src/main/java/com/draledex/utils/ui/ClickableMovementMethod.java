/*
 * Finds the touched ClickableSpan from layout coordinates on down and again on up, and fires it
 * only when both events land on the same span. The single shared instance keeps the pressed span
 * and the down time between those events, so every TextView using it shares one gesture at a time.
 */
package com.draledex.utils.ui;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.BaseMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.TextView;

/**
 * Delivers taps on ClickableSpans without selecting or scrolling the text. A press held for the
 * long-press time on a LongClickableSpan calls its onLongClick instead.
 */
public class ClickableMovementMethod extends BaseMovementMethod {
	private static ClickableMovementMethod instance;

	private ClickableSpan pressedSpan;
	private long downTime;

	public static MovementMethod getInstance() {
		if (instance == null) {
			instance = new ClickableMovementMethod();
		}
		return instance;
	}

	@Override
	public boolean canSelectArbitrarily() {
		return false;
	}

	@Override
	public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			pressedSpan = findSpan(widget, buffer, event);
			downTime = event.getEventTime();
			// Claims the gesture only when a span is under the finger.
			return pressedSpan != null;
		}
		if (action == MotionEvent.ACTION_UP) {
			ClickableSpan span = findSpan(widget, buffer, event);
			// A drag from one span onto another, or a down that started off any span, clicks
			// nothing.
			boolean handled = span != null && span == pressedSpan;
			if (handled) {
				// Example: with a 500 ms timeout, an up 600 ms after down long-clicks a
				// LongClickableSpan; any other span still gets onClick.
				boolean isLongPress = event.getEventTime() - downTime >= ViewConfiguration
						.getLongPressTimeout();
				if (isLongPress && span instanceof LongClickableSpan) {
					((LongClickableSpan) span).onLongClick(widget);
				} else {
					span.onClick(widget);
				}
			}
			pressedSpan = null;
			return handled;
		}
		if (action == MotionEvent.ACTION_CANCEL) {
			pressedSpan = null;
		}
		return false;
	}

	private static ClickableSpan findSpan(TextView widget, Spannable buffer, MotionEvent event) {
		// Moves the touch from view coordinates into layout coordinates by taking off the padding
		// and adding the scroll.
		int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
		int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
		Layout layout = widget.getLayout();
		if (layout == null) {
			return null;
		}
		int line = layout.getLineForVertical(y);
		// A touch in the blank space past a line's end would otherwise map to the nearest offset
		// and hit a span ending that line.
		if (x < layout.getLineLeft(line) || x > layout.getLineRight(line)) {
			return null;
		}
		int offset = layout.getOffsetForHorizontal(line, x);
		ClickableSpan[] spans = buffer.getSpans(offset, offset, ClickableSpan.class);
		// When spans overlap at one offset, the first one the buffer returns wins.
		return spans.length > 0 ? spans[0] : null;
	}
}
