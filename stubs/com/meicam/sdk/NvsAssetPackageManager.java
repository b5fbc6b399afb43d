// Stand-in for the Meicam video SDK's NvsAssetPackageManager (not served): remembers the asset packages
// installed. A package's id is its file name up to the first dot, its version the number after it
// ("uuid.2.videofx" is version 2; 1 when there is none).
package com.meicam.sdk;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Installs and upgrades only record the package in memory, at once, whatever the synchronous flag
 * says, and the license path is never checked. An installed package reports the fixed value 127
 * for its supported aspect ratios, rather than values read from the package as the SDK does.
 */
public class NvsAssetPackageManager {
    public static final int ASSET_PACKAGE_MANAGER_ERROR_NO_ERROR = 0;
    public static final int ASSET_PACKAGE_MANAGER_ERROR_NAME = 1;
    public static final int ASSET_PACKAGE_MANAGER_ERROR_ALREADY_INSTALLED = 2;
    public static final int ASSET_PACKAGE_MANAGER_ERROR_NOT_INSTALLED = 4;
    public static final int ASSET_PACKAGE_STATUS_NOTINSTALLED = 0;
    public static final int ASSET_PACKAGE_STATUS_READY = 2;
    /** All aspect ratios (16:9, 1:1, 9:16, 4:3, 3:4, 18:9, 9:18). */
    private static final int ASPECT_RATIO_ALL = 127;

    private final Map<String, Integer> installed = new HashMap<>();

    private static String uuidOf(String path) {
        String name = new File(path).getName();
        int dot = name.indexOf('.');
        return dot < 0 ? name : name.substring(0, dot);
    }

    public int getAssetPackageVersionFromAssetPackageFilePath(String path) {
        String[] parts = new File(path).getName().split("\\.");
        try {
            return parts.length > 2 ? Integer.parseInt(parts[1]) : 1;
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    public int installAssetPackage(String path, String licensePath, int type, boolean synchronous, StringBuilder packageId) {
        if (path == null || !(path.startsWith("assets:/") || new File(path).isFile())) return ASSET_PACKAGE_MANAGER_ERROR_NAME;
        String uuid = uuidOf(path);
        if (packageId != null) packageId.append(uuid);
        String key = type + ":" + uuid;
        if (installed.containsKey(key)) return ASSET_PACKAGE_MANAGER_ERROR_ALREADY_INSTALLED;
        installed.put(key, getAssetPackageVersionFromAssetPackageFilePath(path));
        return ASSET_PACKAGE_MANAGER_ERROR_NO_ERROR;
    }

    public int upgradeAssetPackage(String path, String licensePath, int type, boolean synchronous, StringBuilder packageId) {
        if (path == null || !(path.startsWith("assets:/") || new File(path).isFile())) return ASSET_PACKAGE_MANAGER_ERROR_NAME;
        String uuid = uuidOf(path);
        if (packageId != null) packageId.append(uuid);
        String key = type + ":" + uuid;
        if (!installed.containsKey(key)) return ASSET_PACKAGE_MANAGER_ERROR_NOT_INSTALLED;
        installed.put(key, getAssetPackageVersionFromAssetPackageFilePath(path));
        return ASSET_PACKAGE_MANAGER_ERROR_NO_ERROR;
    }

    public int getAssetPackageStatus(String uuid, int type) {
        return installed.containsKey(type + ":" + uuid) ? ASSET_PACKAGE_STATUS_READY : ASSET_PACKAGE_STATUS_NOTINSTALLED;
    }

    public int getAssetPackageVersion(String uuid, int type) {
        Integer version = installed.get(type + ":" + uuid);
        return version == null ? 0 : version;
    }

    public int getAssetPackageSupportedAspectRatio(String uuid, int type) {
        return installed.containsKey(type + ":" + uuid) ? ASPECT_RATIO_ALL : 0;
    }
}
