/*
 * Source-only int constants for a story's payType: NONE 0, SUB 1, INS 2, SHARE 3, VIDEO 4,
 * SUB_CAN_VIDEO -2021. StoryJsonDeserializer writes 0, 1, 4 and -2021 and branches on 2 and 4. The
 * Companion repeats each value, and both copies must stay equal.
 */
package com.garrilia.story.bean;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(value = RetentionPolicy.SOURCE)
@Target(value = {ElementType.TYPE, ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER, ElementType.LOCAL_VARIABLE, ElementType.TYPE_USE})
public @interface StoryPayType {

   StoryPayType.Companion INSTANCE = Companion.INSTANCE;

   int INS = 2;

   int NONE = 0;

   int SHARE = 3;

   int SUB = 1;

   // Lies outside the 0 to 4 range of the other values, so a range check over 0 to 4 would not
   // match it.
   int SUB_CAN_VIDEO = -2021;

   int VIDEO = 4;

   final class Companion {

      public static final int INS = 2;

      public static final int NONE = 0;

      public static final int SHARE = 3;

      public static final int SUB = 1;

      public static final int SUB_CAN_VIDEO = -2021;

      public static final int VIDEO = 4;

      static final Companion INSTANCE = new Companion();

      private Companion() {
      }
   }
}
