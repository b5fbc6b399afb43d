/*
 * Camera effects that Gson reads and writes under the camel-case names in each SerializedName,
 * such as zoomIn for ZOOM_IN, rather than under the constant names.
 */
package com.garrilia.story.bean;

import com.google.gson.annotations.SerializedName;

public enum CameraEffectType {

    @SerializedName(value = "none")
    NONE,

    @SerializedName(value = "zoomIn")
    ZOOM_IN,

    @SerializedName(value = "zoomOut")
    ZOOM_OUT,

    @SerializedName(value = "moveFromLeft")
    MOVE_FROM_LEFT,

    @SerializedName(value = "moveFromRight")
    MOVE_FROM_RIGHT,

    @SerializedName(value = "moveFromTop")
    MOVE_FROM_TOP,

    @SerializedName(value = "moveFromBottom")
    MOVE_FROM_BOTTOM,

}
