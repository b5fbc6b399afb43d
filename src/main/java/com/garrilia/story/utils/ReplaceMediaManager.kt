/*
 * Replaces a picked album item with processed media, shows progress while the work runs, and then
 * closes the album screen with a result. dealWithReplace opens a progress dialog and starts a
 * timed animator. It then runs ReplaceClipUtil.handleReplace on an IO coroutine. When that job
 * completes, handleDuplicate runs ReplaceClipUtil.handleCutOutOrCrop and fills resultIntent. The
 * two coroutines and the animator's listeners coordinate through the shared fields currentPath,
 * paused, dialog and job. They do this so the activity finishes only after the progress animation
 * has visibly reached 100.
 */
package com.garrilia.story.utils

import android.animation.Animator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.util.Log
import com.garrilia.story.album.loader.Item
import com.garrilia.story.album.select.AlbumSelectActivity
import com.garrilia.story.bean.ClipSourceType
import com.garrilia.story.bean.SourceType
import com.garrilia.story.dialog.ProgressDialog
import com.garrilia.story.vieka.util.ReplaceClipUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.launch
import story.presenter.DialogUtils
import story.presenter.PathCallback
import story.presenter.TripleStringListener

class ReplaceMediaManager(private val context: AlbumSelectActivity,
                          private val mode: Int,
                          private val ratio: Float,
                          private val flags: Int) {
    
    /**
     * Second-stage job, set only by handleDuplicate, so the dialog's close button can cancel it;
     * it is null before then.
     */
    private var job: Job? = null
    private var dialog: ProgressDialog? = null
    private var animator:ValueAnimator?=null
    /**
     * Set when the second stage succeeds while the animator is still running; the next animation
     * frame reads it in updateProgress and pauses the animator, which triggers the finishing
     * sequence.
     */
    private var paused:Boolean = false
    /**
     * Starts as originPath and is overwritten by the handleReplace callback, possibly with null; a
     * null here makes the pause-driven finish report RESULT_CANCELED.
     */
    private var currentPath:String? = null
    private val resultIntent = Intent()

    /**
     * A null type falls back to a NORMAL ClipSourceType with no extra data.
     */
    fun dealWithReplace(originPath: String, item: Item, type: ClipSourceType?, onFinish: (() -> Unit)?){
        dialog = ProgressDialog(context)
        dialog?.apply {
            setDialogCancelable(false)
            setDialogCanceledOnTouchOutside(true)
            DialogUtils.show(this)
        }
        startProgressAnimator()
        currentPath = originPath
        val scope = MainScope()
        val replaceJob = scope.launch(Dispatchers.IO) {
            ReplaceClipUtil.handleReplace(context,originPath,item,mode,type ?: ClipSourceType(SourceType.NORMAL, null),ratio,object :
                PathCallback {
                override fun onPath(dealAfterPath: String?) {
                    if (DebugConfig.isEnabled) {
                        Log.d("handlePicCut","onAfterCutOutOrCrop dealAfterPath:$dealAfterPath")
                    }
                    currentPath = dealAfterPath
                }
            })
        }
        // Cancelling replaceJob here ends it with an ordinary cancellation rather than a timeout,
        // so the completion handler below does not start handleDuplicate after a close.
        dialog?.setOnCloseClickListener {
            if (DebugConfig.isEnabled) {
                Log.d("handlePicCut","mOnCloseClickListener:${replaceJob.isActive} ")
            }
            if (replaceJob.isActive) {
                scope.launch {
                    replaceJob.cancel()
                    replaceJob.join()
                }
            }
            job?.cancel()
            DialogUtils.dismiss(dialog)
            onFinish?.invoke()
        }

        // A normal completion always proceeds to handleDuplicate. A TimeoutCancellationException
        // proceeds only in mode 2, using whatever currentPath holds at that moment. Any other
        // failure starts nothing, and the dialog stays open until the user closes it.
        replaceJob.invokeOnCompletion { e ->
            if (DebugConfig.isEnabled) {
                Log.i("handlePicCut","job.invokeOnCompletion throwable:$e")
            }
            e?.apply {
                if (this is TimeoutCancellationException) {
                    if (DebugConfig.isEnabled) {
                        Log.i("handlePicCut","invokeOnCompletion with TimeoutCancellationException")
                    }
                    //抠图超时，重新处理
                    if (mode == 2) {
                        handleDuplicate(originPath, currentPath)
                    }
                }
            }?: run {
                if (DebugConfig.isEnabled) { Log.d("handlePicCut","invokeOnCompletion ") }
                handleDuplicate(originPath, currentPath)
            }
        }
    }

    private fun handleDuplicate(originPath: String, path: String?) {
        if (DebugConfig.isEnabled) {
            Log.d("handlePicCut","handleDuplicate start")
        }
        val scope = MainScope()
        val duplicateJob = scope.launch(Dispatchers.IO) {
            ReplaceClipUtil.handleCutOutOrCrop(originPath, path,mode,flags,object : TripleStringListener{
                override fun onPicReplaced(dealAfterPath: String) {
                    if (DebugConfig.isEnabled) { Log.d("handlePicCut","onPic") }
                    // Each of the three callbacks stores originPath, not dealAfterPath, under the
                    // "path" extra.
                    resultIntent.putExtra("path",originPath)
                }

                override fun onNormalReplaced(dealAfterPath: String) {
                    if (DebugConfig.isEnabled) { Log.d("handlePicCut","onNormal") }
                    resultIntent.putExtra("path",originPath)
                }

                override fun onCutOutReplaced(dealAfterPath: String) {
                    if (DebugConfig.isEnabled) { Log.d("handlePicCut","onCutOut") }
                    resultIntent.putExtra("path",originPath)
                }
            })
        }
        job = duplicateJob
        duplicateJob.invokeOnCompletion { e ->
            if (DebugConfig.isEnabled) {
                Log.d("handlePicCut","invokeOnCompletion duplicateJob throwable:$e")
            }
            // Only a successful second stage finishes the activity; a failed or cancelled one
            // leaves that to the close button.
            if (e == null) {
                scope.launch(Dispatchers.Main) {
                // If the animator is still running, setting paused lets updateProgress pause it on
                // the next frame, and the pause listener then completes the bar and finishes.
                // Otherwise the bar has already stopped at 99 and the screen closes right away.
                if (animator?.isRunning == true) {
                    //如果动画还没结束，标记暂停，让动画补完之后再退出
                    paused = true
                } else {
                    //如果我动画结束了，我就直接退出了
                    scope.launch (Dispatchers.Main){
                        dialog?.setProgress(100)
                        DialogUtils.dismiss(dialog)
                    }
                    // Here the result code comes from the path argument, whereas the pause-driven
                    // finish checks currentPath.
                    context.finishWithResult(resultIntent,if (path == null) Activity.RESULT_CANCELED else Activity.RESULT_OK)
                }
                }
            }
        }
    }
    
    private fun startProgressAnimator() {
        animator = ValueAnimator.ofInt(0, 100)
        paused = false
        animator?.apply {
            addUpdateListener { updateProgress(this, it) }
            addPauseListener(object : Animator.AnimatorPauseListener {
                override fun onAnimationPause(animator: Animator) {
                    // Runs a short catch-up from the paused value to 100; for example, pausing at
                    // 40 animates 40 to 100 over 300 ms, after which the activity finishes.
                    val tempAni = ValueAnimator.ofInt(animatedValue as Int, 100)
                    tempAni.addUpdateListener { dialog?.setProgress(it.animatedValue as Int) }
                    tempAni.addListener(object : Animator.AnimatorListener {
                        override fun onAnimationStart(animator: Animator) {}

                        override fun onAnimationEnd(animator: Animator) {
                            if (DebugConfig.isEnabled) {
                                Log.d("handlePicCut","onEnd")
                            }
                            DialogUtils.dismiss(dialog)
                            
                            //为了动画结束之后再退出
                            context.finishWithResult(resultIntent,if (currentPath == null) Activity.RESULT_CANCELED else Activity.RESULT_OK)
                        }

                        override fun onAnimationCancel(animator: Animator) {}

                        override fun onAnimationRepeat(animator: Animator) {}

                    })
                    tempAni.duration = 300
                    tempAni.start()
                }
                
                override fun onAnimationResume(animator: Animator) {}
                
            })

            // Mode 2 gets 65 s for the bar, so 0 to 100 advances about 1.5 units per second; other
            // modes take 10 s, about 10 units per second.
            duration = if (this@ReplaceMediaManager.mode == 2) {
                65000L
            } else {
                10000L
            }
            start()
        }
    }
    
    /**
     * ani and animator refer to the same ValueAnimator, because the update listener passes both
     * the receiver and the listener argument.
     */
    private fun updateProgress(ani: ValueAnimator, animator: ValueAnimator) {
        if (paused) {
            ani.pause()
        } else {
            val intValue = ani.animatedValue as Int
            // When the animation reaches 100 before the work is done, the bar is held at 99. This
            // means only the finishing path ever shows 100.
            if (intValue >= 100 && !paused) {
                //让progress没结束，停留在99
                dialog?.setProgress(99)
            } else {
                dialog?.setProgress(intValue)
            }
        }
    }
}
