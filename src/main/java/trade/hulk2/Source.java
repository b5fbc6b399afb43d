/*
 * Names each ad network source and returns the SDK initializer that prepares it. Every named
 * network constant returns the shared SingleSdkInitializer instance for its own initializer class,
 * so repeated calls reuse one object. UNKNOWN has no SDK to start, so it returns an initializer
 * that reports success at once. UnsupportedAdnLoader reports UNKNOWN as its source.
 */
package trade.hulk2;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;
import story.presenter.SdkInitializer;
import story.presenter.SingleSdkInitializer;

import org.lorvaria.mediation.baidu.BaiduInitializer;
import org.lorvaria.mediation.gdtunion.GDTInitializer;
import org.lorvaria.mediation.kwad.KwadInitializer;
import org.lorvaria.mediation.pangolin.PangolinInitializer;

public enum Source {
    /**
     * 未知
     */
    UNKNOWN {
        private final void notifySuccess(Context $noName_0, SdkInitializer.InitCallback callback) {
            Intrinsics.checkNotNullParameter($noName_0, "$noName_0");
            // A null callback is allowed; initialization then completes without notifying anyone.
            if (callback != null) {
                callback.onSuccess();
            }
        }

        public SdkInitializer initializer() {
            // Builds a new lambda on each call; apart from the null check, the context is ignored.
            return (context, callback) -> notifySuccess(context, callback);
        }
    },

    /**
     * 穿山甲
     */
    PANGOLIN {
        public SdkInitializer initializer() {
            SingleSdkInitializer obtain = SingleSdkInitializer.getInstance(PangolinInitializer.class);
            // Throws a NullPointerException if getInstance returns null, so callers never receive
            // a null initializer.
            Intrinsics.checkNotNullExpressionValue(obtain, "obtain(PangolinInitializer::class.java)");
            return obtain;
        }
    },

    /**
     * 百度
     */
    BAIDU {
        public SdkInitializer initializer() {
            SingleSdkInitializer obtain = SingleSdkInitializer.getInstance(BaiduInitializer.class);
            Intrinsics.checkNotNullExpressionValue(obtain, "obtain(BaiduInitializer::class.java)");
            return obtain;
        }
    },

    /**
     * 快手
     */
    KWAD {
        public SdkInitializer initializer() {
            SingleSdkInitializer obtain = SingleSdkInitializer.getInstance(KwadInitializer.class);
            Intrinsics.checkNotNullExpressionValue(obtain, "obtain(KwadInitializer::class.java)");
            return obtain;
        }
    },

    /**
     * 腾讯
     */
    TENCENT {
        public SdkInitializer initializer() {
            SingleSdkInitializer obtain = SingleSdkInitializer.getInstance(GDTInitializer.class);
            Intrinsics.checkNotNullExpressionValue(obtain, "obtain(GDTInitializer::class.java)");
            return obtain;
        }
    };


    /**
     * Each constant supplies its own body, so any new source has to implement this.
     */
    public abstract SdkInitializer initializer();
}
