/*
 * Runs a fixed set of cloud sync tasks on one background looper thread, driven by numbered
 * messages. Creating the handler registers five tasks and queues message 0, the start-up pass,
 * which handles upgrades, daily cleanup and an initial status report. Message 1 carries a Trigger
 * and decides which tasks start. Messages 2, 3 and 5 forward data to BatchSink, and message 4 runs
 * a manual update check. Callers reach the single instance through the companion, which can also
 * replace it with a new handler on a fresh thread.
 */
package cloud

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import java.io.File
import java.util.concurrent.TimeUnit
import org.cloud.library.core.CloudCore
import org.cloud.library.core.CloudTask
import org.zeus.RequestExecutor
import org.zeus.Response
import org.zeus.ResponseCallback
import story.presenter.AppContext
import story.presenter.FileUtils
import story.presenter.FlagSyncTask
import story.presenter.RandomDelay
import story.presenter.SwitchBroadcasts
import story.presenter.SyncSwitchTask

class CloudHandler private constructor(looper: Looper, private val context: Context) : Handler(looper) {

    /**
     * Tasks in the order they were added; reportStatus walks this list and runDelayedTasks picks
     * members out of it by type.
     */
    @JvmField
    val tasks: ArrayList<CloudTask> = ArrayList()

    init {
        tasks.add(AclSyncTask(context))
        tasks.add(SyncSwitchTask(context))
        tasks.add(BflTask(context))
        tasks.add(FlagSyncTask(context))
        tasks.add(ScanTask(context))
        // Queued from the constructor so the start-up pass runs on the looper thread, after the
        // handler is fully built.
        sendEmptyMessage(0)
    }

    override fun handleMessage(msg: Message) {
        val type = msg.what
        if (type != 0) {
            if (type == 1) {
                // A message 1 whose obj is not a Trigger is dropped.
                val trigger = msg.obj as? Trigger ?: return
                reportStatus(trigger)
                return
            }
            if (type == 2) {
                BatchSink.submit(msg.obj as HashMap<String, Int>)
                return
            }
            if (type == 3) {
                BatchSink.retry(msg.obj as HashMap<String, Int>)
                return
            }
            if (type == 4) {
                val request = CloudTask.SyncRequest(Trigger.MANUAL_CHECK_APP_UPDATE)
                // On success the parsed value is broadcast and reported, with 0 when it is null;
                // on failure a Response of -2 is broadcast and -1 is reported.
                RequestExecutor<Int>(
                    context,
                    UpdateCheckRequest(context, FlagSyncTask(context), request),
                    UpdateCheckParser(context, request)
                )
                    .execute(object :
                        ResponseCallback<Int> {
                        override fun onSuccess(resp: Response<Int>) {
                            SwitchBroadcasts.broadcastStatus(context, resp)
                            StatsReporter.reportSuccess(
                                CloudTask.SyncRequest(Trigger.MANUAL_CHECK_APP_UPDATE),
                                resp.data ?: 0
                            )
                        }

                        override fun onFailure(e: Exception) {
                            SwitchBroadcasts.broadcastStatus(context, Response<Int>(-2))
                            StatsReporter.reportSuccess(
                                CloudTask.SyncRequest(Trigger.MANUAL_CHECK_APP_UPDATE),
                                -1
                            )
                        }
                    })
                return
            }
            if (type == 5) {
                BatchSink.remove(msg.obj as String)
            }
            return
        }

        // Shortly after start-up, run the tasks again 15 seconds later.
        run {
            if (CloudCore.getConfig() == null || CloudCore.getConfig()?.needsRefresh() == true) {
                val elapsed = System.currentTimeMillis() - AppContext.getInitTime()
                // For example, 3000 ms after init schedules the tasks, while 0 ms or 20000 ms
                // schedules nothing.
                if (1 <= elapsed && 15000 > elapsed) {
                    runDelayedTasks(15000)
                }
            }
        }

        // After an app upgrade, reset all tasks.
        val versionCode = AppContext.getVersionCode()
        val stored = PrefsHelper.getInt(context, "samv")
        // A negative stored value skips the whole block. With stored 0 and version 12, only 12 is
        // recorded. With stored 10 and version 12, the sink and every task are also reset and
        // "vld" is set.
        if (stored >= 0 && versionCode > stored) {
            PrefsHelper.putInt(context, "samv", versionCode)
            if (stored > 0) {
                BatchSink.reset()
                runTasks()
                PrefsHelper.putBoolean(context, "vld", true)
            }
        }

        reportStatus(Trigger.INIT)

        val lastClear = PrefsHelper.getLong(context, "lcod", 0)
        val now = System.currentTimeMillis()
        // Runs at most once per 24 hours, and also when the stored time lies ahead of the clock,
        // so a clock set back does not hold the cleanup off.
        if (now < lastClear || now - lastClear > TimeUnit.HOURS.toMillis(24)) {
            PrefsHelper.setLong(context, "lcod", now)
            // The sink is cleared only when it holds more entries than the configured limit, which
            // defaults to 4000.
            if (BatchSink.count() > CloudCore.getInt("uaTEv22", 4000)) {
                BatchSink.clear()
            }
            val ccf = File(context.filesDir, "ccf")
            if (ccf.exists()) {
                FileUtils.delete(ccf)
            }
        }
    }

    private fun runTasks() {
        for (task in tasks) {
            task.reset()
        }
    }

    /**
     * Logs the trigger and resets every task when the trigger asks for clearAll. It then starts
     * each enabled task that is not already running and is either forced by the trigger or due.
     */
    private fun reportStatus(trigger: Trigger) {
        val bundle = Bundle()
        bundle.putString("action_s", "C_SY")
        bundle.putString("flag_s", trigger.toString())
        StatsReporter.sendIfEnabled(bundle)

        if (trigger.clearAll) {
            runTasks()
        }

        for (task in tasks) {
            if (task.isEnabled() && !task.isRunning && (trigger.force || task.isDue())) {
                task.start(CloudTask.SyncRequest(trigger))
            }
        }
    }

    fun sendStatus(trigger: Trigger, delayed: Boolean) {
        // Any pending message 1 is dropped first, so only the latest trigger stays queued and a
        // burst of calls collapses into one pass.
        removeMessages(1)
        if (delayed) {
            // Adds 5000 ms to a random delay.
            val delay = RandomDelay.next() + 5000L
            sendMessageDelayed(obtainMessage(1, trigger), delay)
        } else {
            sendMessage(obtainMessage(1, trigger))
        }
    }

    /**
     * Schedules SyncSwitchTask apart from FlagSyncTask, ScanTask and BflTask; AclSyncTask is not
     * scheduled here. Each key carries the current elapsed realtime, so repeated calls get
     * different keys.
     */
    fun runDelayedTasks(delayMs: Long) {
        val switchTask = tasks.firstOrNull { it is SyncSwitchTask }
        if (switchTask != null) {
            Scheduler.schedule("CHFA" + SystemClock.elapsedRealtime(), arrayOf(switchTask), delayMs, 202L)
        }
        val others = tasks.filter { (it is FlagSyncTask) || (it is ScanTask) || (it is BflTask) }
        Scheduler.schedule("CHFF" + SystemClock.elapsedRealtime(), others.toTypedArray(), delayMs, 2002L)
    }

    companion object {

        /**
         * Volatile so that the unlocked first read in getInstance sees an instance published by
         * another thread.
         */
        @Volatile
        private var instance: CloudHandler? = null

        /**
         * The one handler, on a background thread of its own; created on first use, which queues
         * the start-up pass.
         */
        @JvmStatic
        fun getInstance(context: Context): CloudHandler =
            instance ?: synchronized(this) {
                // Checked again under the lock so two racing callers build only one handler and
                // thread. The application context is kept so that no activity is held.
                instance ?: CloudHandler(
                    android.os.HandlerThread("cloud-handler").apply { start() }.looper,
                    context.applicationContext
                ).also { instance = it }
            }

        /** The handler of a newly started app; one of an earlier start stops. */
        @JvmStatic
        fun start(context: Context): CloudHandler {
            synchronized(this) {
                // quitSafely lets messages that are already due finish and drops later ones, so
                // the old thread stops once the replacement is created.
                instance?.looper?.quitSafely()
                instance = null
            }
            return getInstance(context)
        }

        @JvmStatic
        fun sendStatusDelayed(cloudHandler: CloudHandler, trigger: Trigger) {
            cloudHandler.sendStatus(trigger, true)
        }
    }
}
