/*
 * Maps aspect ratio strings of the form ratio_W_H to constants through Gson. The wire form is the
 * lowercase annotated value, so the constant names can change without breaking stored JSON.
 */
package com.garrilia.story.bean;

import com.google.gson.annotations.SerializedName;

public enum RatioType {

   @SerializedName(value = "ratio_1_1")
   RATIO_1_1,

   @SerializedName(value = "ratio_16_9")
   RATIO_16_9,


   @SerializedName(value = "ratio_9_16")
   RATIO_9_16,


   @SerializedName(value = "ratio_21_9")
   RATIO_21_9,

   @SerializedName(value = "ratio_4_3")
   RATIO_4_3,


   @SerializedName(value = "ratio_3_4")
   RATIO_3_4,


   @SerializedName(value = "ratio_4_5")
   RATIO_4_5,


   @SerializedName(value = "ratio_5_4")
   RATIO_5_4


   ;
}
