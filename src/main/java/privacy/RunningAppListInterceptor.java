/*
 * Caches the running-app process list in MMKV under "appls" for one minute. intercept serves a
 * fresh RunningAppListCache, or any cached list or an empty one when live queries are disallowed,
 * and sets "flag" in the chain extras. onResponse stores only unflagged real results, stamped with
 * the current time.
 */
package privacy;

import android.app.ActivityManager;

import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;
import support.Interceptor;

public final class RunningAppListInterceptor extends Interceptor {
    /**
     * Same MMKV store as the other interceptors; the key keeps the entries apart.
     */
    public final MMKV cache = MMKV.mmkvWithID("privacy_shield", 2);

    // A fresh cache entry is always served; a stale or missing one only when live queries are not allowed.
    @Override
    public void intercept(Chain chain) throws Throwable {
        RunningAppListCache cached = cache.decodeParcelable("appls", RunningAppListCache.class);
        if (cached != null) {
            long ts = cached.timestamp;
            long now = System.currentTimeMillis();
            // One-minute window; a timestamp later than now, as after the clock moves back, is
            // treated as stale.
            if (now >= ts && now - ts <= 60000) {
                chain.setResult(cached.processes);
                chain.getExtras().putBoolean("flag", true);
            } else if (!org.corelab.privacyshield.ShieldState.Companion.isQueryAllowed()) {
                chain.setResult(cached.processes);
                chain.getExtras().putBoolean("flag", true);
            }
        } else if (!org.corelab.privacyshield.ShieldState.Companion.isQueryAllowed()) {
            // An empty list rather than null is returned when nothing is cached and queries are
            // disallowed.
            chain.setResult(new ArrayList<ActivityManager.RunningAppProcessInfo>());
            chain.getExtras().putBoolean("flag", true);
        }
    }

    // Stores the real result unless it was already served from the cache.
    @Override
    public void onResponse(Chain chain) throws Throwable {
        if (!chain.getExtras().getBoolean("flag")) {
            Object result = chain.getResult();
            if (result != null) {
                List<ActivityManager.RunningAppProcessInfo> list = (List<ActivityManager.RunningAppProcessInfo>) result;
                // Elements are copied into a new holder, so the stored entry does not share the
                // caller's list object.
                RunningAppListCache cached = new RunningAppListCache();
                CollectionsKt.addAll(cached.processes, list);
                cached.timestamp = System.currentTimeMillis();
                cache.encode("appls", cached);
            }
        }
    }
}
