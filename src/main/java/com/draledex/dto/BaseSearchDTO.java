package com.draledex.dto;

import java.io.Serializable;

/**
 * Common type of the items in search lists (videos and playlists).
 */
public class BaseSearchDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    /** 0 = video, 1 = playlist */
    public int typeDTO;
    /** text the search filter matches against */
    public String filterString;

    /**
     * Medium thumbnail of the item; null when the item has none.
     */
    public String getMediumThumblink() {
        return null;
    }
}
