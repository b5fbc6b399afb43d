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

    /** the custom renderer of the transition after the clip (null: none) */
    public static Class<?> transition(NvsVideoClip clip) {
        return clip.transition == null || clip.transition.renderer == null ? null : clip.transition.renderer.getClass();
    }

    /** the timeline the preview shows */
    public static NvsTimeline shown(NvsLiveWindow window) {
        return window.timeline;
    }
}
