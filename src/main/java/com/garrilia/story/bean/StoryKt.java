/*
 * Version gates that decide whether a Story can be used by this build.
 */
package com.garrilia.story.bean;

import kotlin.jvm.internal.Intrinsics;

public final class StoryKt {
   /**
    * A story without an expand config counts as supported. Otherwise the platform must equal
    * "android" and the version must be at most 5, so version 6 or a null platform gives false.
    */
   public static final boolean isSupportVersion(Story story) {
      ExportConfig configExpand = story.getConfigExpand();
      if (configExpand == null) {
         return true;
      }
      return Intrinsics.areEqual(configExpand.getPlatform(), "android") && configExpand.getVersion() <= 5;
   }

   /**
    * Editor versions up to 8 pass, so 9 returns false.
    */
   public static final boolean isSupportEditorVersion(Story story) {
      return story.getEditorVersion() <= 8;
   }
}
