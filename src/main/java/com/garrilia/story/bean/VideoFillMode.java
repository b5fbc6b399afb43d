package com.garrilia.story.bean;

import com.google.gson.annotations.SerializedName;

/**
 * How a clip fits the frame: INSIDE shows all of it over a background, OUTSIDE fills the frame and
 * crops.
 */
public enum VideoFillMode {

    @SerializedName(value = "1")
    INSIDE,

    @SerializedName(value = "2")
    OUTSIDE
}
