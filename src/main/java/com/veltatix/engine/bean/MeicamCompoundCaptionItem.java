/*
 * Holds one text of a compound caption; copy() gives a separate item with the same values, and
 * copy(other) overwrites this one from another.
 */
package com.veltatix.engine.bean;

import java.io.Serializable;

/**
 * One text of a compound caption: its text, colour (hex) and font file.
 */
public class MeicamCompoundCaptionItem implements Serializable {
    private String text;
    private String textColor;
    private String font;

    public MeicamCompoundCaptionItem copy() {
        MeicamCompoundCaptionItem item = new MeicamCompoundCaptionItem();
        // Fills the new item through copy(other); the three fields are Strings, which are
        // immutable, so sharing them does not couple the two items.
        item.copy(this);
        return item;
    }

    /** Takes the other item's values. */
    public void copy(MeicamCompoundCaptionItem other) {
        // A null other throws NullPointerException before any field changes.
        text = other.text;
        textColor = other.textColor;
        font = other.font;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public String getFont() {
        return font;
    }

    public void setFont(String font) {
        this.font = font;
    }
}
