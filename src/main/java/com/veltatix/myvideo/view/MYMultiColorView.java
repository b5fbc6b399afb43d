/*
 * Builds a row of seven fixed colour swatches. A tap dims the other swatches and reports the
 * colour to the listener; selecting by index or by string only changes the dimming and reports
 * nothing.
 */
package com.veltatix.myvideo.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.veltatix.myvideo.bean.ColorInfo;

/**
 * A row of colour swatches; a tap picks the colour and tells the listener.
 */
public class MYMultiColorView extends LinearLayout {
    /**
     * Seven colours in #AARRGGBB form; each index matches the swatch at the same child position.
     */
    private static final String[] COLORS = {"#FFFFFFFF", "#FF000000", "#FFFF365E", "#FFFFC93C", "#FF4CD964", "#FF2AB6FF", "#FF700EFF"};
    private ColorClickListener listener;
    /**
     * -1 means no swatch is picked.
     */
    private int selected = -1;

    public MYMultiColorView(Context context) {
        this(context, null);
    }

    public MYMultiColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Swatches are 32 dp square, each with a margin of a quarter of that on every side.
        int size = (int) (32 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < COLORS.length; i++) {
            final int index = i;
            View swatch = new View(context);
            swatch.setBackgroundColor(Color.parseColor(COLORS[i]));
            swatch.setOnClickListener(v -> {
                selectColor(index);
                // Each tap reports a new ColorInfo holding the swatch's string.
                if (listener != null) listener.onClick(new ColorInfo(COLORS[index]));
            });
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(size / 4, size / 4, size / 4, size / 4);
            addView(swatch, params);
        }
    }

    public void setColorClickListener(ColorClickListener listener) {
        this.listener = listener;
    }

    /** Marks the swatch at index as picked; -1 picks none. */
    public void selectColor(int index) {
        selected = index;
        for (int i = 0; i < getChildCount(); i++) {
            // With none picked, every swatch is fully opaque; otherwise the picked one is opaque
            // and the rest are at half alpha.
            getChildAt(i).setAlpha(i == selected || selected < 0 ? 1f : 0.5f);
        }
    }

    /** Marks the swatch of the colour (#AARRGGBB, any case) as picked, none when it has none. */
    public void selectColor(String color) {
        int index = -1;
        for (int i = 0; i < COLORS.length; i++) {
            // The match ignores case; a null or unknown colour leaves -1, which picks none.
            if (COLORS[i].equalsIgnoreCase(color)) index = i;
        }
        selectColor(index);
    }

    public void setSelectedColor(String color) {
        // Same as selectColor(String).
        selectColor(color);
    }

    public interface ColorClickListener {
        void onClick(ColorInfo colorInfo);
    }
}
