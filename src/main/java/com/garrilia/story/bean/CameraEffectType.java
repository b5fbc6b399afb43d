package com.garrilia.story.bean;

import presenter.EffectName;

/**
 * Each constant is paired with the string in its EffectName annotation, not with its Java name.
 */
public enum CameraEffectType {

    @EffectName(value = "none")
    NONE,

    @EffectName(value = "zoomIn")
    ZOOM_IN,

    @EffectName(value = "zoomOut")
    ZOOM_OUT,

    @EffectName(value = "moveFromLeft")
    MOVE_FROM_LEFT,

    @EffectName(value = "moveFromRight")
    MOVE_FROM_RIGHT,

    @EffectName(value = "moveFromTop")
    MOVE_FROM_TOP,

    @EffectName(value = "moveFromBottom")
    MOVE_FROM_BOTTOM,

}
