/*
 * Lets a caller ask the implementer to run its load.
 */
package com.draledex.listener;

public interface LoadingControlListener {
	public void load();
}
