package com.draledex.dto;

/**
 * One tile of the match-word game: a word (isWord) or its meaning, and the text it pairs with.
 */
public class ItemGame {
    private String word;
    private String answer;
    public boolean isWord;
    private boolean selected;

    public ItemGame(String word, String answer, boolean isWord) {
        this.word = word;
        this.answer = answer;
        this.isWord = isWord;
    }

    public String getWord() {
        return word;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * True when otherWord is the text this tile pairs with.
     */
    public boolean checkAnswer(String otherWord) {
        return answer != null && answer.equals(otherWord);
    }
}
