/*
 * Writes info-level messages under tag "TinkerWrapper", logging null as an empty string.
 */
package org.quabenia.wrapper;

import android.util.Log;

public final class TinkerLog {

    private TinkerLog() {
    }

    public static void log(String msg) {
        Log.i("TinkerWrapper", msg == null ? "" : msg);
    }
}
