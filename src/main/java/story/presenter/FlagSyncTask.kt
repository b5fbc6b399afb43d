package story.presenter

import android.content.Context
import cloud.UpdateCheckRequest
import java.util.concurrent.TimeUnit
import org.cloud.library.core.CloudTask

/**
 * Syncs the flags module ("flag"), which also tells of app updates, every six hours.
 */
class FlagSyncTask(context: Context) : CloudTask(context, "flag", TimeUnit.HOURS.toMillis(6)) {
    override fun sync(request: SyncRequest): Boolean = UpdateCheckRequest.sync(context, this, request)
}
