package com.veltatix.base.utils;

import java.io.File;

/**
 * File preparation for converted resources.
 */
public final class ResourceConverters {

    private ResourceConverters() {
    }

    /** Makes sure the folder of the file exists; true when the file is there. */
    public static boolean prepareFile(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        return file.exists();
    }
}
