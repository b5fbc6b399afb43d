/*
 * Caches the installed-package list in MMKV under "pkg" for one minute. intercept answers from a
 * fresh PackageListHook.CachedPackageList, or from any cached list or an empty one when live
 * queries are disallowed, and sets "flag" in the chain extras. Otherwise the real call proceeds,
 * and onResponse copies its list into a new cache entry with the current time.
 */
package privacy;

import android.content.pm.PackageInfo;

import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;
import support.Interceptor;

public final class PackageListInterceptor extends Interceptor {
    public final MMKV cache = MMKV.mmkvWithID("privacy_shield", 2);

    // A fresh cache entry is always served; a stale or missing one only when live queries are not allowed.
    @Override
    public void intercept(Chain chain) throws Throwable {
        PackageListHook.CachedPackageList cached = cache.decodeParcelable("pkg", PackageListHook.CachedPackageList.class);
        if (cached != null) {
            long ts = cached.timestamp;
            long now = System.currentTimeMillis();
            // 60000 ms is one minute; an entry stamped 30000 ms ago is served, while one stamped
            // 90000 ms ago falls through to the query check.
            if (now >= ts && now - ts <= 60000) {
                chain.setResult(cached.packages);
                chain.getExtras().putBoolean("flag", true);
            } else if (!org.corelab.privacyshield.ShieldState.Companion.isQueryAllowed()) {
                chain.setResult(cached.packages);
                chain.getExtras().putBoolean("flag", true);
            }
        } else if (!org.corelab.privacyshield.ShieldState.Companion.isQueryAllowed()) {
            // With nothing cached and live queries disallowed, callers get a new empty list rather
            // than null.
            chain.setResult(new ArrayList<PackageInfo>());
            chain.getExtras().putBoolean("flag", true);
        }
    }

    // Stores the real result unless it was already served from the cache.
    @Override
    public void onResponse(Chain chain) throws Throwable {
        if (!chain.getExtras().getBoolean("flag")) {
            Object result = chain.getResult();
            if (result != null) {
                // The result is cast to a list of PackageInfo, and its elements are added to the
                // holder's own ArrayList instead of the list object being kept.
                List<PackageInfo> list = (List<PackageInfo>) result;
                PackageListHook.CachedPackageList cached = new PackageListHook.CachedPackageList();
                CollectionsKt.addAll(cached.packages, list);
                cached.timestamp = System.currentTimeMillis();
                cache.encode("pkg", cached);
            }
        }
    }
}
