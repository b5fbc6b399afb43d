package cloud

import android.content.Context
import java.util.concurrent.TimeUnit
import org.cloud.library.core.CloudTask

/**
 * Syncs the file list module ("bfl"): each value names a file to preload as "url md5", keyed by
 * the file name; the files are fetched after the sync.
 */
class BflTask(context: Context) : CloudTask(context, "bfl", TimeUnit.HOURS.toMillis(12)) {

    override fun sync(request: SyncRequest): Boolean {
        if (!UpdateCheckRequest.sync(context, this, request)) return false
        val tasks = ArrayList<DownloadTask>()
        BaseDao.openDatabase(context)
            .query("a", arrayOf("k", "v"), "m_n=?", arrayOf(ModuleRecord.encode(name)), null, null, null)
            .use { cursor ->
                while (cursor.moveToNext()) {
                    val parts = EventParam.decode(cursor.getBlob(1))?.trim()?.split(" ") ?: continue
                    if (parts.size == 2) tasks.add(DownloadTask(cursor.getString(0), parts[0], parts[1]))
                }
            }
        PreloadScheduler.schedulePreload(tasks, request.config.sourceFlag)
        return true
    }
}
