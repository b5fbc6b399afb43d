package story.presenter

import android.content.Context
import cloud.UpdateCheckRequest
import java.util.concurrent.TimeUnit
import org.cloud.library.core.CloudTask

/**
 * Syncs the feature switches module ("switch") every six hours.
 */
class SyncSwitchTask(context: Context) : CloudTask(context, "switch", TimeUnit.HOURS.toMillis(6)) {
    override fun sync(request: SyncRequest): Boolean = UpdateCheckRequest.sync(context, this, request)
}
