/*
 * TextView that resets its text to a trimmed spannable copy, then walks it word by word with a US
 * BreakIterator and puts a MyClickableSpan on the words that the action type selects, with
 * LinkMovementMethod delivering taps.
 */
package com.lorrezo.utils.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lorrezo.listener.OnSubtitleActionListener;

import java.text.BreakIterator;
import java.util.Locale;

public class TextViewWordOnTab extends TextView {

	public TextViewWordOnTab(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initOnTabWord(
			final OnSubtitleActionListener onClickListener, int type) {
		String tvt = getText().toString().trim();
		setHighlightColor(Color.TRANSPARENT);
		setMovementMethod(LinkMovementMethod.getInstance());
		// Rewriting the text as the trimmed SPANNABLE copy makes the cast below succeed and keeps
		// BreakIterator offsets aligned with the buffer.
		setText(tvt, BufferType.SPANNABLE);
		Spannable _spans = (Spannable) getText();
		BreakIterator _words = BreakIterator.getWordInstance(Locale.US);
		_words.setText(tvt);

		int start = _words.first();
		int end = _words.next();

		while (end != BreakIterator.DONE) {
			String word = tvt.substring(start, end);
			ClickableSpan clickableSpan;
			// Types 4 and 17 span words starting with a letter or digit; type 1 uses the bracket
			// rule; any other type adds no spans.
			switch (type) {
			case 1:
				// only bracketed words without "__" are clickable
				if (word.contains("[") && word.contains("]")
						&& !word.contains("__")) {
					clickableSpan = new MyClickableSpan(this, onClickListener,
							word, type);
					_spans.setSpan(clickableSpan, start, end,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				break;
			case 4:
				if (Character.isLetterOrDigit(word.charAt(0))) {
					clickableSpan = new MyClickableSpan(this, onClickListener,
							word, type);
					// Type 4 also clears the underline on the view's shared paint right away.
					clickableSpan.updateDrawState(getPaint());
					_spans.setSpan(clickableSpan, start, end,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				break;
			case 17: {
				if (Character.isLetterOrDigit(word.charAt(0))) {
					clickableSpan = new MyClickableSpan(this, onClickListener,
							word, type);
					_spans.setSpan(clickableSpan, start, end,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				break;
			}

			default:
				break;
			}
			// Each segment's end is the next one's start, so every segment is visited once.
			start = end;
			end = _words.next();
		}
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		super.setText(text, type);
	}

}
