/*
 * Keeps an effect's parameters as typed entries so they can be saved, and copies them onto the
 * engine effect: at once through put when already bound, or all together when bindToTimeline
 * creates it. The kind stored with each value picks the engine setter in apply, so it must fit the
 * value's Java type.
 */
package com.veltatix.engine.bean;

import java.io.Serializable;

import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoFx;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An effect of a video clip in the project model: its kind ("builtin", "package" or "rawBuiltin"),
 * sub type, name (the builtin name or package id) and parameters; bindToTimeline puts it on the
 * clip's engine object.
 */
public class MeicamVideoFx implements Serializable {
    public static final String TYPE_BUILTIN = "builtin";
    public static final String TYPE_PACKAGE = "package";
    public static final String TYPE_RAW_BUILTIN = "rawBuiltin";

    /**
     * Only "package" and "rawBuiltin" get their own append call in bindToTimeline; any other
     * value, "property" included, appends a builtin effect.
     */
    protected String type = TYPE_BUILTIN;
    protected String subType;
    protected String desc;
    /**
     * Keyed by parameter name, so setting a key again replaces its entry but keeps its place in
     * the order bindToTimeline replays.
     */
    protected Map<String, MeicamFxParam> meicamFxParam = new LinkedHashMap<>();
    protected transient NvsVideoFx object;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSubType() {
        return subType;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public Map<String, MeicamFxParam> getMeicamFxParam() {
        return meicamFxParam;
    }

    public NvsVideoFx getObject() {
        return object;
    }

    private void put(String kind, String key, Object value) {
        meicamFxParam.put(key, new MeicamFxParam(kind, key, value));
        if (object != null) {
            apply(object, kind, key, value);
        }
    }

    private static void apply(NvsVideoFx fx, String kind, String key, Object value) {
        switch (kind) {
            // Any Number is accepted for "float"; every kind other than the three named goes to
            // setObjectVal.
            case "float":
                fx.setFloatVal(key, ((Number) value).doubleValue());
                break;
            case "string":
                fx.setStringVal(key, (String) value);
                break;
            case "boolean":
                fx.setBooleanVal(key, (Boolean) value);
                break;
            default:
                fx.setObjectVal(key, value);
                break;
        }
    }

    public void setFloatVal(String key, float value) {
        put("float", key, value);
    }

    public float getFloatVal(String key) {
        MeicamFxParam param = meicamFxParam.get(key);
        // 0 when the key is missing or holds no number; e.g. a key last set with setStringVal
        // reads as 0.
        return param != null && param.getValue() instanceof Number ? ((Number) param.getValue()).floatValue() : 0f;
    }

    public void setStringVal(String key, String value) {
        put("string", key, value);
    }

    public String getStringVal(String key) {
        MeicamFxParam param = meicamFxParam.get(key);
        // null when missing or not a String.
        return param != null && param.getValue() instanceof String ? (String) param.getValue() : null;
    }

    public void setBooleanVal(String key, boolean value) {
        put("boolean", key, value);
    }

    public void setObjectVal(String key, Object value) {
        put("object", key, value);
    }

    /** Adds the effect to the clip (packaged for "package", raw builtin for "rawBuiltin", builtin otherwise) with its parameters. */
    public NvsVideoFx bindToTimeline(NvsVideoClip clip) {
        if (clip == null) {
            return null;
        }
        // Each call appends a new engine effect; on failure object ends up null, and later setters
        // then change only the model.
        object = TYPE_PACKAGE.equals(type) ? clip.appendPackagedFx(desc)
                : TYPE_RAW_BUILTIN.equals(type) ? clip.appendRawBuiltinFx(desc) : clip.appendBuiltinFx(desc);
        if (object == null) {
            return null;
        }
        for (MeicamFxParam param : meicamFxParam.values()) {
            apply(object, param.getType(), param.getKey(), param.getValue());
        }
        return object;
    }
}
