package com.veltatix.myvideo.bean;

import java.util.List;

/**
 * A tab of the effect or transition list.
 */
public class EffectCategory<T> extends ResourceCategory<T> {
    public EffectCategory(int id, String name, List<T> items) {
        super(id, name, items);
    }
}
