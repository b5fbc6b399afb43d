/*
 * Shared by the ad SDK stand-ins in stubs/ (GroMore, Pangolin, Kwad, Baidu, GDT, JD, Umeng Union;
 * none is served): a filled ad is a plain grey view with the word "Ad", results reach the SDK's own
 * callbacks on the main thread, and a test's own call to setNoFill makes one network report no fill
 * (setNoAnswer: its splash never answers).
 */
package adstandin;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class StandInAds {
    public static final String GROMORE = "gromore", PANGLE = "pangle", KWAD = "kwad", BAIDU = "baidu",
            GDT = "gdt", JD = "jd", UMENG = "umeng";
    public static final int NO_FILL_CODE = 20001;
    public static final String NO_FILL_MESSAGE = "no fill";

    private static final Set<String> NO_FILL = ConcurrentHashMap.newKeySet();
    private static final Set<String> NO_ANSWER = ConcurrentHashMap.newKeySet();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private StandInAds() {
    }

    public static void setNoFill(String network, boolean noFill) {
        if (noFill) {
            NO_FILL.add(network);
        } else {
            NO_FILL.remove(network);
        }
    }

    public static boolean isNoFill(String network) {
        return NO_FILL.contains(network);
    }

    public static void setNoAnswer(String network, boolean noAnswer) {
        if (noAnswer) {
            NO_ANSWER.add(network);
        } else {
            NO_ANSWER.remove(network);
        }
    }

    public static boolean isNoAnswer(String network) {
        return NO_ANSWER.contains(network);
    }

    public static View adView(Context context) {
        TextView view = new TextView(context);
        view.setText("Ad");
        view.setTextColor(Color.WHITE);
        view.setTextSize(24);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(0xFF607D8B);
        view.setMinimumHeight(200);
        return view;
    }

    public static void post(Runnable runnable) {
        MAIN.post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        MAIN.postDelayed(runnable, delayMillis);
    }
}
