package com.draledex.dto;

/**
 * One letter (or word of a sentence) to pick in the word-complete game.
 */
public class ItemWordSelect {
    private String value;
    private boolean select;

    public ItemWordSelect(String value) {
        this.value = value;
    }

    public String getChar() {
        return value;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
