package com.garrilia.story.bean;

import common.StringValue;

/**
 * Constant names and string values differ; for example, FACE_AGE carries "changeFaceAge". Renaming
 * a constant does not change its value.
 */
public enum SourceType {

    @StringValue(value = "normal")
    NORMAL,

     /**
      * 副本
       */
    @StringValue(value = "duplicate")
    DUPLICATE,

    /**
     * 抠图
     */
    @StringValue(value = "cutout")
    CUTOUT,

    /**
     * 卡通版
     */
    @StringValue(value = "changeFaceCartoon")
    FACE_CARTOON,

    /**
     * 年龄
     */
    @StringValue(value = "changeFaceAge")
    FACE_AGE
}
