/*
 * Runs tasks one at a time for a single activity, either in ascending taskId order (orderType 2)
 * or in the order they were added. After init, tasks are added with putTask and started with
 * startTasks; each task calls complete() when done, which writes its id into observableIndex, and
 * the change callback starts the next task. Tasks only start while the activity is RESUMED, so an
 * earlier start attempt runs on the next ON_RESUME. Pause (unless the current task reports
 * isJump), destroy, or running out of tasks calls release, which drops all state until init is
 * called again.
 */
package com.garrilia.story.helper

import android.util.SparseArray
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.Observable
import androidx.databinding.ObservableInt
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.garrilia.story.utils.LogUtil
import java.util.ArrayDeque

/**
 *  有序执行任务，一次只执行一个任务，可以选择排序执行或顺序执行
 * */
class OrderTaskHelper private constructor() {

    private var activity: AppCompatActivity? = null
    private val tag = "OrderTaskHelper"
    /**
     * Holds the taskId of the last completed task; it is null before init and after release, so
     * complete() does nothing then.
     */
    var observableIndex: ObservableInt? = null
        private set

    /**
     * Position in sortedKeys of the task running now or next; queue mode ignores it.
     */
    private var keysIndex = 0

    private val taskQueue = ArrayDeque<OrderTask>()
    private val keyedTasks = SparseArray<OrderTask>()
    private val sortedKeys = arrayListOf<Int>()

    private var started = false
    // 2: run tasks sorted by taskId, otherwise in insertion order
    private var orderType = 2
    abstract class OrderTask(val taskId: Int = 0) {
        val taskTag: String = "OrderTask"
        private var jump = false

        abstract fun doTaskWork(activity: AppCompatActivity)

        /**
         * ObservableInt notifies only on a change, so completing with the id it already holds (0
         * after init) notifies explicitly.
         */
        fun complete() {
            getInstance().observableIndex?.let {
                if (it.get() == taskId) it.notifyChange() else it.set(taskId)
            }
        }

        open fun isJump(): Boolean {
            return jump
        }
    }

    fun init(ac: AppCompatActivity,
             orderType: Int = 2): OrderTaskHelper {
        // Starting with release clears tasks and state left from a previous activity, since the
        // helper is one shared instance.
        release()
        LogUtil.log(tag, "initHelper")
        this.orderType = orderType
        activity = ac
        //监听Task完成
        observableIndex = ObservableInt().apply {
            addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
                override fun onPropertyChanged(observable: Observable?, i: Int) {
                    LogUtil.log(tag, "do complete curTask isJump ${curTask?.isJump()}")
                    observable?.let { it ->
                        val index = (it as ObservableInt).get()
                        // Example: with sortedKeys [1, 3, 7], task 3 completing gives indexOf 1,
                        // so keysIndex becomes 2 and task 7 starts next; in queue mode the index
                        // is ignored and the next queued task is polled.
                        keysIndex = sortedKeys.indexOf(index) + 1
                        // A task whose isJump returns true does not start the next one here, but
                        // keysIndex has already moved on, so the next ON_RESUME starts it.
                        if (keyedTasks[index]?.isJump() != true) {
                            LogUtil.log(tag, "do work by observer")
                            startTask(keysIndex)
                        }
                    }
                }

            })
        }

        //监听页面生命周期执行任务，页面销毁释放所有
        activity?.lifecycle?.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                LogUtil.log(tag, "Event $event")
                // Events from other owners, or events arriving after release has set activity to
                // null, are ignored.
                activity?.takeIf { it == source }?.let {
                    when (event) {
                        Lifecycle.Event.ON_RESUME -> {
                            LogUtil.log(tag, "do work by resume")
                            // Tasks whose start was refused before the activity reached RESUMED
                            // begin here.
                            startTask(keysIndex)
                        }
                        Lifecycle.Event.ON_PAUSE -> {
                            if (curTask?.isJump() != true) {
                                LogUtil.log(tag, "release because of pause curTask $curTask isJump ${curTask?.isJump()}")
                                release()
                            }
                        }
                        Lifecycle.Event.ON_DESTROY -> release()
                        else -> {

                        }
                    }
                }
            }

        })
        return this
    }

    private var curTask : OrderTask? = null

    /**在onCreate方法里调用或其他方法里调用均可*/
    fun startTasks() {
        // release resets started, so later calls return at once until the next init.
        if (started) return
        started = true
        sortedKeys.sort()
        if (isSortOrderType()) {
            if ( keysIndex >= 0 && keysIndex < sortedKeys.size) {
                startTask(keysIndex)
            }
        } else {
            startTask(0)
        }
    }

    fun putTask(task: OrderTask) {
        LogUtil.log(tag, "putTask : task $task isSortOrderType : ${isSortOrderType()}")
        // Tasks put before init or after release are dropped; in sorted mode a repeated taskId
        // keeps the first task.
        if (!isActive().or(false)) return
        if (isSortOrderType()) {
            if (!sortedKeys.contains(task.taskId)) {
                keyedTasks.put(task.taskId, task)
                sortedKeys.add(task.taskId)
            }
        } else {
            taskQueue.add(task)
        }

    }

    fun release() {
        activity = null
        keyedTasks.clear()
        taskQueue.clear()
        sortedKeys.clear()
        observableIndex = null
        keysIndex = 0
        curTask = null
        started = false
    }

    private fun isActive(): Boolean {
        return activity != null
    }

    private fun startTask(curKeysIndex: Int) {
        activity?.let { ac ->
            LogUtil.log(
                tag,
                "startTask : curKeysIndex $keysIndex isSortOrderType : ${isSortOrderType()} activity RESUMED ${ac.lifecycle.currentState == Lifecycle.State.RESUMED}"
            )
            if (ac.lifecycle.currentState == Lifecycle.State.RESUMED) {
                // The index is stored only when RESUMED, so a refused start leaves keysIndex where
                // ON_RESUME will retry it.
                keysIndex = curKeysIndex
                if (isSortOrderType()) {
                    // Past the last key the run is over, and release clears everything.
                    if (keysIndex  >= sortedKeys.size ) {
                        LogUtil.log(tag, "release because of ${"mKeysArray next does not exist"}")
                        release()
                    } else {
                        LogUtil.log(tag, "${keyedTasks[sortedKeys[curKeysIndex]]} call doTaskWork : curKeysIndex $keysIndex isSortOrderType : ${isSortOrderType()}")
                        curTask = keyedTasks[sortedKeys[keysIndex]]
                        curTask?.doTaskWork(ac)
                    }
                } else {
                    if (taskQueue.peek() == null) {
                        LogUtil.log(tag, "release because of ${"mTaskQueue peek does not exist"}")
                        release()
                    } else {
                        // Polling removes the task, so queue mode needs no index.
                        curTask  = taskQueue.poll()
                        LogUtil.log(tag, "$curTask call doTaskWork : curKeysIndex $keysIndex isSortOrderType : ${isSortOrderType()}")
                        curTask?.doTaskWork(ac)

                    }
                }
            }
        }
    }

    private fun isSortOrderType() = orderType == 2

    companion object {
        /**
         * One lazily created instance is shared by every caller, which is how complete() reaches
         * the helper through getInstance.
         */
        private val instance = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { OrderTaskHelper() }
        fun getInstance(): OrderTaskHelper {
            return instance.value
        }
    }
}
