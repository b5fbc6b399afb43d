/*
 * Starts push delivery only when AppContext.isPushEnabled() is true. In that case init starts
 * PushManager, registers a PushMessageListener for incoming messages, then calls
 * JiGuangInitializer.prepare(); otherwise it returns with no side effects.
 */
package story.presenter;

import kotlin.jvm.internal.Intrinsics;
import android.content.Context;
import android.util.Log;

/**
 * init push
 */
public final class PushInitializer {
    public static final PushInitializer instance = new PushInitializer();
    private static final boolean debug = false;

    private PushInitializer() {
    }

    public final void init(final Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        if (debug) {
            Log.d("push", "initPush");
        }
        if (!AppContext.isPushEnabled()) {
            return;
        }
        // 推送服务的 id 与服务器地址
        PushManager.start(0, 0, 0, "https://push.service.example/v1/");
        PushManager.registerHandler(new PushMessageListener());
        JiGuangInitializer.prepare();
    }
}
