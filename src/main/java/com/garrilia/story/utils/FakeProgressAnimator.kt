/*
 * Shows a made-up progress value while an export runs. startFakeProgress counts from 0 to fakeTime
 * over 25 seconds and passes each value to callback. When isExportFinish changes, the slow count
 * stops. If the flag is true, finishFakeProgress then runs from the last value to fakeTime in one
 * second and calls completeCallback.
 */
package com.garrilia.story.utils

import android.animation.ValueAnimator
import android.util.Log
import androidx.databinding.Observable
import androidx.databinding.ObservableBoolean

class FakeProgressAnimator(
    private val isExportFinish: ObservableBoolean,
    private var fakeTime: Int,
    private val callback: (Int) -> Unit,
    private val completeCallback: () -> Unit,
) {

    private var fakeProgress = 0
    private val logTag = "FakeProgressUtil"
    private val fakeDuration = 25000L
    private val finishDuration = 1000L
    /**
     * Sent once the slow count reaches fakeTime; with fakeTime 90 the callback gets values up to
     * 89 and then 99.
     */
    private val maxProgress = 99

    fun startFakeProgress() {
        val animator = ValueAnimator.ofInt(0, fakeTime)
        isExportFinish.addOnPropertyChangedCallback(object :
            Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                val isFinished = sender as ObservableBoolean
                // Any change of the flag stops the count, so a change to false leaves the progress
                // frozen.
                animator.pause()
                if (isFinished.get()) {
                    finishFakeProgress()
                }
            }
        })
        animator.addUpdateListener {
            val result = animator.animatedValue as Int
            // Saved so the finish run starts from the value last shown, not from zero.
            fakeProgress = result
            if (result < fakeTime) {
                Log.e(logTag, "fakeProgressForExport: $result")
                // A zero at the start is sent as 1.
                callback.invoke(if (result <= 0) 1 else result)
            } else {
                callback.invoke(maxProgress)
            }
        }
        animator.duration = fakeDuration
        animator.start()
    }

    private fun finishFakeProgress() {
        val animator = ValueAnimator.ofInt(fakeProgress, fakeTime)
        var completed = false
        animator.addUpdateListener {
            val result = it.animatedValue as Int
            if (result < fakeTime) {
                Log.e(logTag, "finishFakeProgress: $result")
                callback.invoke(if (result <= 0) 1 else result)
            } else if (!completed) {
                completed = true
                completeCallback.invoke()
            }
        }
        animator.duration = finishDuration
        animator.start()
    }
}
