/*
 * Maps the JSON strings "1" to "8" onto orientation constants. Gson reads and writes the annotated
 * value, not the constant name, so renaming a constant leaves stored JSON readable.
 */
package com.garrilia.story.bean;

import com.google.gson.annotations.SerializedName;

public enum Orientation {

    @SerializedName(value = "1")
    UP,

    @SerializedName(value = "2")
    UP_MIRRORED,

    @SerializedName(value = "3")
    DOWN,

    @SerializedName(value = "4")
    DOWN_MIRRORED,

    @SerializedName(value = "5")
    LEFT_MIRRORED,

    @SerializedName(value = "6")
    RIGHT,

    @SerializedName(value = "7")
    RIGHT_MIRRORED,

    @SerializedName(value = "8")
    LEFT
}
