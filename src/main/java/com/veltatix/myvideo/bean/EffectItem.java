package com.veltatix.myvideo.bean;

/**
 * An effect, filter or transition of the editor's lists.
 */
public class EffectItem extends ResourceItem {
}
