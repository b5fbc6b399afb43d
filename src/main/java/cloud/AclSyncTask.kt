package cloud

import android.content.Context
import java.util.concurrent.TimeUnit
import org.cloud.library.core.CloudTask

/**
 * Syncs the access rules module ("acl") once a day.
 */
class AclSyncTask(context: Context) : CloudTask(context, "acl", TimeUnit.HOURS.toMillis(24)) {
    override fun sync(request: SyncRequest): Boolean = UpdateCheckRequest.sync(context, this, request)
}
