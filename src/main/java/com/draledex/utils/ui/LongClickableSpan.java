/*
 * Word span used by TextViewLongClickable: a tap reports fixed action 14 with the row position, a
 * long click toasts the word and reports the span's action type with the word, and the word is
 * drawn without underline.
 */
package com.draledex.utils.ui;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.draledex.listener.OnSubtitleActionListener;

class LongClickableSpan extends ClickableSpan {
	final String word;
	final TextViewLongClickable textView;
	final int position;
	final OnSubtitleActionListener listener;
	final int actionType;

	public LongClickableSpan(final TextViewLongClickable textView,
			final int position, final OnSubtitleActionListener onClickListener,
			final String word, final int actionType) {
		super();
		this.textView = textView;
		this.position = position;
		this.word = word;
		this.listener = onClickListener;
		this.actionType = actionType;
	}

	@Override
	public void onClick(final View widget) {
		// Tap ignores word and actionType; only the position given at construction reaches the
		// listener.
		listener.onActionClick(14, position);
	}

	public void onLongClick(final View widget) {
		Log.d("tapped on:", word);
		Toast.makeText(widget.getContext(), word, Toast.LENGTH_SHORT).show();
		listener.onActionClick(actionType, word);
	}

	@Override
	public void updateDrawState(final TextPaint ds) {
		ds.setUnderlineText(false);
	}
}
