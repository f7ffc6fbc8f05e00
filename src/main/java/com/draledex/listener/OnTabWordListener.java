/*
 * Receives an action code together with a word and an extra object.
 */
package com.draledex.listener;

public interface OnTabWordListener {
    public void onTabWordListener(int action, String word, Object object);
}
