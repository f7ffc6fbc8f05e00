/*
 * A clickable span base whose subclasses supply onClick; its text is drawn with the normal paint,
 * neither underlined nor recoloured as a link.
 */
package com.draledex.utils.ui;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.UpdateAppearance;

public abstract class TexViewClickableSpan extends ClickableSpan implements UpdateAppearance {

	@Override
	public void updateDrawState(TextPaint ds) { 

	    ds.setUnderlineText(false); // set to false to remove underline
	}
}
