/*
 * Holds two broadcast codes as instance fields, so an object is needed to read them.
 */
package com.draledex.view;

public class ActionConstant {
    public final int BROADCAST_UPDATE_ME = 0;
    public final int BROADCAST_UPDATE_NUM_COMMENT = 1;
}
