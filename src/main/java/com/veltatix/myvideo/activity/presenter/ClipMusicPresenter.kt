/*
 * Extracts the audio between two time points of a media file into another file with
 * NvsMediaFileConvertor, reporting to a ProgressView. Each call builds a fresh convertor,
 * registers a callback and then starts the conversion. Progress and the result reach the view
 * through runOnUI, and the convertor is released in a coroutine once it finishes.
 */
package com.veltatix.myvideo.activity.presenter

import android.util.Log
import com.meicam.sdk.NvsMediaFileConvertor
import com.veltatix.base.utils.ResourceConverters
import kotlinx.coroutines.launch
import story.presenter.BasePresenterImpl
import story.presenter.BuildConfig
import story.presenter.ProgressView
import java.util.Hashtable

class ClipMusicPresenter : BasePresenterImpl<ProgressView>() {

    /**
     * Replaced on each call; the finish callback releases whatever instance this field holds when
     * its coroutine runs.
     */
    private var convertor: NvsMediaFileConvertor? = null

    private val logTag = "ClipMusicPresenter"

    val progressDivisor = 0.1f

    fun convertorMedia2Audio(
        srcFile: String,
        dstFile: String,
        format: Boolean,
        startTime: Long,
        endTime: Long
    ) {
        convertor = NvsMediaFileConvertor()

        convertor?.setMeidaFileConvertorCallback(object :NvsMediaFileConvertor.MeidaFileConvertorCallback {
            override fun onProgress(taskId: Long, progress: Float) {
                // Dividing by progressDivisor multiplies by ten and truncates, so 0.35 becomes 3.
                var mProgress: Int = (progress / progressDivisor).toInt()
                if (BuildConfig.DEBUG) {
                    Log.d(logTag, "onProgress progress:$mProgress")
                }
                runOnUI {
                    view?.setIndex(mProgress)
                }
            }

            override fun notifyAudioMuteRage(pts1: Long, pts2: Long, pts3: Long) {
                if (BuildConfig.DEBUG) {
                    Log.d(logTag, "notifyAudioMuteRage startPts:\$startPts,endPts:\$endPts")
                }
            }

            override fun onFinish(taskId: Long, srcFile: String, destFile: String, errorCode: Int) {
                if (BuildConfig.DEBUG) {
                    Log.d(logTag, "转码结束")
                    Log.d(logTag, "onFinish destFile:$destFile--errorCode:$errorCode")
                }
                // Only a positive code dismisses the view; zero or negative counts as success,
                // preparing the outer dstFile and passing it to showMessage.
                if (errorCode > 0) {
                    runOnUI {
                        view?.dismiss()
                    }
                } else {
                    ResourceConverters.prepareFile(dstFile)
                    runOnUI { view?.showMessage(dstFile) }
                }
                getScope().launch {
                    convertor?.release()
                }

            }

        }, false)
        if (BuildConfig.DEBUG) {
            Log.d(logTag, "转码开始。。。")
        }
        val backgroundConvertorParams = Hashtable<String, Any>()
        // Tells the convertor to leave out video, so only audio is written.
        backgroundConvertorParams["convertor-no-video"] = true
        // Both times are multiplied by 1000 first, so 1500 becomes 1,500,000.
        convertor?.convertMeidaFile(
            srcFile,
            dstFile,
            false,
            startTime * 1000,
            endTime * 1000,
            backgroundConvertorParams
        )
    }

}
