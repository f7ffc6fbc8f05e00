/*
 * Reports an image download's start, then hands the finished Bitmap over.
 */
package com.draledex.listener;

import android.graphics.Bitmap;

public interface ImageDownLoadListener {
	void onStart();
	void onFinished(Bitmap bitmap);
}
