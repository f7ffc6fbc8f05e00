package com.draledex.utils;

import android.os.Handler;
import android.os.Looper;

import com.draledex.listener.TimeoutListener;

/**
 * Calls the listener once on the main thread when the started delay has passed.
 */
public class Timeout {
	private final TimeoutListener listener;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable fire = new Runnable() {
		@Override
		public void run() {
			listener.onTimeout(Timeout.this);
		}
	};

	public Timeout(TimeoutListener listener) {
		this.listener = listener;
	}

	/**
	 * Starts the delay in milliseconds; a pending one is dropped first.
	 */
	public void starTimeout(int delay) {
		handler.removeCallbacks(fire);
		handler.postDelayed(fire, delay);
	}

	public void stopTimeout() {
		handler.removeCallbacks(fire);
	}
}
