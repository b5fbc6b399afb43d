/*
 * Helpers for the patch updater that read a patch's properties, check its download and the cloud
 * switch, find the process name and app version, and clear the download folder.
 */
package org.quabenia.wrapper.internal;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.tencent.tinker.entry.ApplicationLike;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import story.presenter.AppContextProvider;
import story.presenter.FileHasher;
import story.presenter.ProcessUtils;
import story.presenter.StreamCloser;

final class PatchUtils {

    private PatchUtils() {
    }

    /**
     * The patch's META-INF/patch.properties; null when it has none.
     */
    static Properties readProperties(File patch) {
        ZipFile zip = null;
        InputStream in = null;
        try {
            // Any failure, such as a file that is not a zip or a read error, gives null, just as a
            // missing entry does.
            zip = new ZipFile(patch);
            ZipEntry entry = zip.getEntry("META-INF/patch.properties");
            if (entry == null) {
                return null;
            }
            in = zip.getInputStream(entry);
            Properties props = new Properties();
            props.load(in);
            return props;
        } catch (Exception e) {
            return null;
        } finally {
            StreamCloser.closeQuietly(in);
            // The stream and the zip are closed on every path, including the early return for a
            // missing entry.
            StreamCloser.closeQuietly(zip);
        }
    }

    /**
     * Removes the downloaded patches.
     */
    static void cleanup() {
        // Downloads live in files/tpf. Only its direct children are deleted, and a subdirectory
        // that is not empty stays.
        File dir = new File(AppContextProvider.getContext().getFilesDir(), "tpf");
        // listFiles returns null when the directory does not exist, and then nothing is done.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    /**
     * The cloud can switch patching off with "disable=1" in tinker.prop.
     */
    static boolean isPatchDisabled() {
        // The default "0" means that a missing file or key leaves patching enabled.
        return "1".equals(AppContextProvider.getConfig("tinker.prop", "disable", "0"));
    }

    static boolean isPatchDownloaded(File file, TinkerUpdater.PatchConfig config) {
        // If the path is not a regular file, the check returns false before any hashing.
        return file.isFile() && config.md5.equalsIgnoreCase(FileHasher.hash(file));
    }

    static String getProcessName() {
        return ProcessUtils.getProcessName(AppContextProvider.getContext());
    }

    static String getCurrentVersion(ApplicationLike like) {
        try {
            // The patched application's context is used when it is available; otherwise the
            // app-wide context is used. Any lookup failure gives null.
            Context context = like != null && like.getApplication() != null ? like.getApplication() : AppContextProvider.getContext();
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            return null;
        }
    }

    static String describePatch(File file) {
        // A file "p.apk" of 1024 bytes is described as "p.apk_1024".
        return file.getName() + "_" + file.length();
    }
}
