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
}
