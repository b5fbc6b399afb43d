/*
 * Media kinds that Gson writes and reads as "1" and "2".
 */
package com.garrilia.story.bean;

import com.google.gson.annotations.SerializedName;

public enum MediaType {

    @SerializedName("1")
    PHOTO,
    @SerializedName("2")
    VIDEO
}
