/*
 * Receives a subtitle action as an action code plus associated data.
 */
package com.draledex.listener;

public interface OnSubtitleActionListener {
	void onActionClick(int actionCode, Object data);
}
