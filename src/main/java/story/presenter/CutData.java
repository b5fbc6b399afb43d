/*
 * Holds crop settings: a ratio code, its width-to-height value, an alpha, visible and locked
 * flags, and a map of named transform values.
 */
package story.presenter;

import java.util.HashMap;
import java.util.Map;

public class CutData {
    private int ratio;
    private float ratioValue;
    private float alpha;
    /**
     * Starts at identity values: scale 1, rotation 0 and no translation.
     */
    private Map<String, Float> transformData = new HashMap<>();
    private boolean visible = false;
    private boolean locked = false;

    public CutData() {
        transformData.put("scaleX", 1.0f);
        transformData.put("scaleY", 1.0f);
        transformData.put("rotationZ", 0.0f);
        transformData.put("transX", 0.0f);
        transformData.put("transY", 0.0f);
    }

    public Map<String, Float> getTransformData() {
        return transformData;
    }

    public void setTransformData(Map<String, Float> transformData) {
        // Stores the caller's map itself, so a null map makes later reads and puts throw.
        this.transformData = transformData;
    }

    public void putTransform(String key, float value) {
        transformData.put(key, value);
    }

    public float getTransform(String key) {
        // Unboxes the stored Float, so a key that was never put throws NullPointerException
        // instead of returning 0.
        return transformData.get(key);
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public int getRatio() {
        return ratio;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    /** Width / height of the crop, for a free (0) ratio too. */
    public float getRatioValue() {
        return ratioValue;
    }

    public void setRatioValue(float ratioValue) {
        this.ratioValue = ratioValue;
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    @Override
    public String toString() {
        // Prints only the transform map and the ratio.
        return "CutData{" +
                "mTransformData=" + transformData +
                ", mRatio=" + ratio +
                '}';
    }
}
