package story.presenter;

import android.content.res.AssetManager;
import android.util.SparseArray;

import com.meicam.sdk.NvsStreamingContext;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The animated sticker packages bundled with the app or downloaded, by asset type: each package
 * file in an asset folder or in a folder of the download folder is installed in the engine and
 * listed with its id (the file name up to the first dot).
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
        File[] folders = getDownloadDir(type).listFiles();
        for (File folder : folders == null ? new File[0] : folders) {
            String[] files = folder.list();
            for (String file : files == null ? new String[0] : files) {
                if (file.endsWith(".animatedsticker")) list(type, folder.getPath() + "/" + file, file);
            }
        }
    }

    /** Where the packages of the type downloaded from the server are unpacked, one folder each. */
    public File getDownloadDir(int type) {
        return new File(AppContext.getContext().getFilesDir(), "asset/" + type);
    }

    public void loadAssetsFromFolder(int type, String folder) {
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
            list(type, "assets:/" + folder + "/" + file, file);
        }
    }

    private void list(int type, String path, String file) {
        Map<String, AspectRatioInfo> map = assets.get(type);
        if (map == null) {
            map = new LinkedHashMap<>();
            assets.put(type, map);
        }
        String uuid = file.substring(0, file.indexOf('.'));
        NvsStreamingContext.getInstance().getAssetPackageManager()
                .installAssetPackage(path, null, type, true, new StringBuilder());
        AspectRatioInfo info = new AspectRatioInfo();
        info.key = uuid;
        info.name = uuid;
        info.title = uuid;
        info.enabled = true;
        map.put(uuid, info);
    }

    /** The listed packages of the type (bundled packages fit every ratio and category). */
    public ArrayList<AspectRatioInfo> getAssetList(int type, int ratio, int category) {
        Map<String, AspectRatioInfo> map = assets.get(type);
        return map == null ? new ArrayList<>() : new ArrayList<>(map.values());
    }
}
