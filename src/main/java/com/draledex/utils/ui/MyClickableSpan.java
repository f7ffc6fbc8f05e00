/*
 * Word span used by TextViewWordOnTab: a tap logs and toasts the word, then passes the span's
 * action type and the word to the listener, and the word is drawn without underline.
 */
package com.draledex.utils.ui;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.draledex.listener.OnSubtitleActionListener;

class MyClickableSpan extends ClickableSpan {

	final String word;
	final TextViewWordOnTab tab;
	final OnSubtitleActionListener listener;
	final int actionType;

	public MyClickableSpan(final TextViewWordOnTab tab,
			final OnSubtitleActionListener onClickListener, final String word,
			final int actionType) {
		super();
		this.tab = tab;
		this.word = word;
		this.listener = onClickListener;
		this.actionType = actionType;
	}

	@Override
	public void onClick(final View widget) {
		Log.d("tapped on:", word);
		Toast.makeText(widget.getContext(), word, Toast.LENGTH_SHORT).show();
		listener.onActionClick(actionType, word);
	}

	@Override
	public void updateDrawState(final TextPaint ds) {
		// Dropping the underline keeps spanned words in running text from looking like links.
		ds.setUnderlineText(false);
	}
}
