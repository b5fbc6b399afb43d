/*
 * Source-only int constants for record kinds: TYPE_EXPORT_WISH 0, TYPE_USE 1, TYPE_COMPLETION_RATE
 * 2. The Companion repeats the same values, and they must stay in step.
 */
package com.garrilia.story.bean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(value = RetentionPolicy.SOURCE)
public @interface RecordType {

   Companion INSTANCE = Companion.INSTANCE;

   int TYPE_USE = 0x1;

   int TYPE_EXPORT_WISH = 0x0;

   int TYPE_COMPLETION_RATE = 0x2;

   final class Companion {

      public static final int TYPE_USE = 0x1;

      public static final int TYPE_EXPORT_WISH = 0x0;

      public static final int TYPE_COMPLETION_RATE = 0x2;

      static final Companion INSTANCE = new Companion();

      private Companion() {
      }
   }
}
