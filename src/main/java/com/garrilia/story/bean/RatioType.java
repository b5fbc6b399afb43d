package com.garrilia.story.bean;

import common.StringValue;

/**
 * Each value names width then height, so RATIO_16_9 and RATIO_9_16 are landscape and portrait
 * counterparts, not duplicates.
 */
public enum RatioType {

   @StringValue(value = "ratio_1_1")
   RATIO_1_1,

   @StringValue(value = "ratio_16_9")
   RATIO_16_9,


   @StringValue(value = "ratio_9_16")
   RATIO_9_16,


   @StringValue(value = "ratio_21_9")
   RATIO_21_9,

   @StringValue(value = "ratio_4_3")
   RATIO_4_3,


   @StringValue(value = "ratio_3_4")
   RATIO_3_4,


   @StringValue(value = "ratio_4_5")
   RATIO_4_5,


   @StringValue(value = "ratio_5_4")
   RATIO_5_4


   ;
}
