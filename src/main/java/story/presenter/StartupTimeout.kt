package story.presenter

import android.os.Handler
import android.os.Looper
import org.greenrobot.eventbus.EventBus

/**
 * Caps the start-up wait: when the time is up it posts MessageEvent code 13, which makes the
 * splash screen stop waiting and open the home screen.
 */
object StartupTimeout {
    const val CODE_SKIP_WAIT = 13

    private val handler = Handler(Looper.getMainLooper())
    private val timeout = Runnable { EventBus.getDefault().post(MessageEvent<Any?>(null, CODE_SKIP_WAIT)) }

    fun start(timeoutMs: Long) {
        handler.removeCallbacks(timeout)
        handler.postDelayed(timeout, timeoutMs)
    }
}
