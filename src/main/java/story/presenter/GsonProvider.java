package story.presenter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.veltatix.engine.local.LMeicamVideoFx;
import com.veltatix.engine.local.background.LMeicamStoryboardInfo;

/**
 * The Gson instances of the engine's JSON adapters: the app's shared one, and one for clips that
 * reads a clip's effects and storyboard entries through their own adapters.
 */
public final class GsonProvider {
    private static final GsonProvider INSTANCE = new GsonProvider();
    private Gson clipGson;

    private GsonProvider() {
    }

    public static GsonProvider getInstance() {
        return INSTANCE;
    }

    public Gson getGson() {
        return GsonProvider2.INSTANCE.getGson();
    }

    public synchronized Gson getClipGson() {
        if (clipGson == null) {
            clipGson = new GsonBuilder()
                    .registerTypeAdapter(LMeicamVideoFx.class, new VideoFxAdapter())
                    .registerTypeAdapter(LMeicamStoryboardInfo.class, new StoryboardInfoAdapter())
                    .create();
        }
        return clipGson;
    }
}
