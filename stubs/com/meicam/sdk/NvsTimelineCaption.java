// Stand-in for the Meicam video SDK's NvsTimelineCaption (not served): a text caption on a timeline and its style.
package com.meicam.sdk;

public class NvsTimelineCaption extends NvsFx {
    long inPoint;
    long outPoint;
    private String text;
    private NvsColor textColor = new NvsColor(1, 1, 1, 1);
    private NvsColor outlineColor = new NvsColor(0, 0, 0, 0);
    private NvsColor backgroundColor = new NvsColor(0, 0, 0, 0);
    private float letterSpacing = 100f;
    private float lineSpacing;
    private String fontFamily = "";
    private boolean bold;
    private boolean italic;
    private boolean underline;
    private float outlineWidth;
    private int textAlignment;

    NvsTimelineCaption(String text, long inPoint, long outPoint) {
        this.text = text;
        this.inPoint = inPoint;
        this.outPoint = outPoint;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public NvsColor getTextColor() {
        return textColor;
    }

    public void setTextColor(NvsColor color) {
        textColor = color;
    }

    public NvsColor getOutlineColor() {
        return outlineColor;
    }

    public void setOutlineColor(NvsColor color) {
        outlineColor = color;
    }

    public NvsColor getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(NvsColor color) {
        backgroundColor = color;
    }

    public float getLetterSpacing() {
        return letterSpacing;
    }

    public void setLetterSpacing(float spacing) {
        letterSpacing = spacing;
    }

    public float getLineSpacing() {
        return lineSpacing;
    }

    public void setLineSpacing(float spacing) {
        lineSpacing = spacing;
    }

    public String getFontFamily() {
        return fontFamily;
    }

    public void setFontFamily(String family) {
        fontFamily = family;
    }

    public boolean getBold() {
        return bold;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public boolean getItalic() {
        return italic;
    }

    public void setItalic(boolean italic) {
        this.italic = italic;
    }

    public boolean getUnderline() {
        return underline;
    }

    public void setUnderline(boolean underline) {
        this.underline = underline;
    }

    public float getOutlineWidth() {
        return outlineWidth;
    }

    public void setOutlineWidth(float width) {
        outlineWidth = width;
    }

    public int getTextAlignment() {
        return textAlignment;
    }

    public void setTextAlignment(int alignment) {
        textAlignment = alignment;
    }
}
