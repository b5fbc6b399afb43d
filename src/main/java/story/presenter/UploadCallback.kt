package story.presenter

import android.util.Log
import cn.prime.story.android.R
import com.garrilia.story.BaseApplication
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * Each callback resumes the continuation. A second resume of the same continuation throws, so only
 * one of onError or onSuccess may fire.
 */
class UploadCallback(private val continuation: CancellableContinuation<CutoutResult>) :
    CutoutCallback {
    override fun onError(code: Int, msg: String) {
        if (CutoutHelper.debug) {
            Log.e(
                "CutoutHelper",
                "AiImageUploadCallback -> onUploadFailed: code = [${code}], " +
                        "msg = [${msg}]"
            )
        }
        if (code == -1) {
            // The toast is launched on the main dispatcher because this callback may run on
            // another thread.
            MainScope().launch {
                ToastUtils.showToast(
                    BaseApplication.context,
                    BaseApplication.context.resources.getString(R.string.a1o),
                    0
                )
            }
        }
        // Errors resume normally with null data instead of throwing, so the caller falls back to
        // the original path.
        continuation.resume(
            CutoutResult(null, CutoutError(code, msg)),
        )
    }

    override fun onSuccess(bean: CutoutData?) {
        if (CutoutHelper.debug) Log.i(
            "CutoutHelper",
            "AiImageUploadCallback -> onUploadSuccess: " +
                    "bean = [${bean?.requestId}]"
        )
        continuation.resume(CutoutResult(bean, null))
    }

}
