/*
 * Starts file and template downloads after a storage-permission check, and provides helpers that
 * test whether a package is installed and read a config file as text. Both download methods share
 * one lazily created PermissionChecker. They return without touching the callback when permission
 * is needed or the URL is blank. downloadTemplate turns the template URL into a zip path and a
 * hidden unzip directory, then gives downloadAndUnZip two callbacks that test for and supply that
 * directory's config.json.
 */
package com.garrilia.story.utils;

import android.content.Context;
import android.util.Log;

import com.garrilia.story.bean.Story;
import com.garrilia.story.permission.PermissionChecker;

import java.io.File;

import kotlin.io.FilesKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

import story.presenter.BuildConfig;
import story.presenter.DownloadCallback;
import story.presenter.DownloadListener;
import story.presenter.ResourceDownloadKt;
import story.presenter.VideoPathsKt;

public final class StoryDownloader {
    /**
     * Created by the first download call and reused by later ones.
     */
    private static PermissionChecker permissionChecker;

    public static final void downloadFile(Context context, File storeFile, String url, DownloadCallback downloadCallback) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(storeFile, "storeFile");
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(downloadCallback, "downLoadListener");
        PermissionChecker checker = StoryDownloader.permissionChecker;
        if(checker == null) {
            checker = new PermissionChecker();
            StoryDownloader.permissionChecker = checker;
        }

        // The callback is not invoked on this early return, nor on the blank-URL return below.
        if(checker.needsStoragePermission(context)) {
            return;
        }

        if(StringsKt.isBlank(url)) {
            return;
        }

        ResourceDownloadKt.downloadFile(url, storeFile, downloadCallback);
    }

    public static final void downloadTemplate(Context context, Story story, DownloadListener downloadListener) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(story, "story");
        Intrinsics.checkNotNullParameter(downloadListener, "downLoadListener");
        PermissionChecker checker = StoryDownloader.permissionChecker;
        if(checker == null) {
            checker = new PermissionChecker();
            StoryDownloader.permissionChecker = checker;
        }

        if(checker.needsStoragePermission(context)) {
            return;
        }

        String templateUrl = story.getTemplateUrl();
        // A null or blank template URL ends the call in the same way as a needed permission.
        if(templateUrl == null) {
            return;
        }

        if(StringsKt.isBlank(templateUrl)) {
            return;
        }

        // The zip path is derived from the URL, and the unzip directory is the form of that zip
        // file returned by toHiddenFile.
        File zipFile = new File(VideoPathsKt.getTemplateZipPath(templateUrl));
        File templateDir = ResourceDownloadKt.toHiddenFile(zipFile);
        File configFile = new File(((File)templateDir), "config.json");
        // Tells whether the unzipped template directory and its config are present.
        final class ConfigReadyCheck extends Lambda implements Function1 {
            @Override
            public Object invoke(Object o) {
                return isConfigReady((File) o);
            }

            public final Boolean isConfigReady(File it) {
                Intrinsics.checkNotNullParameter(it, "it");
                // Ignores its argument and checks the captured values instead: the directory must
                // be non-empty and config.json must exist.
                return ResourceDownloadKt.isNonEmptyDir(templateDir) && configFile.exists();
            }

            ConfigReadyCheck() {
                super(1);
            }
        }
        // Supplies the config file of the unzipped template.
        final class ConfigFileProvider extends Lambda implements Function1 {
            @Override
            public Object invoke(Object o) {
                return getConfigFile((File) o);
            }

            public final File getConfigFile(File it) {
                Intrinsics.checkNotNullParameter(it, "it");
                // Also ignores its argument and returns the captured config.json path.
                return configFile;
            }

            ConfigFileProvider() {
                super(1);
            }
        }
        // Both local classes capture templateDir and configFile, which therefore must stay
        // effectively final.
        ResourceDownloadKt.downloadAndUnZip(templateUrl, zipFile, downloadListener, (Function1) new ConfigReadyCheck(), (Function1) new ConfigFileProvider());
    }

    /**
     * Reports whether PackageManager knows packageName. A null context, a null or StringsKt.a-accepted
     * name, or a failed lookup such as NameNotFoundException gives false.
     */
    public static final boolean isAppInstalled(Context context, String packageName) {
        if(context == null) {
            return false;
        }

        try {
            if(BuildConfig.DEBUG) {
                StringBuilder message = new StringBuilder();
                message.append("packageName:");
                message.append(packageName);
                Log.d("appinstall", message.toString());
            }

            if(packageName != null && !StringsKt.isBlank(packageName)) {
                // Flag 0 asks for no extra package details, since only existence matters here.
                return context.getPackageManager().getPackageInfo(packageName, 0) != null;
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Returns the file's UTF-8 text, or an empty string when the file is absent, unreadable or
     * reading throws. Callers cannot tell an empty file from a failure.
     */
    public static final String readConfigText(File configFile) {
        Intrinsics.checkNotNullParameter(configFile, "configFile");
        if(configFile.exists() && configFile.canRead()) {
            String text = "";
            try {
                text = FilesKt.readText(configFile, kotlin.text.Charsets.UTF_8);
            }
            catch(Exception e) {
                // an unreadable file yields an empty string
            }

            return text;
        }

        return "";
    }
}
