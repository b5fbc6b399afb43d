/*
 * Serves the device location from an MMKV cache so repeated queries can be answered without the
 * real call. intercept sets the cached Location as the chain result if it is under five minutes
 * old or live queries are disallowed, and marks the chain extras with "flag". onResponse then
 * stores only unflagged real results, stamped with the current time.
 */
package privacy;

import android.location.Location;
import android.os.Bundle;

import com.tencent.mmkv.MMKV;

import support.Interceptor;

public final class LocationInterceptor extends Interceptor {
    /**
     * MMKV store shared by name with the package and running-app interceptors, each of which uses
     * its own key.
     */
    public final MMKV cache = MMKV.mmkvWithID("privacy_shield", 2);

    // The cache time is kept in the location's extras under "ts".
    @Override
    public void intercept(Chain chain) throws Throwable {
        Object result = cache.decodeParcelable("loc", Location.class);
        if (result != null) {
            Location loc = (Location)result;
            long timestamp = 0L;
            // A cached location without extras gets an empty bundle and a timestamp of 0, which
            // always counts as stale below.
            if (loc.getExtras() == null) {
                loc.setExtras(new Bundle());
            } else {
                timestamp = loc.getExtras().getLong("ts");
            }
            long now = System.currentTimeMillis();
            // 300000 ms is five minutes; the now >= timestamp test treats a timestamp from the
            // future, such as after a clock change, as stale.
            if (now >= timestamp && now - timestamp <= 300000) {
                chain.setResult(loc);
                chain.getExtras().putBoolean("flag", true);
            } else if (!org.corelab.privacyshield.ShieldState.Companion.isQueryAllowed()) {
                chain.setResult(loc);
                chain.getExtras().putBoolean("flag", true);
            }
        } else if (!org.corelab.privacyshield.ShieldState.Companion.isQueryAllowed()) {
            // With nothing cached and live queries disallowed, the caller receives null.
            chain.setResult((Object) null);
            chain.getExtras().putBoolean("flag", true);
        }
    }

    @Override
    public void onResponse(Chain chain) throws Throwable {
        // The flag set in intercept marks a result that came from the cache or was withheld, so it
        // is not stored again under a fresh time.
        if (!chain.getExtras().getBoolean("flag")) {
            Object result = chain.getResult();
            if (result != null) {
                Location loc = (Location) result;
                if (loc.getExtras() == null) {
                    Bundle b = new Bundle();
                    b.putLong("ts", System.currentTimeMillis());
                    loc.setExtras(b);
                } else {
                    loc.getExtras().putLong("ts", System.currentTimeMillis());
                }
                cache.encode("loc", loc);
            }
        }
    }
}
