/*
 * Static helpers for colour and gradient maths. transUniform scales a four-channel Color by 1/255
 * into a float array. The interpolate overloads build on one another: a single int, then each
 * Color channel, then the four corners of a GradientRect, then a list of evenly spaced rects.
 */
package com.garrilia.story.filter.data;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class GradientRectKt {
    public static final float[] transUniform(Color color) {
        Intrinsics.checkNotNullParameter(color, "<this>");
        float[] uniform = new float[4];
        // Each channel is divided by 255, so 255 gives 1.0 and 51 gives 0.2.
        uniform[0] = (float)color.getX() / 255.0F;
        uniform[1] = (float)color.getY() / 255.0F;
        uniform[2] = (float)color.getZ() / 255.0F;
        uniform[3] = (float)color.getW() / 255.0F;
        return uniform;
    }

    public static final int interpolate(int from, int to, float rate) {
        // The cast truncates toward zero: from 10 to 15 at rate 0.5 gives 12.5 and then 12. Rates
        // outside 0 to 1 extrapolate instead of clamping.
        return (int)((float)from + (float)(to - from) * rate);
    }

    public static final Color interpolate(Color from, Color to, float rate) {
        Intrinsics.checkNotNullParameter(from, "a");
        Intrinsics.checkNotNullParameter(to, "b");
        return new Color(interpolate(from.getX(), to.getX(), rate),
                interpolate(from.getY(), to.getY(), rate),
                interpolate(from.getZ(), to.getZ(), rate),
                interpolate(from.getW(), to.getW(), rate));
    }

    public static final GradientRect interpolate(GradientRect from, GradientRect to, float rate) {
        Intrinsics.checkNotNullParameter(from, "from");
        Intrinsics.checkNotNullParameter(to, "to");
        return new GradientRect(
                interpolate(from.getTopLeft(), to.getTopLeft(), rate),
                interpolate(from.getTopRight(), to.getTopRight(), rate),
                interpolate(from.getBottomLeft(), to.getBottomLeft(), rate),
                interpolate(from.getBottomRight(), to.getBottomRight(), rate));
    }

    // Returns the (times - 1) intermediate rects between from and to, excluding both ends.
    public static final ArrayList<GradientRect> interpolate(GradientRect from, GradientRect to, int times) {
        Intrinsics.checkNotNullParameter(from, "from");
        Intrinsics.checkNotNullParameter(to, "to");
        if (times <= 1) {
            return new ArrayList<>();
        }
        ArrayList<GradientRect> list = new ArrayList<>(times - 1);
        for (int step = 1; step < times; step++) {
            // Multiplying by 1.0F keeps the division in float; with times 4 the rates are 0.25,
            // 0.5 and 0.75.
            list.add(interpolate(from, to, step * 1.0F / times));
        }
        return list;
    }
}
