/*
 * Vibrates the device once for 30 ms from the app context. It does nothing when the vibrator
 * service is missing or the device has no vibrator.
 */
package common

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import story.presenter.AppContext

/**
 * The short buzz of a long press.
 */
object VibrateHelper {
    private const val DURATION_MS = 30L

    @JvmStatic
    fun vibrate() {
        val vibrator = AppContext.getContext().getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator ?: return
        if (!vibrator.hasVibrator()) return
        // From API 26 the one-shot effect is used, and older versions take the plain duration
        // call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(DURATION_MS, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            @Suppress("DEPRECATION")
            vibrator.vibrate(DURATION_MS)
        }
    }
}
