package story.presenter;

import com.garrilia.story.bean.BackgroundTypeJsonDeserializer;
import com.garrilia.story.bean.BaseBackgroundType;
import com.garrilia.story.bean.StoryTemplate;
import com.garrilia.story.utils.ResourceHelper;
import com.garrilia.story.vieka.util.StoryAssetManager;
import com.garrilia.story.vieka.util.StoryContainer;
import com.garrilia.story.vieka.util.StoryTimelineBuilder;
import com.google.gson.GsonBuilder;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoResolution;

import org.robolectric.RuntimeEnvironment;

/** A story as the story maker builds it: its template's clips, effects and transitions on a timeline. */
public final class StoryEffects {
    private StoryEffects() {
    }

    /** a template of two 2-second photo clips, the first with the given effect, joined by a 1-second transition */
    public static String template(String effect, String transition) {
        String clip = "{\"backgroundType\":{\"key\":\"video\",\"value\":50},\"cameraEffect\":\"none\",\"fillMode\":\"2\","
                + "\"isEditable\":false,\"mediaType\":\"1\",\"orientation\":\"1\",\"speed\":1.0,\"volume\":1.0,"
                + "\"timeRange\":{\"duration\":{\"timeScale\":1000,\"value\":2500},\"start\":{\"timeScale\":1000,\"value\":0}},";
        return "{\"id\":1,\"name\":\"t\",\"version\":\"1\",\"ratio\":{\"key\":\"ratio_9_16\"},\"contentRatio\":0.5625,"
                + "\"orderInfo\":[],\"canvasSize\":[720,1280],\"clips\":["
                + clip + "\"contentName\":\"/sdcard/clip1.png\",\"effect\":\"" + effect + "\"},"
                + clip + "\"contentName\":\"/sdcard/clip2.png\"}],"
                + "\"transitions\":[{\"duration\":1.0,\"type\":\"" + transition + "\"}]}";
    }

    /** opens the template in the story container and builds its timeline, as the story maker does */
    public static NvsTimeline build(String templateJson) {
        ResourceHelper.registerFilters();
        StoryAssetManager.Companion.getInstance().initAllAssets(RuntimeEnvironment.getApplication());
        StoryTemplate template = new GsonBuilder()
                .registerTypeAdapter(BaseBackgroundType.class, new BackgroundTypeJsonDeserializer())
                .create().fromJson(templateJson, StoryTemplate.class);
        StoryContainer container = StoryContainer.getInstance();
        container.applyTemplate(template, null);
        container.initClipsAndEditAlbumsAndSelectAlbums(false);
        return new StoryTimelineBuilder().buildTimeline(container, 720, 1280);
    }

    /** the clip of a new {@link #timeline()} */
    public static NvsVideoClip clip() {
        return timeline().getVideoTrackByIndex(0).getClipByIndex(0);
    }

    /** a new 720x1280 timeline holding one 2-second photo clip */
    public static NvsTimeline timeline() {
        NvsVideoResolution res = new NvsVideoResolution();
        res.imageWidth = 720;
        res.imageHeight = 1280;
        NvsTimeline timeline = NvsStreamingContext.getInstance().createTimeline(res, null, null);
        timeline.appendVideoTrack().appendClip("/sdcard/clip1.png", 0, 2_000_000);
        return timeline;
    }
}
