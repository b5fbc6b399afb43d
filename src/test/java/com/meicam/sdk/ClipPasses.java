package com.meicam.sdk;

import java.util.ArrayList;
import java.util.List;

/** The custom renderers on a clip in chain order, as the engine reads them. */
public final class ClipPasses {
    private ClipPasses() {
    }

    public static List<Class<?>> of(NvsVideoClip clip) {
        List<Class<?>> passes = new ArrayList<>();
        for (int i = 0; i < clip.getFxCount(); i++) {
            passes.add(clip.getFxByIndex(i).renderer.getClass());
        }
        return passes;
    }
}
