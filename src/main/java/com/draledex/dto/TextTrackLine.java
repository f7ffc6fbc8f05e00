/*
 * Holds one subtitle cue: its start and end times in from and to, its text, two display flags and
 * a record state that is one of the three constants and starts at NO_RECORD.
 */
package com.draledex.dto;

public class TextTrackLine {
    public static final int NO_RECORD = 0;
    public static final int RECORDING = 1;
    public static final int RECORDED = 2;

    public int id;
    public long from;
    public long to;
    public String text;
    public boolean isShowActionMenu;
    public boolean isHideText;

    public int stateRecord = NO_RECORD;

    public String orgId;

    public TextTrackLine(long start, long to, String content) {
        this.from = start;
        this.to = to;
        this.text = content;
    }

    public TextTrackLine() {
    }

}
