/*
 * Hands the implementer the Timeout object that a timeout event concerns.
 */
package com.draledex.listener;

import com.draledex.utils.Timeout;

public interface TimeoutListener {
	public void onTimeout(Timeout timeout);
}
