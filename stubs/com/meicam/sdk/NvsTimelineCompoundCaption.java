// Stand-in for the Meicam video SDK's NvsTimelineCompoundCaption (not served): a caption package with several
// text items, each with its own text, colour and font.
package com.meicam.sdk;

import java.util.ArrayList;
import java.util.List;

public class NvsTimelineCompoundCaption extends NvsFx {
    long inPoint;
    long outPoint;
    final String packageId;
    private final List<String> texts = new ArrayList<>();
    private final List<NvsColor> colors = new ArrayList<>();
    private final List<String> fonts = new ArrayList<>();

    NvsTimelineCompoundCaption(long inPoint, long outPoint, String packageId) {
        this.inPoint = inPoint;
        this.outPoint = outPoint;
        this.packageId = packageId;
    }

    private void ensure(int index) {
        while (texts.size() <= index) {
            texts.add("");
            colors.add(new NvsColor(1, 1, 1, 1));
            fonts.add("");
        }
    }

    public String getText(int index) {
        ensure(index);
        return texts.get(index);
    }

    public void setText(int index, String text) {
        ensure(index);
        texts.set(index, text);
    }

    public NvsColor getTextColor(int index) {
        ensure(index);
        return colors.get(index);
    }

    public void setTextColor(int index, NvsColor color) {
        ensure(index);
        colors.set(index, color);
    }

    public String getFontFamily(int index) {
        ensure(index);
        return fonts.get(index);
    }

    public void setFontFamily(int index, String font) {
        ensure(index);
        fonts.set(index, font);
    }
}
