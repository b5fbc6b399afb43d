package com.veltatix.engine.bean.background;

import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoFx;
import com.veltatix.engine.bean.MeicamVideoFx;

/**
 * A "Storyboard" effect of a clip (background, cropper and the like), kept under its sub type.
 */
public class MeicamStoryboardInfo extends MeicamVideoFx {

    public MeicamStoryboardInfo() {
        type = TYPE_RAW_BUILTIN;
        desc = "Storyboard";
    }

    public NvsVideoFx bindToTimelineByType(NvsVideoClip clip, String subType) {
        setSubType(subType);
        return bindToTimeline(clip);
    }
}
