/*
 * Builds a StorySubject from a JSON object by turning it back into text and reading keys with
 * org.json opt getters. Missing keys give 0 or "" instead of throwing, and the remaining
 * constructor arguments are the same fixed values for every item.
 */
package com.garrilia.story.bean;

import android.content.Context;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public final class StoryCategoryJsonDeserializer implements JsonDeserializer<StorySubject> {

   private final Context context;

   public StoryCategoryJsonDeserializer(Context context) {
      this.context = context;
   }

   public final Context getContext() {
      return this.context;
   }

   public StorySubject deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
      // A null element returns null instead of being parsed.
      JsonObject jsonObject = json == null ? null : json.getAsJsonObject();
      if(jsonObject == null){
         return null;
      }
      JSONObject data;
      try {
         // The text comes from Gson's own object, so it is expected to parse; a failure is
         // rethrown through sneakyThrow.
         data = new JSONObject(jsonObject.toString());
      } catch (JSONException e) {
         // Propagates the checked exception unchanged instead of wrapping it.
         throw sneakyThrow(e);
      }
      // optLong and optInt return 0 for absent or non-numeric keys, and optString returns "" for
      // absent ones.
      StorySubject item = new StorySubject(
              data.optLong("id"),
              data.optString("subjectName"),
              data.optString("icon"),
              data.optInt("showIcon"),
              0,
              data.optString("bannerUrl"),
              data.optString("description"),
              data.optLong("templateCount"),
              data.optLong("executeCount"),
              0,0,1L,null,0
      );
      return item;
   }

   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
