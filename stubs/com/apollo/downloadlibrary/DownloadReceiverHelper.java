/*
 * Stand-in for the maker's download manager (com.apollo.downloadlibrary, not served): the download
 * broadcasts (retry, notification clicks) have no downloads to act on, so they are ignored.
 */
package com.apollo.downloadlibrary;

import android.content.Context;
import android.content.Intent;

public class DownloadReceiverHelper {
    public void onReceive(Context context, Intent intent) {
    }
}
