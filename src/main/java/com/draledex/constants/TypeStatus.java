package com.draledex.constants;

/**
 * Represents all learning status types supported by Draledex.
 * 
 */
public class TypeStatus {
	/**
	 * Plain int codes, ordered 0 to 3; keep each value unique.
	 */
	public static final int NORMAL = 0;
	public static final int LEARNING = 1;
	public static final int REVIEWING = 2;
	public static final int MASTERED = 3;
}
