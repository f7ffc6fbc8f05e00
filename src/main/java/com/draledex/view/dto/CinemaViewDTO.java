package com.draledex.view.dto;

import com.draledex.sectionedlist.SectionListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Data of the topics screen: categories as sectioned list items.
 */
public class CinemaViewDTO {
    public List<SectionListItem> listAllCinemas = new ArrayList<SectionListItem>();
}
