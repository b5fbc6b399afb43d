/*
 * Pairs an animation's effect name with the string resource of its shown name. The same object
 * serves as an adjust-list item and as an AnimationEntry.
 */
package com.veltatix.myvideo.bean;

import story.presenter.AdjustItem;

/**
 * A clip animation of the animation list.
 */
public class AnimationItem extends AdjustItem implements AnimationEntry {
    private String effectName;
    private int nameRes;

    public AnimationItem() {
    }

    public AnimationItem(String effectName, int nameRes) {
        this.effectName = effectName;
        this.nameRes = nameRes;
    }

    @Override
    public String getEffectName() {
        return effectName;
    }

    @Override
    public int getNameRes() {
        return nameRes;
    }
}
