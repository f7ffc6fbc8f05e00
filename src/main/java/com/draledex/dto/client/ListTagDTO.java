package com.draledex.dto.client;

import java.util.ArrayList;

/**
 * Stack of the tags of the fragments shown on the main screen, the current one on top.
 */
public class ListTagDTO {
    private ArrayList<String> tags = new ArrayList<String>();

    public void push(String tag) {
        tags.add(tag);
    }

    /**
     * The top tag, or null when the stack is empty.
     */
    public String peek() {
        if (tags.isEmpty()) {
            return null;
        }
        return tags.get(tags.size() - 1);
    }

    /**
     * Removes and returns the top tag, or null when the stack is empty.
     */
    public String pop() {
        if (tags.isEmpty()) {
            return null;
        }
        return tags.remove(tags.size() - 1);
    }
}
