/*
 * Deserializes a MusicTemplate and then fills in its local save path and download flag. Parsing
 * goes through a private plain Gson instead of the context, so this adapter is not called again
 * for the same object.
 */
package com.garrilia.story.bean;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.io.File;
import java.lang.reflect.Type;

import story.presenter.VideoPathsKt;

public final class MusicTemplateJsonDeserializer implements JsonDeserializer<MusicTemplate> {

   private Gson gson = new Gson();

   public MusicTemplate deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
      // A null element turns into a null string, which Gson parses as null. A non-object element
      // makes getAsJsonObject throw.
      MusicTemplate musicTemplate = this.gson.fromJson(json == null ? null : json.getAsJsonObject().toString(), MusicTemplate.class);
      if (musicTemplate == null) {
         return null;
      } else {
         this.handleMusic(musicTemplate);
         return musicTemplate;
      }
   }

   private final void handleMusic(MusicTemplate musicTemplate) {
      String templateUrl = musicTemplate.getTemplateUrl();
      // Without a URL, the download flag and save path stay as parsed from the JSON.
      if (templateUrl == null) {
         return;
      } else {
         String musicSavePath = VideoPathsKt.getMusicTemplatePath(templateUrl);
         File file = new File(musicSavePath);
         // The flag reflects whether the file exists at parse time only.
         musicTemplate.setDownload(file.exists());
         musicTemplate.setMusicSavePath(file.getAbsolutePath());
      }
   }
}
