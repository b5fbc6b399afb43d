/*
 * Uploads a picture to the face-change endpoint, asks once for the result by its id, downloads the
 * first result image and hands its local path back to a suspended caller. changeFace builds signed
 * form params and suspends on a cancellable continuation. ChangeFaceUploadCallback then runs the
 * check request, the download and every failure branch. Each failure branch queues a toast through
 * showErrorMsg and resumes the continuation with null. Results land in the change-face directory,
 * which clearTempDir deletes as a whole, earlier results included.
 */
package com.garrilia.story.utils

import android.util.Log
import cn.prime.story.android.R
import com.garrilia.story.BaseApplication
import com.garrilia.story.base.net.FileDownloader
import com.garrilia.story.base.net.NetApi
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import kotlin.coroutines.resume
import story.presenter.AdIds
import story.presenter.AppContext
import story.presenter.Md5Utils
import story.presenter.ResponseListener
import story.presenter.TextFileUtils
import story.presenter.ToastUtils
import story.presenter.UploadCallback
import story.presenter.getChangeFaceDirectory

object ChangeFaceHelper {

    /**
     * 清除缓存
     */
    fun clearTempDir() {
        // getChangeFaceDirectory can return null, in which case there is nothing to delete and the
        // call does nothing.
        val dir = getChangeFaceDirectory()
        if (dir != null) {
            TextFileUtils.delete(dir)
        }
    }

    /**
     * 返回result结果
     * changeType [String] 换脸类型，如"age"
     * file 要变脸的图片
     * testId 变脸参数，仅在"age"类型时作为coeffs上传
     */
    suspend fun changeFace(
        changeType: String?,
        file: String?,
        testId: String?
    ): String? {
        // The coroutine stays suspended until the upload listener resumes it. A null result stands
        // for any failure, and by then a toast has already been queued for the user.
        return suspendCancellableCoroutine { cont ->
            val params = HashMap<String, String>()
            // If the common headers cannot be filled, base_info is left out and the upload still
            // goes ahead, signed without it.
            try {
                val baseInfo = JSONObject()
                NetHeaderUtils.fillCommonHeaders(baseInfo)
                params["base_info"] = baseInfo.toString()
            } catch (e: java.lang.Exception) {
                if (BaseApplication.isDebug()) {
                    Log.e("ChangeFaceUtil", "获取base_info失败：$e")
                }
            }
            // coeffs is sent only for the age type with a non-blank testId; every other type
            // ignores testId.
            if ("age" == changeType && !testId.isNullOrBlank()) {
                params["coeffs"] = testId
            }
            // The signature covers only the params present at this point, so any param added after
            // this line would not be part of it.
            params["signature"] = buildSign(params)

            // 上传图片
            UploadCallback.upload(
                AdIds.getServerUrl() + "v2/camera/changeface/" + changeType,
                file, params, "file",
                ChangeFaceUploadCallback(changeType, cont)
            )
        }
    }

    /**
     * Turns the listener-style upload into the continuation's result: every branch of onSuccess
     * and onError ends in a resume, with null on failure.
     */
    class ChangeFaceUploadCallback(
        private val changeType: String?,
        private val cont: CancellableContinuation<String?>
    ) : ResponseListener {
        override fun onSuccess(response: String) {
            if (BaseApplication.isDebug()) {
                Log.d("ChangeFaceUtil", "变脸结果：$response===变脸类型：$changeType")
            }
            // 拿id去检查变脸结果
            try {
                val jsonObject = JSONObject(response)
                val code = jsonObject.getInt("code")
                // Any code other than 1 counts as failure, and the code itself is passed on so
                // showErrorMsg can choose the toast.
                if (code != 1) {
                    showErrorMsg(code)
                    cont.resume(null)
                    return
                }
                val data = jsonObject.getJSONObject("data")
                val id = data?.getString("id")
                if (id.isNullOrBlank()) {
                    showErrorMsg(null)
                    cont.resume(null)
                    return
                }

                // 根据id，获取变脸结果
                val checkFace = NetApi.instance.checkChangeFaceResult(id)
                // execute runs the check request synchronously, blocking the thread that delivered
                // the upload response until the server answers.
                val checkResponse = checkFace.execute()
                if (!checkResponse.isSuccessful) {
                    showErrorMsg(null)
                    cont.resume(null)
                    return
                }
                val checkResponse0 = checkResponse.body().toString()
                if (BaseApplication.isDebug()) {
                    Log.d("ChangeFaceUtil", "获取变脸结果：$checkResponse0")
                }
                val checkJsonObject = JSONObject(checkResponse0)
                val code1 = checkJsonObject.getInt("code")
                if (code1 != 1) {
                    showErrorMsg(code1)
                    cont.resume(null)
                    return
                }

                // 延迟500ms
                runBlocking {
                    delay(500)
                }

                // getJSONObject and getJSONArray throw on missing keys rather than returning null,
                // so a missing data or changeImages field ends in the catch below.
                val data1 = checkJsonObject.getJSONObject("data")
                val changeImages: JSONArray? = data1?.getJSONArray("changeImages")
                if (changeImages == null || changeImages.length() == 0) {
                    showErrorMsg(null)
                    cont.resume(null)
                    return
                }
                // 下载第一个结果到本地，并返回路径
                val changeImage = changeImages.getJSONObject(0)
                val downloadUrl: String = changeImage.getString("url")
                if (downloadUrl.isNullOrBlank()) {
                    showErrorMsg(null)
                    cont.resume(null)
                    return
                }
                // Only the first entry of changeImages is used, and its local name is the URL's
                // last path segment, e.g. a url ending in /a/b.jpg is saved as b.jpg.
                val fileName = extractFileName(downloadUrl)
                // The path is fixed here but only returned from onSuccess, once the downloader
                // reports that the file is complete.
                val localFile = File(getChangeFaceDirectory(), fileName)
                FileDownloader.getInstance()
                    .download(downloadUrl, localFile, object : FileDownloader.DownloadCallback {
                        override fun onProgress(progress: Int) {
                            if (BaseApplication.isDebug()) {
                                Log.d("ChangeFaceUtil", "下载图片进度：$progress")
                            }
                        }

                        override fun onSuccess() {
                            if (BaseApplication.isDebug()) {
                                Log.d("ChangeFaceUtil", "下载图片成功")
                            }

                            cont.resume(localFile.path)
                        }

                        override fun onFailure() {
                            if (BaseApplication.isDebug()) {
                                Log.e("ChangeFaceUtil", "下载图片失败")
                            }
                            showErrorMsg(null)
                            cont.resume(null)
                        }

                    })
            } catch (e: Exception) {
                // JSON parse errors, missing keys and exceptions thrown by the check request all
                // land here and resume with null.
                if (BaseApplication.isDebug()) {
                    Log.e("ChangeFaceUtil", "变脸失败：$e")
                }
                showErrorMsg(null)
                cont.resume(null)
                return
            }
        }

        override fun onError(errorCode: Int, msg: String?) {
            if (BaseApplication.isDebug()) {
                Log.e("ChangeFaceUtil", "上传图片失败：$msg")
            }
            showErrorMsg(null)
            cont.resume(null)
        }

    }

    /**
     * 从url中，截取最后一个"/"之后的文件名
     */
    private fun extractFileName(url: String?): String? {
        return try {
            // A url with no '/' gives lastIndexOf -1, so the substring starts at 0 and the whole
            // url becomes the file name.
            if (url.isNullOrEmpty()) return null
            url.substring(url.lastIndexOf("/") + 1)
        } catch (e: Exception) {
            url
        }
    }

    /**
     * Toasts are queued through GlobalScope, so the listener returns at once whatever thread it
     * runs on. A null code chooses between the no-network string and w7 by checking connectivity.
     * Code 50000 also shows w7, and any other code shows u4.
     */
    private fun showErrorMsg(errorCode: Int?) {
        GlobalScope.launch {
            if (errorCode == null) {
                if (!org.obvabex.common.net.NetworkUtils.isNetworkAvailable(AppContext.getContext())) {
                    ToastUtils.showToast(AppContext.getContext(), com.vieka.dialog.R.string.no_network)
                } else {
                    ToastUtils.showToast(AppContext.getContext(), R.string.w7)
                }
            } else {
                when (errorCode) {
                    50000 -> {
                        ToastUtils.showToast(
                            AppContext.getContext(),
                            R.string.w7
                        )
                    }
                    else -> {
                        ToastUtils.showToast(
                            AppContext.getContext(),
                            R.string.u4
                        )
                    }
                }
            }
        }
    }

    /**
     * Sorted key=value pairs are joined with no separator between pairs, the fixed suffix is
     * appended, and the UTF-8 bytes are MD5-hashed. For example, {coeffs=3, base_info=x} hashes
     * base_info=xcoeffs=3 followed by the suffix.
     */
    private fun buildSign(params: Map<String, String>): String {
        val builder = StringBuilder()
        val keys: List<String> = params.keys.sorted()
        for (key in keys) {
            builder.append(key).append("=").append(params[key])
        }
        val all = builder.append("SIGN_SALT_PLACEHOLDER")
            .toString().toByteArray(Charsets.UTF_8)
        return Md5Utils.md5(all)
    }
}
