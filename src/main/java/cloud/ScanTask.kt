/*
 * Cloud task that sends a DeviceInfoRequest built from CloudCore's config every 24 hours.
 */
package cloud

import android.content.Context
import java.util.concurrent.TimeUnit
import org.cloud.library.core.CloudCore
import org.cloud.library.core.CloudTask
import org.zeus.RequestExecutor
import story.presenter.ResponseStatusParser

/**
 * Sends the device and session report once a day.
 */
class ScanTask(context: Context) : CloudTask(context, "scan", TimeUnit.HOURS.toMillis(24)) {

    override fun sync(request: SyncRequest): Boolean {
        // Without a config the sync fails and sends nothing; success needs the parsed data to be
        // exactly true.
        val config = CloudCore.getConfig() ?: return false
        return RequestExecutor(context, DeviceInfoRequest(context, config), ResponseStatusParser())
            .executeNow().data == true
    }
}
