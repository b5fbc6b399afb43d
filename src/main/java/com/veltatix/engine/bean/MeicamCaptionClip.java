/*
 * Holds a caption's text and style for the caption panels. Only setText also reaches the bound
 * engine caption; every other setter changes only this model's field.
 */
package com.veltatix.engine.bean;

import com.meicam.sdk.NvsTimelineCaption;

/**
 * A text caption of the project model and the style the caption panels edit.
 */
public class MeicamCaptionClip extends ClipInfo<NvsTimelineCaption> {
    /**
     * Null until set; setText forwards whatever it is given, null included.
     */
    private String text;
    /**
     * Empty, not null, by default.
     */
    private String fontFamily = "";
    private boolean bold;
    private boolean italic;
    private boolean shadow;
    private boolean underline;
    /**
     * Defaults that are not zero: outline width 5, background angle 1, and letterSpacing 100;
     * lineSpacing starts at 0.
     */
    private float outlineWidth = 5f;
    private float backgroundAngle = 1f;
    private int alignment;
    /**
     * Zero by default, as are alignment and fontStyle; no default size is chosen in this class.
     */
    private int fontSize;
    private int fontStyle;
    /**
     * Colours are eight-digit hex strings; text defaults to all F, outline and background to all
     * 0.
     */
    private String textColor = "#FFFFFFFF";
    private String outlineColor = "#00000000";
    private String backgroundColor = "#00000000";
    private float letterSpacing = 100f;
    private float lineSpacing;

    /**
     * Marks the shared type field as a caption.
     */
    public MeicamCaptionClip() {
        type = "caption";
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
        // Forwards only when bound; before binding, the text is kept in the model alone.
        if (object != null) object.setText(text);
    }

    public String getFontFamily() {
        return fontFamily;
    }

    public void setFontFamily(String fontFamily) {
        this.fontFamily = fontFamily;
    }

    public boolean isBold() {
        return bold;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public boolean isItalic() {
        return italic;
    }

    public void setItalic(boolean italic) {
        this.italic = italic;
    }

    public boolean isShadow() {
        return shadow;
    }

    public boolean isUnderline() {
        return underline;
    }

    public void setUnderline(boolean underline) {
        this.underline = underline;
    }

    public float getOutlineWidth() {
        return outlineWidth;
    }

    public void setOutlineWidth(float outlineWidth) {
        this.outlineWidth = outlineWidth;
    }

    public float getBackgroundAngle() {
        return backgroundAngle;
    }

    /**
     * Sets the same shadow flag that isShadow reads.
     */
    public void setShadow(boolean shadow) {
        this.shadow = shadow;
    }

    public int getAlignment() {
        return alignment;
    }

    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public int getFontStyle() {
        return fontStyle;
    }

    public void setFontStyle(int fontStyle) {
        this.fontStyle = fontStyle;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public String getOutlineColor() {
        return outlineColor;
    }

    public void setOutlineColor(String outlineColor) {
        this.outlineColor = outlineColor;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public float getLetterSpacing() {
        return letterSpacing;
    }

    public void setLetterSpacing(float letterSpacing) {
        this.letterSpacing = letterSpacing;
    }

    public float getLineSpacing() {
        return lineSpacing;
    }

    public void setLineSpacing(float lineSpacing) {
        this.lineSpacing = lineSpacing;
    }
}
