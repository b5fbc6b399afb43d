package cloud

import android.os.Handler
import android.os.Looper
import org.cloud.library.core.CloudTask

/**
 * Starts tasks after a delay; a job scheduled again under the same id replaces the waiting one.
 */
object Scheduler {

    private val handler = Handler(Looper.getMainLooper())
    private val jobs = HashMap<Long, Runnable>()

    @JvmStatic
    fun schedule(name: String, tasks: Array<CloudTask>, delayMs: Long, id: Long) {
        val job = Runnable {
            synchronized(jobs) { jobs.remove(id) }
            for (task in tasks) {
                if (task.isEnabled() && !task.isRunning) {
                    task.start(CloudTask.SyncRequest(name))
                }
            }
        }
        synchronized(jobs) {
            jobs.put(id, job)?.let { handler.removeCallbacks(it) }
        }
        handler.postDelayed(job, delayMs)
    }
}
