/*
 * Deserializes a Resource and sets its local path from its zipUrl. The rule for the path is chosen
 * by the type and animation flag given at construction. Parsing uses a private Gson, then
 * handleDownloadPath picks a ResourceHelper method by type. Types other than 2, -1, 3 and 4 keep
 * whatever path the JSON had.
 */
package com.garrilia.story.bean;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

import story.presenter.ResourceHelper;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ResourceJsonDeserializer implements JsonDeserializer<Resource> {

   private final Context context;

   /**
    * Fixed for the whole life of the adapter, so one instance handles only one path rule.
    */
   private final long type;

   private final boolean isAnimation;

   private Gson gson;

   // Default-argument bridge: bit 4 of the mask means isAnimation falls back to false.
   public ResourceJsonDeserializer(Context context, long type, boolean isAnimation, int defaultsMask, DefaultConstructorMarker marker) {
      // For example, a mask of 5 also forces false because that bit is set, while a mask of 3
      // keeps the isAnimation passed in. No other mask bit is read.
      this(context, type, (defaultsMask & 4) != 0 ? false : isAnimation);
   }

   public final Context getContext() {
      return this.context;
   }

   public final long getType() {
      return this.type;
   }

   public final boolean isAnimation() {
      return this.isAnimation;
   }

   public ResourceJsonDeserializer(Context context, long type, boolean isAnimation) {
      this.context = context;
      this.type = type;
      this.isAnimation = isAnimation;
      this.gson = new Gson();
   }

   private final void handleDownloadPath(Resource resource) {
      long type = this.type;
      // Type 2 builds a typed file name and stores the extract path derived from it.
      if (type == 2L) {
         String fileName = ResourceHelper.INSTANCE.getTypedFileName(resource.getZipUrl(), this.type);
         String relativePath = ResourceHelper.INSTANCE.getExtractPath(fileName);
         resource.setPath(relativePath);
      } else if (type == -1L) {
         resource.setPath(ResourceHelper.INSTANCE.getFilePath(ResourceHelper.INSTANCE.getFileName(resource.getZipUrl())));
      } else if (type == 3L) {
         resource.setPath(ResourceHelper.INSTANCE.getResourcePath(ResourceHelper.INSTANCE.getTypedFileName(resource.getZipUrl(), this.type)));
      } else if (type == 4L) {
         // Only type 4 reads isAnimation. A non-animation type 4 takes the same getResourcePath
         // route as type 3.
         if (this.isAnimation) {
            resource.setPath(ResourceHelper.INSTANCE.getAnimationPath(ResourceHelper.INSTANCE.getTypedFileName(resource.getZipUrl(), this.type)));
         } else {
            resource.setPath(ResourceHelper.INSTANCE.getResourcePath(ResourceHelper.INSTANCE.getTypedFileName(resource.getZipUrl(), this.type)));
         }
      }

   }

   public Resource deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
      // A null element parses to null and is returned without touching any path.
      Resource resource = this.gson.fromJson(json == null ? null : json.getAsJsonObject().toString(), Resource.class);
      if (resource == null) {
         return null;
      } else {
         this.handleDownloadPath(resource);
         return resource;
      }
   }
}
