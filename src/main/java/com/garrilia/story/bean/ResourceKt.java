/*
 * Factory for a Resource with empty fields.
 */
package com.garrilia.story.bean;

public final class ResourceKt {

   /**
    * Builds a new Resource on every call from zero, empty strings, -1L and null, so callers never
    * share one instance.
    */
   public static final Resource emptyResource() {
      return new Resource(0L, "", "", "", -1L, "", null);
   }
}
