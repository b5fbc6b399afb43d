// Stand-in for the Huawei HMS ML Kit's StreamUtils (not served): quiet closing of streams.
package com.huawei.hms.ml.common.utils;

import java.io.Closeable;
import java.io.IOException;

public final class StreamUtils {
    private StreamUtils() {
    }

    public static void closeStreams(Closeable... streams) {
        for (Closeable stream : streams) {
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (IOException e) {
                SmartLog.e("StreamUtils", "close failed: " + e.getMessage());
            }
        }
    }
}
