/*
 * A TextView whose words become separate clickable spans, each tied to a card position and
 * reporting to an OnSubtitleActionListener. initOnTabWord must be called after the text is set,
 * and that text must already be stored as a Spannable, because spans are attached to the existing
 * buffer rather than to a fresh copy. The nested span sends code 14 with the position on a tap,
 * and the action type with the word from onLongClick.
 */
package com.draledex.utils.ui;

import android.content.Context;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.draledex.listener.OnSubtitleActionListener;

import java.text.BreakIterator;
import java.util.Locale;

public class TextViewLongClickable extends TextView {

    public TextViewLongClickable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Makes every word starting with a letter or digit clickable when actionType is 4.
     */
    public void initOnTabWord(int cardPosition, OnSubtitleActionListener mListener, int actionType) {
        String fullString = this.getText().toString();
        String targetString = fullString.trim();
        // Spans go on the untrimmed buffer, so word bounds in the trimmed string are shifted by
        // the leading whitespace: for "  hi you", offset is 2 and "hi" spans 2 to 4.
        int offset = fullString.indexOf(targetString);
        // A transparent highlight keeps a tapped word from being shaded.
        this.setHighlightColor(0);

        this.setMovementMethod(ClickableMovementMethod.getInstance());
        this.setClickable(false);
        // This cast throws ClassCastException unless the text was set as a Spannable buffer.
        Spannable sp = (Spannable) this.getText();
        BreakIterator bi = BreakIterator.getWordInstance(Locale.US);
        bi.setText(targetString);
        int begin = bi.first();
        int end = bi.next();
        while (end != BreakIterator.DONE) {
            String word = targetString.substring(begin, end);
            if (actionType == 4) {
                // Word-break segments are never empty, so charAt(0) is safe. Only segments
                // starting with a letter or digit get spans, not spaces or punctuation. Any
                // actionType other than 4 adds no spans.
                if (Character.isLetterOrDigit(word.charAt(0))) {
                    com.draledex.utils.ui.LongClickableSpan myClickableSpan = new com.draledex.utils.ui.LongClickableSpan(this, cardPosition, mListener, word, actionType);
                    myClickableSpan.updateDrawState(this.getPaint());
                    sp.setSpan(myClickableSpan,
                            begin + offset, end + offset,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    );
                }
            }

            begin = end;
            end = bi.next();
        }
    }

    private class LongClickableSpan extends ClickableSpan {
        final int position;
        final String word;
        final OnSubtitleActionListener listener;
        final int actionType;


        public LongClickableSpan(int cardPosition, OnSubtitleActionListener mListener, String word, int actionType) {
            this.position = cardPosition;
            this.word = word;
            this.listener = mListener;
            this.actionType = actionType;
        }

        @Override
        public void onClick(View widget) {
            listener.onActionClick(14, this.position);
        }

        public void onLongClick(View widget) {
            Log.d("tapped on:", word);
            Toast.makeText(widget.getContext(), word, Toast.LENGTH_SHORT).show();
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
