/*
 * Mutable holder for five filter settings, with plain getters and setters that store values
 * unchecked. Scale and step start at 1, while strength, offset and enabled start at Java's
 * defaults of 0 and false. Nothing is synchronised, so sharing an instance across threads needs
 * outside locking.
 */
package com.garrilia.story.filter;

public final class FilterParams {

    private float strength;
    private float offset;
    private float scale = 1.f;
    private int step = 1;
    private boolean enabled;

    public void setStrength(float strength) {
        this.strength = strength;
    }

    public float getStrength() {
        return strength;
    }

    public void setOffset(float offset) {
        this.offset = offset;
    }

    public float getOffset() {
        return offset;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public float getScale() {
        return scale;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public int getStep() {
        return step;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getEnabled() {
        return enabled;
    }
}
