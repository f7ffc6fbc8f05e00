/*
 * Abstract clickable span that keeps the text's own look but drops the underline; subclasses
 * provide onClick.
 */
package com.lorrezo.utils.ui;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.UpdateAppearance;

public abstract class TexViewClickableSpan extends ClickableSpan implements
		UpdateAppearance {
	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setUnderlineText(false);
	}

}
