/*
 * Abstract base for a story-composition editor. Subclasses supply template application, clip and
 * album setup, timeline creation and release, and the getters for clips, stickers, overlays, music
 * and ratio. This class keeps the shared editing state: the current template and story, keyed maps
 * of string, font, color, int, index and float values, clip info lists, transitions, the
 * NvsTimeline handle, saved story data, a loaded flag and an output mode. The collection getters
 * return the live containers, so callers edit this state directly. getChangedCategory serializes
 * the current template to JSON and compares it with the saved file to detect edits.
 */
package com.garrilia.story.vieka.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.meicam.sdk.NvsTimeline;
import com.garrilia.story.bean.AlbumEditBean;
import com.garrilia.story.bean.BackgroundTypeJsonSerializer;
import com.garrilia.story.bean.BaseBackgroundType;
import com.garrilia.story.bean.BaseKeyFrameCurve;
import com.garrilia.story.bean.Clip;
import com.garrilia.story.bean.ImageSticker;
import com.garrilia.story.bean.KeyFrameCurveJsonSerializer;
import com.garrilia.story.bean.Music;
import com.garrilia.story.bean.MyStoryData;
import com.garrilia.story.bean.OverlayClip;
import com.garrilia.story.bean.RatioType;
import com.garrilia.story.bean.Story;
import com.garrilia.story.bean.StoryTemplate;
import com.garrilia.story.bean.Transition;
import com.garrilia.story.utils.StoryDownloader;
import com.garrilia.story.vieka.StoryPlaceholder;
import com.garrilia.story.vieka.data.ClipInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @Despciption 合成编辑器基类
 */
public abstract class StoryEditorBase {

    /**
     * Set only by subclasses through setTemplate. getChangedCategory serializes this field, while
     * getCurrentTemplate asks the subclass through getStoryTemplate instead.
     */
    private StoryTemplate template;
    private String storyName;
    private final ArrayList<AlbumEditBean> albumEditBeans = new ArrayList<>();
    private final ArrayList<ClipInfo> clipInfos = new ArrayList<>();
    private final ArrayList<ClipInfo> extraClipInfos = new ArrayList<>();
    private final HashMap<String, String> stringValues = new HashMap<>();
    private final HashMap<String, String> fontNames = new HashMap<>();
    private final HashMap<String, String> colorValues = new HashMap<>();
    private final HashMap<String, Integer> intValues = new HashMap<>();
    private final HashMap<String, Integer> indexValues = new HashMap<>();
    private final HashMap<String, Float> floatValues = new HashMap<>();
    private StoryPlaceholder callback;
    private final ArrayList<Transition> transitions = new ArrayList<>();
    /**
     * Defaults to 100 until setMaxDuration replaces it; this class only stores it.
     */
    private int maxDuration = 100;
    private NvsTimeline timeline;
    private HashMap<Float, String> timeStringMap = new HashMap<>();
    private MyStoryData storyData;
    private boolean loaded;
    private Story story;
    /**
     * Starts at 2 until setOutputMode changes it.
     */
    private int outputMode = 2;


    public abstract void applyTemplate(StoryTemplate template, Story story);

    public abstract ArrayList<AlbumEditBean> initClipsAndEditAlbumsAndSelectAlbums(boolean edit);

    public abstract void initTimeline();

    public abstract void releaseTimeline();

    public abstract void resetState();//重置

    public abstract StoryTemplate getStoryTemplate();

    /**
     * Forwards to the subclass's getStoryTemplate, which need not return the same object as the
     * template field.
     */
    public final StoryTemplate getCurrentTemplate() {
        return getStoryTemplate();
    }

    public abstract List<Clip> getClips();

    public abstract ArrayList<ImageSticker> getImageStickers();


    public abstract List<OverlayClip> getOverlayClips();

    public abstract Music getMusic();

    public abstract RatioType getRatioType();

    public abstract HashMap<String, Float> getFloatValueMap();

    public abstract Float getContentRatio();

    /**
     * Alias for getContentRatio; the value comes entirely from the subclass.
     */
    public final Float getBaseValue() {
        return getContentRatio();
    }

    public final StoryTemplate getTemplate() {
        return this.template;
    }

    protected final void setTemplate(StoryTemplate template) {
        this.template = template;
    }

    public final void setStoryName(String storyName) {
        this.storyName = storyName;
    }

    public final String getStoryName() {
        return this.storyName;
    }

    /**
     * Returns the list itself, not a copy, so additions by one caller are seen by every other user
     * of this editor.
     */
    public final ArrayList<ClipInfo> getClipInfos() {
        return this.clipInfos;
    }

    public final ArrayList<ClipInfo> getExtraClipInfos() {
        return this.extraClipInfos;
    }

    public final HashMap<String, String> getStringValues() {
        return this.stringValues;
    }

    public final HashMap<String, String> getFontNames() {
        return this.fontNames;
    }

    public final HashMap<String, String> getColorValues() {
        return this.colorValues;
    }

    public final HashMap<String, Integer> getIntValues() {
        return this.intValues;
    }

    public final HashMap<String, Integer> getIndexValues() {
        return this.indexValues;
    }

    public final ArrayList<AlbumEditBean> getAlbumEditBeans() {
        return this.albumEditBeans;
    }

    public final ArrayList<Transition> getTransitions() {
        return this.transitions;
    }

    public final void setMaxDuration(int maxDuration) {
        this.maxDuration = maxDuration;
    }


    public final void setStoryData(MyStoryData storyData) {
        this.storyData = storyData;
    }

    public final MyStoryData getStoryData() {
        return this.storyData;
    }

    public final void setTimeline(NvsTimeline timeline) {
        this.timeline = timeline;
    }

    public final NvsTimeline getTimeline() {
        return this.timeline;
    }

    public final void setCallback(StoryPlaceholder callback) {
        this.callback = callback;
    }

    public final HashMap<Float, String> getTimeStringMap() {
        return this.timeStringMap;
    }

    public final void setOutputMode(int outputMode) {
        this.outputMode = outputMode;
    }

    public final int getOutputMode() {
        return this.outputMode;
    }

    /**
     * Static entry point for calling initClipsAndEditAlbumsAndSelectAlbums with edit left out. Bit
     * 1 of mask replaces edit with false, so mask 1 with edit true still passes false. A non-null
     * handler throws UnsupportedOperationException instead of calling the method.
     */
    public static ArrayList initClipsAndEditAlbumsAndSelectAlbums$default(StoryEditorBase editor, boolean edit, int mask, Object handler) {
        if (handler != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: initClipsAndEditAlbumsAndSelectAlbums");
        } else {
            return editor.initClipsAndEditAlbumsAndSelectAlbums((mask & 1) != 0 ? false : edit);
        }
    }

    public final void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    //是否已经加载
    public final boolean isLoaded() {
        return loaded;
    }

    public final void setStory(Story story) {
        this.story = story;
    }

    public final Story getStory() {
        return story;
    }

    protected final HashMap<String, Float> getFloatValues() {
        return this.floatValues;
    }

    /**
     * Returns -1 when there is no template and 0 when there is a template but no saved story data.
     * Otherwise it returns the saved data's category if the template's JSON differs from the saved
     * file, else -1.
     */
    public final int getChangedCategory() {
        StoryTemplate template = this.template;
        if (template == null) {
            return -1;
        }
        MyStoryData storyData = this.storyData;
        if (storyData == null) {
            return 0;
        }
        // Reads the saved JSON from disk on every call, so each call costs a file read.
        String oldJson = StoryDownloader.readConfigText(new File(storyData.getJsonFilePath()));
        // The two type adapters make fields declared as BaseBackgroundType and BaseKeyFrameCurve
        // go through their custom serializers instead of Gson's default reflection.
        Gson newJson = (new GsonBuilder()).registerTypeAdapter(BaseBackgroundType.class, new BackgroundTypeJsonSerializer()).registerTypeAdapter(BaseKeyFrameCurve.class, new KeyFrameCurveJsonSerializer()).create();
        // The comparison is on raw text, so any difference in field order or formatting between
        // the saved file and this serialization also counts as a change.
        String currentJson = newJson.toJson(template);
        //如果不一样，就代表我们已经改变了
        return !TextUtils.equals(oldJson, currentJson) ? storyData.getCategory() : -1;
    }


}
