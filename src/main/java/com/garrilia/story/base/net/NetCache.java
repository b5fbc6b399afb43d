/*
 * Stores string payloads as UTF-8 files in a net folder under the app's files directory, one file
 * per key, and can compress them with DeflateUtils. It also parses JSON into typed objects with
 * Gson. The writer and the reader must use the same compression flag: a value written compressed
 * must be read with deflate set to true. Errors while writing, reading or parsing are swallowed,
 * so callers get null rather than an exception.
 */
package com.garrilia.story.base.net;

import android.content.Context;

import com.google.gson.Gson;

import java.io.File;
import java.lang.reflect.Type;

import story.presenter.DeflateUtils;
import kotlin.io.FilesKt;
import kotlin.text.Charsets;
import kotlin.jvm.internal.Intrinsics;

public final class NetCache {
    public static void writeCache(Context context, String content, String tag, boolean inflate,
                                  int i, Object o) {
        // Bit 8 of the mask overrides the given flag, so the write falls back to no compression.
        if ((i & 8) != 0) {
            inflate = false;
        }
        writeCache(context, content, tag, inflate);
    }

    public static void writeCache(Context context, String content, String tag) {
        writeCache(context, content, tag, false);
    }

    public static final void writeCache(Context context, String content, String tag, boolean inflate) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(content, "content");
        Intrinsics.checkNotNullParameter(tag, "key");

        if (inflate){
            content = DeflateUtils.compress(content);
        }

        try {
            // The key becomes a relative path under net, so a key that contains a separator lands
            // in a subfolder. cacheFile creates any missing folders.
            File file = cacheFile(context, tag);
            if (file.exists()) {
                file.delete();
            }
            FilesKt.writeText(file, content, Charsets.UTF_8);
        } catch (Exception ignored) {

        }
    }

    /**
     * Bit 4 of i forces maxTime to 0, which skips the age check. Bit 8 forces deflate to false.
     */
    public static String readCache(Context context, String str, long maxTime,
                                   boolean deflate, int i, Object o) {
        if ((i & 4) != 0) {
            maxTime = 0;
        }
        if ((i & 8) != 0) {
            deflate = false;
        }
        return readCache(context, str, maxTime, deflate);
    }

    public static String readCache(Context context, String key) {
        return readCache(context, key, 0, false);
    }

    public static final String readCache(Context context, String str, long maxTime, boolean deflate) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(str, "key");
        String content = null;
        try {
            File file = cacheFile(context, str);
            if (!file.exists()) {
                return null;
            }
            // maxTime is an age limit in milliseconds, checked against the file's modification
            // time; a value of 0 or less turns the check off. For example, maxTime 60000 with a
            // file written 90 s ago gives 90000 > 60000, so null is returned.
            if (maxTime > 0 && System.currentTimeMillis() - file.lastModified() > maxTime){
                return null;
            }
            content = FilesKt.readText(file, Charsets.UTF_8);
        } catch (Exception ignored) {


        }

        // Decompression runs only on content that was actually read. A missing, expired or
        // unreadable file therefore still returns null.
        if (content != null && deflate) {
            content = DeflateUtils.decompress(content);
        }

        return content;
    }

    /**
     * Returns null when Gson throws, for example on malformed JSON, so callers must check for
     * null.
     */
    public static final <T> T parseNetData(String fromNetJson, Gson gson, Type netDataType){
        Intrinsics.checkNotNullParameter(fromNetJson, "fromNetJson");
        Intrinsics.checkNotNullParameter(gson, "gson");
        Intrinsics.checkNotNullParameter(netDataType, "netDataType");

        T resp = null;
        try {
            resp = gson.fromJson(fromNetJson, netDataType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resp;
    }

    /**
     * Follows the same steps as parseNetData and also returns null on a parse error.
     */
    public static final <T> T parseNetJson(String fromNetJson, Gson gson, Type netDataType) {
        Intrinsics.checkNotNullParameter(fromNetJson, "fromNetJson");
        Intrinsics.checkNotNullParameter(gson, "gson");
        Intrinsics.checkNotNullParameter(netDataType, "netDataType");

        T result = null;
        try {
            result = gson.fromJson(fromNetJson, netDataType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Maps a key to filesDir/net/key and creates the missing parent folders. The file itself is
     * not created here.
     */
    private static final File cacheFile(Context context, String tag) {
        File file = new File(context.getFilesDir(), "net" + File.separator + tag);
        File parentFile = file.getParentFile();
        if (parentFile != null) {
            if (parentFile.exists()) {
                parentFile = null;
            }
            if (parentFile != null) {
                parentFile.mkdirs();
            }
        }
        return file;
    }
}
