package com.garrilia.story.bean;

import common.StringValue;

/**
 * String values run 1 to 8 in declaration order, each one equal to the ordinal plus one;
 * reordering breaks that.
 */
public enum Orientation {

    @StringValue(value = "1")
    UP,

    @StringValue(value = "2")
    UP_MIRRORED,

    @StringValue(value = "3")
    DOWN,

    @StringValue(value = "4")
    DOWN_MIRRORED,

    @StringValue(value = "5")
    LEFT_MIRRORED,

    @StringValue(value = "6")
    RIGHT,

    @StringValue(value = "7")
    RIGHT_MIRRORED,

    @StringValue(value = "8")
    LEFT
}
