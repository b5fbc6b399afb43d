// Stand-in for the Meicam video SDK's NvsFx (not served): an effect's named parameters, kept as set.
package com.meicam.sdk;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Values are only stored in maps here and nothing is rendered. getFloatVal reads only what
 * setFloatVal stored, so key frames set with setFloatValAtTime are never seen by it. A missing or
 * non-float key gives 0.
 */
public class NvsFx extends NvsObject {
    private final Map<String, Object> params = new HashMap<>();
    private final Map<String, TreeMap<Long, Double>> floatKeyFrames = new HashMap<>();
    private final Map<String, TreeMap<Long, NvsControlPointPair>> controlPoints = new HashMap<>();
    private final Map<String, Double> exprVars = new HashMap<>();

    public void setFloatVal(String key, double value) {
        params.put(key, value);
    }

    public double getFloatVal(String key) {
        Object v = params.get(key);
        return v instanceof Double ? (Double) v : 0;
    }

    /** Key frames, kept by time. */
    public void setFloatValAtTime(String key, double value, long time) {
        TreeMap<Long, Double> frames = floatKeyFrames.get(key);
        if (frames == null) {
            frames = new TreeMap<>();
            floatKeyFrames.put(key, frames);
        }
        frames.put(time, value);
    }

    public void setStringVal(String key, String value) {
        params.put(key, value);
    }

    public String getStringVal(String key) {
        Object v = params.get(key);
        return v instanceof String ? (String) v : null;
    }

    public void setBooleanVal(String key, boolean value) {
        params.put(key, value);
    }

    public void setMenuVal(String key, String value) {
        params.put(key, value);
    }

    public void setColorVal(String key, NvsColor value) {
        params.put(key, value);
    }

    public void setObjectVal(String key, Object value) {
        params.put(key, value);
    }

    public void setExprVar(String name, double value) {
        exprVars.put(name, value);
    }

    public NvsControlPointPair GetKeyFrameControlPoint(String key, long time) {
        TreeMap<Long, NvsControlPointPair> map = controlPoints.get(key);
        return map == null ? null : map.get(time);
    }

    public boolean SetKeyFrameControlPoint(String key, long time, NvsControlPointPair pair) {
        TreeMap<Long, NvsControlPointPair> map = controlPoints.get(key);
        if (map == null) {
            map = new TreeMap<>();
            controlPoints.put(key, map);
        }
        map.put(time, pair);
        return true;
    }
}
