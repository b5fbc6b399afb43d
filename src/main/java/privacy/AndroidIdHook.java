package privacy;

import android.provider.Settings;

import com.tencent.mmkv.MMKV;

import support.Interceptor;

/**
 * Guards Settings getString for the Android id: the last id read is kept, and while the privacy
 * terms are not accepted that copy (or "" before the first read) is served instead of the real one.
 */
public final class AndroidIdHook extends Interceptor {
    private final MMKV cache = MMKV.mmkvWithID("privacy_shield", 2);

    private static boolean isAndroidId(Chain chain) {
        Object[] args = chain.getArgs();
        return args != null && args.length > 1 && Settings.Secure.ANDROID_ID.equals(args[1]);
    }

    @Override
    public void intercept(Chain chain) throws Throwable {
        if (isAndroidId(chain) && !org.corelab.privacyshield.ShieldState.Companion.isQueryAllowed()) {
            android.os.Bundle cached = cache.decodeParcelable("aid", android.os.Bundle.class);
            chain.setResult(cached == null ? "" : cached.getString("aid", ""));
        }
    }

    @Override
    public void onResponse(Chain chain) throws Throwable {
        if (isAndroidId(chain) && chain.getResult() instanceof String) {
            android.os.Bundle value = new android.os.Bundle();
            value.putString("aid", (String) chain.getResult());
            cache.encode("aid", value);
        }
    }
}
