/*
 * Broadcast receiver that passes every received intent to a download library helper, which is
 * created once for each receiver instance.
 */
package defPackage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.apollo.downloadlibrary.DownloadReceiverHelper;

public class DownloadReceiver extends BroadcastReceiver {
    private DownloadReceiverHelper downloader;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.downloader.onReceive(context, intent);
    }

    public DownloadReceiver() {
        this.downloader = new DownloadReceiverHelper();
    }
}
