/*
 * A TextView that turns chosen words of its own text into tappable spans; each span shows the word
 * in a toast and passes it to an OnSubtitleActionListener with the action type. initOnTabWord
 * trims the text, resets it as a Spannable buffer, walks the word-break segments and picks words
 * by action type. LinkMovementMethod then routes taps to the spans' onClick.
 */
package com.draledex.utils.ui;

import android.content.Context;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.draledex.listener.OnSubtitleActionListener;

import java.text.BreakIterator;
import java.util.Locale;

public class TextViewWordOnTab extends TextView {
	
	public TextViewWordOnTab(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * action type:
	 * 1      words bound by [ ] (without "__") become clickable
	 * 4, 17  words starting with a letter or digit become clickable
	 */
	public void initOnTabWord(final OnSubtitleActionListener mListener, final int actionType) {
		String targetString = this.getText().toString().trim();
		this.setHighlightColor(0);
		
		this.setMovementMethod(LinkMovementMethod.getInstance());
		// Resetting the trimmed text as SPANNABLE makes the cast below succeed and lets segment
		// offsets index the buffer directly, with no shift for leading spaces.
		this.setText(targetString, TextView.BufferType.SPANNABLE);
		Spannable sp = (Spannable) this.getText();
		BreakIterator bi = BreakIterator.getWordInstance(Locale.US);
		bi.setText(targetString);
		int begin = bi.first();
		int end = bi.next();
		// Empty text gives DONE on the first next(), so no spans are made; otherwise segments are
		// never empty, so charAt(0) is safe.
		while (end != BreakIterator.DONE) {
			String word = targetString.substring(begin, end);
			// Type 1 needs both brackets and no double underscore in one segment. Types 4 and 17
			// take segments starting with a letter or digit, so "Hi, you" gives Hi and you. Any
			// other type adds no spans.
			if (actionType == 1 && word.contains("[") && word.contains("]") && !word.contains("__")) {
				MyClickableSpan myClickableSpan = new MyClickableSpan(mListener, word, actionType);
				sp.setSpan(myClickableSpan,
				        begin, end,
				        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
				);
			} else if (actionType == 4 ) {
				if (Character.isLetterOrDigit(word.charAt(0))) {
					MyClickableSpan myClickableSpan = new MyClickableSpan(mListener, word, actionType);
					// Only type 4 applies the span's draw state to the view's own paint, which
					// turns underlining off for all text drawn with that paint.
					myClickableSpan.updateDrawState(this.getPaint());
					sp.setSpan(myClickableSpan,
							begin, end,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
					);
				}
			} else if (actionType == 17) {
				if (Character.isLetterOrDigit(word.charAt(0))) {
					MyClickableSpan myClickableSpan = new MyClickableSpan(mListener, word, actionType);
					sp.setSpan(myClickableSpan,
							begin, end,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
					);
				}
			}

			begin = end;
			end = bi.next();			
		}
		
	}
	
	private class MyClickableSpan extends ClickableSpan {
		final String word;
		final OnSubtitleActionListener listener;
		final int actionType;

		public MyClickableSpan(OnSubtitleActionListener mListener, String word, int actionType) {
			this.word = word;
			this.listener = mListener;
			this.actionType = actionType;
		}	

		@Override
		public void onClick(View widget) {
			Log.d("tapped on:", word);
			Toast.makeText(widget.getContext(), word, Toast.LENGTH_SHORT).show();
			// mListener must be non-null; the span keeps it and uses it only when the word is
			// tapped.
			listener.onActionClick(actionType, word);
		}
		
		@Override
		public void updateDrawState(TextPaint ds) { 
	        ds.setUnderlineText(false); // set to false to remove underline
	    }
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		super.setText(text, type);
	}
}
