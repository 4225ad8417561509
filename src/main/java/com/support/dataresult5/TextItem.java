package com.support.dataresult5;

/**
 * Wraps one string that SearchableArrayAdapter shows and matches against.
 */
public class TextItem {
    private String text;

    public TextItem(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
