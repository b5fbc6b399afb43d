package trade.hulk2;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;
import story.presenter.dbb;
import story.presenter.dbc;

import org.lorvaria.mediation.baidu.BaiduInitializer;
import org.lorvaria.mediation.gdtunion.GDTInitializer;
import org.lorvaria.mediation.kwad.KwadInitializer;
import org.lorvaria.mediation.pangolin.PangolinInitializer;

/**
 * Each ad source supplies its own initializer. UNKNOWN does no initialization work, so callers
 * need no special case for it.
 */
public enum Source {
    /**
     * 未知
     */
    UNKNOWN {
        // This never fails. The callback, when one is given, is told of success at once.
        private final void notifySuccess(Context $noName_0, dbb.a callback) {
            Intrinsics.checkNotNullParameter($noName_0, "$noName_0");
            if (callback != null) {
                callback.onSuccess();
            }
        }

        public dbb initializer() {
            return (context, callback) -> notifySuccess(context, callback);
        }
    },

    /**
     * 穿山甲
     */
    PANGOLIN {
        public dbb initializer() {
            dbc obtain = dbc.a(PangolinInitializer.class);
            Intrinsics.checkNotNullExpressionValue(obtain, "obtain(PangolinInitializer::class.java)");
            return obtain;
        }
    },

    /**
     * 百度
     */
    BAIDU {
        public dbb initializer() {
            dbc obtain = dbc.a(BaiduInitializer.class);
            Intrinsics.checkNotNullExpressionValue(obtain, "obtain(BaiduInitializer::class.java)");
            return obtain;
        }
    },

    /**
     * 快手
     */
    KWAD {
        public dbb initializer() {
            dbc obtain = dbc.a(KwadInitializer.class);
            Intrinsics.checkNotNullExpressionValue(obtain, "obtain(KwadInitializer::class.java)");
            return obtain;
        }
    },

    /**
     * 腾讯
     */
    TENCENT {
        public dbb initializer() {
            dbc obtain = dbc.a(GDTInitializer.class);
            Intrinsics.checkNotNullExpressionValue(obtain, "obtain(GDTInitializer::class.java)");
            return obtain;
        }
    };


    /**
     * Every constant must override this. The four named sources return the object obtained for
     * their mediation initializer class.
     */
    public abstract dbb initializer();
}
