package com.veltatix.myvideo.bean;

/**
 * A clip animation the app knows: its effect (resource) name and the string of its shown name.
 */
public interface AnimationEntry {

    String getEffectName();

    int getNameRes();
}
