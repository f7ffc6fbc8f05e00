/*
 * TextView that splits its text into words and, for action type 4, puts a LongClickableSpan on
 * each word starting with a letter or digit, using ClickableMovementMethod to route touches.
 */
package com.lorrezo.utils.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lorrezo.listener.OnSubtitleActionListener;

import java.text.BreakIterator;
import java.util.Locale;

public class TextViewLongClickable extends TextView {

	public TextViewLongClickable(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initOnTabWord(int position,
			final OnSubtitleActionListener onClickListener, int type) {
		String tvt = getText().toString().trim();
		setHighlightColor(Color.TRANSPARENT);
		setMovementMethod(ClickableMovementMethod.getInstance());
		setClickable(false);
		// The current text must already be Spannable, for example set with BufferType.SPANNABLE,
		// or this cast throws.
		Spannable _spans = (Spannable) getText();
		BreakIterator _words = BreakIterator.getWordInstance(Locale.US);
		_words.setText(tvt);

		int start = _words.first();
		int end = _words.next();

		// every word becomes its own clickable span
		while (end != BreakIterator.DONE) {
			String word = tvt.substring(start, end);

			if (type == 4) {
				// Skips spaces and punctuation: for Hi, you the segments are Hi, comma, space and
				// you, and only Hi and you get spans.
				if (Character.isLetterOrDigit(word.charAt(0))) {
					LongClickableSpan clickableSpan = new LongClickableSpan(
							this, position, onClickListener, word, type);
					clickableSpan.updateDrawState(getPaint());
					_spans.setSpan(clickableSpan, start, end,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}

			start = end;
			end = _words.next();
		}
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		super.setText(text, type);
	}

}
