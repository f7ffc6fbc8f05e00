package com.draledex.sectionedlist;

/**
 * A list row with the name of the section it belongs to.
 */
public class SectionListItem {
	public Object item;
	public String section;

	public SectionListItem(Object item, String section) {
		this.item = item;
		this.section = section;
	}
}
