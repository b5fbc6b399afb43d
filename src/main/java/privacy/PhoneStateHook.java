package privacy;

import support.Interceptor;

/**
 * Guards a TelephonyManager id getter (kind "imei" or "meid"): while the privacy terms are not
 * accepted it answers null, and each answer is reported.
 */
public final class PhoneStateHook extends Interceptor {
    private final String kind;

    public PhoneStateHook(String kind) {
        this.kind = kind;
    }

    @Override
    public void intercept(Chain chain) throws Throwable {
        if (!org.corelab.privacyshield.ShieldState.Companion.isQueryAllowed()) {
            chain.setResult(null);
            chain.getExtras().putBoolean("flag", true);
        }
    }

    @Override
    public void onResponse(Chain chain) throws Throwable {
        EventReporter.logEvent(EventReporter.instance, story.presenter.AppContext.getContext(), kind, "query",
                chain.getExtras().getBoolean("flag") ? "blocked" : "allowed", null, null, null, 0x70);
    }
}
