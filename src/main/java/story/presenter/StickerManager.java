package story.presenter;

import android.content.res.AssetManager;
import android.util.SparseArray;

import com.meicam.sdk.NvsStreamingContext;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The animated sticker packages bundled with the app, by asset type: each package file in an
 * asset folder is installed in the engine and listed with its id (the file name up to the
 * first dot).
 */
public final class StickerManager {
    private static final String BUNDLED_FOLDER = "custom_sticker";
    private static StickerManager instance;
    private final SparseArray<Map<String, AspectRatioInfo>> assets = new SparseArray<>();

    private StickerManager() {
    }

    public static synchronized StickerManager getInstance() {
        if (instance == null) {
            instance = new StickerManager();
        }
        return instance;
    }

    /** Forgets what was listed. */
    public void init() {
        assets.clear();
    }

    public void loadAssets(int type) {
        loadAssetsFromFolder(type, BUNDLED_FOLDER);
    }

    public void loadAssetsFromFolder(int type, String folder) {
        Map<String, AspectRatioInfo> map = assets.get(type);
        if (map == null) {
            map = new LinkedHashMap<>();
            assets.put(type, map);
        }
        AssetManager assetManager = AppContext.getContext().getAssets();
        String[] files;
        try {
            files = assetManager.list(folder);
        } catch (IOException e) {
            return;
        }
        if (files == null) {
            return;
        }
        for (String file : files) {
            if (!file.endsWith(".animatedsticker")) {
                continue;
            }
            String uuid = file.substring(0, file.indexOf('.'));
            NvsStreamingContext.getInstance().getAssetPackageManager()
                    .installAssetPackage("assets:/" + folder + "/" + file, null, type, true, new StringBuilder());
            AspectRatioInfo info = new AspectRatioInfo();
            info.key = uuid;
            info.name = uuid;
            info.enabled = true;
            map.put(uuid, info);
        }
    }

    /** The listed packages of the type (bundled packages fit every ratio and category). */
    public ArrayList<AspectRatioInfo> getAssetList(int type, int ratio, int category) {
        Map<String, AspectRatioInfo> map = assets.get(type);
        return map == null ? new ArrayList<>() : new ArrayList<>(map.values());
    }
}
