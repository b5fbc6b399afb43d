/*
 * Maps JSON source strings to constants through Gson. The wire values "changeFaceCartoon" and
 * "changeFaceAge" differ from the constant names, so changing an annotation value breaks reading
 * stored JSON.
 */
package com.garrilia.story.bean;

import com.google.gson.annotations.SerializedName;

public enum SourceType {

    @SerializedName(value = "normal")
    NORMAL,

     /**
      * 副本
       */
    @SerializedName(value = "duplicate")
    DUPLICATE,

    /**
     * 抠图
     */
    @SerializedName(value = "cutout")
    CUTOUT,

    /**
     * 卡通版
     */
    @SerializedName(value = "changeFaceCartoon")
    FACE_CARTOON,

    /**
     * 年龄
     */
    @SerializedName(value = "changeFaceAge")
    FACE_AGE
}
