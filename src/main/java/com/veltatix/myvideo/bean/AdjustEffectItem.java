package com.veltatix.myvideo.bean;

import story.presenter.AdjustItem;

/**
 * A picture adjustment (brightness, contrast...) with its strength 0..100.
 */
public class AdjustEffectItem extends AdjustItem {
    private float effectStrength;

    public float getEffectStrength() {
        return effectStrength;
    }

    public void setEffectStrength(float effectStrength) {
        this.effectStrength = effectStrength;
    }
}
