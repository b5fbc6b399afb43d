package com.veltatix.engine.bean;

/**
 * Base of the items the effect, transition and animation lists show: name, cover (a path or a
 * drawable id), effect id, how the effect is made (builtin, package or custom renderer), its type,
 * its installed asset and the downloadable resource behind it.
 */
public class BaseInfo {
    public static final int EFFECT_MODE_BUILTIN = 0;
    public static final int EFFECT_MODE_PACKAGE = 1;
    public static final int EFFECT_MODE_CUSTOM = 2;

    private String name;
    private String coverPath;
    private int coverId;
    private String effectId;
    private int effectMode;
    private int type;
    private String assetPath;
    private Object resource;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public int getCoverId() {
        return coverId;
    }

    public void setCoverId(int coverId) {
        this.coverId = coverId;
    }

    public String getEffectId() {
        return effectId;
    }

    public void setEffectId(String effectId) {
        this.effectId = effectId;
    }

    public int getEffectMode() {
        return effectMode;
    }

    public void setEffectMode(int effectMode) {
        this.effectMode = effectMode;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAssetPath() {
        return assetPath;
    }

    public void setAssetPath(String assetPath) {
        this.assetPath = assetPath;
    }

    public Object getResource() {
        return resource;
    }

    public void setResource(Object resource) {
        this.resource = resource;
    }
}
