package com.veltatix.engine.bean;

import java.io.Serializable;

/**
 * One named parameter of an effect: its kind ("float", "string", "boolean", "object") and value.
 */
public class MeicamFxParam implements Serializable {
    private String type;
    private String key;
    private Object value;

    public MeicamFxParam(String type, String key, Object value) {
        this.type = type;
        this.key = key;
        this.value = value;
    }

    public String getType() {
        return type;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
