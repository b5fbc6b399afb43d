/*
 * Keeps this process's set of experiments and moves each one between waiting, running and finished
 * through broadcasts limited to this package. init registers the receiver and the extra-data
 * provider, then loads the stored experiments in the background. updateExperiments merges a fresh
 * list, saves it through ExperimentStore and broadcasts a reload. The receiver routes begin,
 * reload and finish broadcasts back into onExperimentStart, reloadExperimentDataFromLocal and its
 * own finish handling. Readers copy activeExperiments under its lock and work on the copy, but the
 * Experiment objects inside are shared, so flag changes on them reach the live set.
 */
package cloud

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
import story.presenter.AppContext
import story.presenter.ExtraDataRegistry

object ExperimentCenter {

    /**
     * Lock on this set itself whenever its contents are read or replaced. Set membership, subtract
     * and indexOf all rely on Experiment equality.
     */
    private val activeExperiments = hashSetOf<Experiment>()

    /**
     * 将要开始的用于需要统计是否在活动中的Tag的广播
     */
    @JvmStatic
    fun dispatchBeginBroadcasts(statTag: String) {
        // Working on a snapshot means the broadcasts below are sent without holding the lock.
        val experiments = hashSetOf<Experiment>()
        synchronized(activeExperiments) { experiments.addAll(activeExperiments) }

        // Only tagged experiments that are not running yet and are inside their window get a begin
        // broadcast.
        val needNotifyList = experiments.filter { !it.running && it.tags.contains(statTag) && it.isWithinWindow() }
        // Clearing notified returns these experiments to the group that onExperimentStart asks
        // ExperimentStore to mark once they start.
        needNotifyList.forEach { it.notified = false }

        for (experiment in needNotifyList) {
            // The receiver in each process turns this broadcast into onExperimentStart with the
            // three ids. A failed send is swallowed, so the loop continues with the rest.
            val intent = Intent("action_experiment_begin")
            intent.setPackage(AppContext.getContext().packageName)
            intent.putExtra("ext_fid", experiment.fid)
            intent.putExtra("ext_lid", experiment.lid)
            intent.putExtra("ext_vid", experiment.vid)
            try {
                AppContext.getContext().sendBroadcast(intent)
            } catch (ignored: Throwable) {
            }
        }
    }

    @JvmStatic
    fun init() {
        val context = AppContext.getContext()

        // 注册Receiver监听实验数据变化
        val receiver = ExperimentMainProcessReceiver()
        // One receiver handles all three actions; begin and finish are also sent by this object
        // itself.
        val filter = IntentFilter("action_experiment_begin").apply {
            addAction("act_exper_data_reload")
            addAction("action_experiment_finish")
        }
        // On API 33 and up the receiver is registered as not exported, so only broadcasts from
        // this app reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            context.registerReceiver(receiver, filter)
        }

        // 注册待上报实验数据的提供者
        ExtraDataRegistry.register(ExperimentIdProvider)

        // A new application starts from the stored experiments alone, as a new process would.
        synchronized(activeExperiments) { activeExperiments.clear() }
        // Loading is asynchronous, so calls made right after init may see an empty set until it
        // completes.
        GlobalScope.launch(TaskDispatcher.getDispatcher()) {
            val loaded = ExperimentStore.loadExperiments()
            synchronized(activeExperiments) { activeExperiments.addAll(loaded) }
        }
    }

    /**
     * 获取实验活动列表
     */
    @JvmStatic
    private fun buildPendingJson(): String? {
        val experiments = hashSetOf<Experiment>()
        synchronized(activeExperiments) { experiments.addAll(activeExperiments) }

        // Building the payload has a side effect. Running experiments outside their window are
        // finished here, which reports and broadcasts.
        experiments.filter { it.running && !it.isWithinWindow() }.forEach { finishExperiment(it) }
        // 其余进行中的实验加入到本次请求中
        val pendingExperiments = experiments.filter { it.running && it.isWithinWindow() }
        // For example, with two running experiments of which one has expired, the expired one is
        // finished above and the payload holds a single entry; if none remain, null is returned.
        if (pendingExperiments.isEmpty()) {
            return null
        }

        // Each entry carries only the three ids, e.g. [{"fid":"a","lid":"b","vid":"c"}].
        val jsonList = JSONArray()
        for (experiment in pendingExperiments) {
            val ext = JSONObject()
            ext.put("fid", experiment.fid)
            ext.put("lid", experiment.lid)
            ext.put("vid", experiment.vid)
            jsonList.put(ext)
        }
        return jsonList.toString()
    }

    @JvmStatic
    private fun finishExperiment(experiment: Experiment) {
        // The object is shared with activeExperiments, so these flag changes also apply in the
        // live set.
        experiment.running = false
        experiment.notified = false
        // The finish event is logged in whichever process calls this. The broadcast then lets
        // every process clear its flags and remove the experiment's tags.
        reportExperimentEvent(experiment.fid, experiment.lid, experiment.vid, "finish")

        val intent = Intent("action_experiment_finish")
        intent.setPackage(AppContext.getContext().packageName)
        intent.putExtra("ext_fid", experiment.fid)
        intent.putExtra("ext_lid", experiment.lid)
        intent.putExtra("ext_vid", experiment.vid)
        try {
            AppContext.getContext().sendBroadcast(intent)
        } catch (ignored: Throwable) {
        }
    }

    @JvmStatic
    private fun reportExperimentEvent(fid: String?, lid: String?, vid: String?, action: String) {
        // The event id is fixed; null ids are stored in the bundle as null.
        val args = Bundle()
        args.putString("action_s", action)
        args.putString("fid_s", fid)
        args.putString("lid_s", lid)
        args.putString("vid_s", vid)
        AppContext.logEvent(Constants.STATS_X, 84017269, args)
    }

    /**
     * @param experiments 更新的数据列表
     */
    @JvmStatic
    fun updateExperiments(experiments: ArrayList<Experiment>) {
        // oldExperiments keeps the state before the merge so that removed running experiments can
        // be found at the end; currentExperiments becomes the merged result.
        val oldExperiments = hashSetOf<Experiment>()
        val currentExperiments = hashSetOf<Experiment>()
        synchronized(activeExperiments) {
            oldExperiments.addAll(activeExperiments)
            currentExperiments.addAll(activeExperiments)
        }

        // A size change alone forces the reload broadcast, e.g. 3 stored against 4 incoming.
        var needNotify = oldExperiments.size != experiments.size
        val removedExperiments = currentExperiments subtract experiments
        removedExperiments.filter { it.running }
        // removeAll returns true when anything was dropped, so any removal also sets needNotify.
        needNotify = currentExperiments.removeAll(removedExperiments) or needNotify

        currentExperiments.forEach {
            // After the removal above, every kept experiment has an equal entry in the incoming
            // list, so indexOf finds it. The kept object is updated in place and keeps its running
            // and notified flags.
            val experiment = experiments[experiments.indexOf(it)]
            var changed = false
            // 版本不一样则同步
            if (it.version != experiment.version) {
                it.version = experiment.version
                changed = true
            }
            if (it.tags != experiment.tags) {
                it.tags = experiment.tags
                changed = true
            }
            if (changed || needNotify) {
                needNotify = true
            }
        }
        // After this, the incoming list holds only the experiments that are new.
        experiments.removeAll(currentExperiments)
        // 新增实验中 autoStart 为1的直接开始
        experiments.forEach {
            // These begins are logged in whichever process calls updateExperiments, and no begin
            // broadcast is sent.
            if (it.autoStart == 1) {
                it.running = true
                reportExperimentEvent(it.fid, it.lid, it.vid, "begin")
            }
        }

        // addAll returns true when any new experiment was added.
        needNotify = currentExperiments.addAll(experiments) or needNotify

        // 为后面可能的Notify准备
        experiments.clear()
        // The caller's list is overwritten with the merged set, so it ends up equal to the new
        // active set.
        experiments.addAll(currentExperiments)

        // All merged experiments are flagged notified only when the store reports success.
        if (ExperimentStore.syncExperiments(experiments)) {
            experiments.forEach { it.notified = true }
        }

        if (needNotify) {
            val intent = Intent("act_exper_data_reload")
            intent.setPackage(AppContext.getContext().packageName)
            try {
                AppContext.getContext().sendBroadcast(intent)
            } catch (ignored: Throwable) {
            }
            // Any removal sets needNotify, so every dropped experiment that was running gets a
            // finish event and a finish broadcast here.
            val removedRunningExperiments = (oldExperiments subtract currentExperiments).filter { it.running }
            removedRunningExperiments.forEach { finishExperiment(it) }
        }

        // The live set is swapped only at the end, so other readers see the old set until the
        // merge is complete.
        synchronized(activeExperiments) {
            activeExperiments.clear()
            activeExperiments.addAll(currentExperiments)
        }
    }

    /** the ids (fid) of the running experiments inside their window, as the requests send them; null when none runs */
    @JvmStatic
    fun getRunningIds(): Array<String>? {
        val experiments = hashSetOf<Experiment>()
        synchronized(activeExperiments) { experiments.addAll(activeExperiments) }
        // Experiments with a null fid are skipped. An empty result becomes null, e.g. when nothing
        // is running.
        return experiments.filter { it.running && it.isWithinWindow() }.mapNotNull { it.fid }.toTypedArray().takeIf { it.isNotEmpty() }
    }

    @JvmStatic
    fun hasActiveExperiment(statTag: String): Boolean {
        val currentExperiments = hashSetOf<Experiment>()
        synchronized(activeExperiments) { currentExperiments.addAll(activeExperiments) }
        // Unlike getRunningIds, running is not checked: a tagged experiment inside its window
        // counts even before it begins.
        return currentExperiments.any { it.tags.contains(statTag) && it.isWithinWindow() }
    }

    @JvmStatic
    fun onExperimentStart(fid: String?, lid: String?, vid: String?) {
        // Uses non-short-circuit or; any null id ends the call without changes.
        if ((fid == null) or (lid == null) or (vid == null)) {
            return
        }

        val currentExperiments = hashSetOf<Experiment>()
        synchronized(activeExperiments) { currentExperiments.addAll(activeExperiments) }

        // 活动已经启动
        val experiment = currentExperiments.find { !it.running && it.fid == fid && it.lid == lid && it.vid == vid }
        experiment?.let {
            it.notified = false
            it.running = true
        }

        // Every process flips its own flags, but only the main process saves the marks and logs
        // begin. A begin broadcast received by several processes is therefore logged once.
        if (AppContext.isMainProcess()) {
            // 通知所有进行中但还未被通知的实验
            val needNotifyList = currentExperiments.filter { it.running && !it.notified }
            GlobalScope.launch(TaskDispatcher.getDispatcher()) {
                // notified is set only after the store confirms the write; a failed write leaves
                // these experiments for the next start.
                if (ExperimentStore.markExperiments(needNotifyList, true)) {
                    needNotifyList.forEach { it.notified = true }
                }
            }

            reportExperimentEvent(fid, lid, vid, "begin")
        }
    }

    @JvmStatic
    fun reloadExperimentDataFromLocal() {
        // 非主进程从本地重新加载实验数据
        if (!AppContext.isMainProcess()) {
            // Other processes replace their whole set with the stored list, dropping their
            // in-memory flags; the main process does nothing here.
            GlobalScope.launch(TaskDispatcher.getDispatcher()) {
                synchronized(activeExperiments) {
                    activeExperiments.clear()
                    activeExperiments.addAll(ExperimentStore.loadExperiments())
                }
            }
        }
    }

    /**
     * 多进程数据同步接收器
     */
    class ExperimentMainProcessReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            // Runs in each process that called init, since each one registers its own receiver.
            if (intent == null) return

            when {
                "action_experiment_begin" == intent.action -> {
                    val fid = intent.getStringExtra("ext_fid")
                    val lid = intent.getStringExtra("ext_lid")
                    val vid = intent.getStringExtra("ext_vid")

                    onExperimentStart(fid, lid, vid)
                }
                "act_exper_data_reload" == intent.action -> {
                    reloadExperimentDataFromLocal()
                }
                "action_experiment_finish" == intent.action -> {
                    val fid = intent.getStringExtra("ext_fid")
                    val lid = intent.getStringExtra("ext_lid")
                    val vid = intent.getStringExtra("ext_vid")

                    val allExperiments = hashSetOf<Experiment>()
                    synchronized(activeExperiments) { allExperiments.addAll(activeExperiments) }

                    // Matching ignores running, unlike the begin path. Tags are removed through
                    // MyStoryDao in every process.
                    val experiment = allExperiments.find { it.fid == fid && it.lid == lid && it.vid == vid }
                    experiment?.let {
                        it.notified = false
                        it.running = false
                        MyStoryDao.removeTags(experiment.tags)
                    }

                    // Only the main process writes the unmark and the tag completion to the store.
                    if (experiment != null && AppContext.isMainProcess()) {
                        GlobalScope.launch(TaskDispatcher.getDispatcher()) {
                            ExperimentStore.markExperiments(listOf(experiment), false)
                            ExperimentStore.onTagsFinished(experiment.tags)
                        }
                    }
                }
            }
        }
    }

    private object ExperimentIdProvider : ExtraDataRegistry.Provider {
        /**
         * Each provide call runs buildPendingJson, which may finish experiments that have left
         * their window.
         */
        override fun provide(): String? = buildPendingJson()
    }

}
