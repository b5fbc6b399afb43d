/*
 * Collects device, app, network and locale details into a flat JSONObject for an ad request, then
 * wraps it in an AdRequestParams. Companion.build is the single entry point: it calls the private
 * helpers for network type, orientation, SIM codes and tags. It also nests location, SIM and
 * device identifiers in a second object whose text is encrypted into the sid field. The tag is
 * cached in a static volatile field that all builds share, filled once under double-checked
 * locking.
 */
package trade.hulk2.strategy;

import android.content.Context;
import android.os.Build;

import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import story.presenter.AdIds;
import story.presenter.AppContext;
import story.presenter.AppUtils;
import story.presenter.DeviceIdProvider;
import story.presenter.DeviceSettings;
import story.presenter.Encryptor;
import story.presenter.GeoLocation;
import story.presenter.PackageUtils;
import story.presenter.TelephonyUtils;
import story.presenter.TimeZoneUtils;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.bun.mittmdid.help.MiitHelper;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 广告请求参数.
 *
 */
public final class AdRequestParams {

    public static final Companion companion = new Companion(null);
    private final JSONObject params;
    /**
     * Holds the first tag from AppUtils; volatile so the unlocked read in loadTags sees a value
     * written inside the synchronized block.
     */
    private static volatile String tag;

    public static final String getTag() {
        return tag;
    }

    public static final void setTag(String value) {
        tag = value;
    }

    private AdRequestParams(JSONObject jSONObject) {
        this.params = jSONObject;
    }

    /**
     * Public constructor used by build; the marker argument is ignored and the JSONObject is
     * stored as given.
     */
    public AdRequestParams(JSONObject jSONObject, DefaultConstructorMarker defaultConstructorMarker) {
        this(jSONObject);
    }

    public final JSONObject getParams() {
        return this.params;
    }

    public static final class Companion {

        /**
         * The outer check skips locking once a tag is cached, and the inner check stops a second
         * waiting thread from fetching again. If AppUtils returns null or an empty list, the tag
         * stays unset and every later call repeats the lookup.
         */
        private final String loadTags(Context context) {
            String tag = AdRequestParams.getTag();
            if (tag == null || tag.length() == 0) {
                // Locks on an interned string literal, so any other code synchronizing on the same
                // literal shares this monitor.
                synchronized ("LOCK_SYNC_TAGS") {
                    String tag2 = AdRequestParams.getTag();
                    if (tag2 == null || tag2.length() == 0 ? true : false) {
                        List<String> tags = AppUtils.getTags(context);
                        if (tags == null || tags.isEmpty() ? false : true) {
                            Companion companion = AdRequestParams.companion;
                            // Only the first tag is kept; the rest of the list is dropped.
                            AdRequestParams.setTag(tags.get(0));
                        }
                    }
                    Unit unit = Unit.INSTANCE;
                }
            }
            return AdRequestParams.getTag();
        }

        private final String getSimMcc(Context context) {
            String operator = TelephonyUtils.getOperator(context);
            if (!(operator == null || operator.length() == 0)) {
                // Only a five-character operator string is split, into a three-character MCC and a
                // two-character MNC, e.g. 12345 gives 123 here and 45 in getSimMnc. Any other
                // length, including six characters, returns null, so sim_mcc is left out.
                if(operator.length() == 5) {
                    Intrinsics.checkNotNullExpressionValue(operator, "op");
                    String mcc = operator.substring(0, 3);
                    Intrinsics.checkNotNullExpressionValue(mcc, "(this as java.lang.Strin\u2026ing(startIndex, endIndex)");
                    return mcc;
                }
            }
            return null;
        }

        private final String getSimMnc(Context context) {
            String operator = TelephonyUtils.getOperator(context);
            if (!(operator == null || operator.length() == 0)) {
                // Same five-character rule as getSimMcc, taking characters 3 and 4, so both codes
                // come from one operator string or neither does.
                if(operator.length() == 5) {
                    Intrinsics.checkNotNullExpressionValue(operator, "op");
                    String mnc = operator.substring(3, 5);
                    Intrinsics.checkNotNullExpressionValue(mnc, "(this as java.lang.Strin\u2026ing(startIndex, endIndex)");
                    return mnc;
                }
            }
            return null;
        }

        /**
         * 横屏返回 1, 竖屏返回 0.
         */
        private final int getOrientation(Context context) {
            // Configuration value 2 is ORIENTATION_LANDSCAPE; portrait, square and undefined all
            // map to 0.
            if (context.getResources().getConfiguration().orientation == 2) {
                return 1;
            }
            return 0;
        }

        private final String getNetworkType(Context context) {
            byte networkState = org.obvabex.common.net.NetworkStateUtils.getNetworkState(context);
            // The state byte becomes a string code: -1 gives "1", states 2, 3, 4, 8 and 9 give
            // their own digit, and any other value gives "0".
            if (networkState == -1) {
                return "1";
            }
            if (networkState != 2) {
                return networkState != 3 ? networkState != 4 ? networkState != 8 ? networkState != 9 ? "0" : "9" : "8" : "4" : "3";
            }
            return "2";
        }

        /**
         * requestId becomes request_id, and the ad position ids are joined with commas into ad_pid. Any
         * throwable, including a checked one, reaches the caller unwrapped through rethrow.
         */
        public final AdRequestParams build(Context context, String requestId, String... adPositionIds) {
            try {
                Intrinsics.checkNotNullParameter(context, "context");
                Intrinsics.checkNotNullParameter(adPositionIds, "adPositionIds");
                JSONObject jSONObject = new JSONObject();
                // gaid is left out rather than sent empty when it is null or blank.
                String gaid = AdIds.gaid;
                if (!(gaid == null || gaid.length() == 0)) {
                    jSONObject.putOpt("gaid", gaid);
                }
                jSONObject.putOpt("cid", AppUtils.getCid(context));
                jSONObject.putOpt("request_id", requestId);
                jSONObject.putOpt("os_type", "1");
                jSONObject.putOpt("sdk_level", String.valueOf(Build.VERSION.SDK_INT));
                jSONObject.putOpt("os_version", Build.VERSION.RELEASE.toString());
                jSONObject.putOpt("model", Build.MODEL);
                jSONObject.putOpt("manufacturer", Build.BRAND);
                jSONObject.putOpt("screen_width", String.valueOf(context.getResources().getDisplayMetrics().widthPixels));
                jSONObject.putOpt("screen_height", String.valueOf(context.getResources().getDisplayMetrics().heightPixels));
                jSONObject.putOpt("screen_dpi", String.valueOf(context.getResources().getDisplayMetrics().densityDpi));
                jSONObject.putOpt("network_type", AdRequestParams.companion.getNetworkType(context));
                // orientation and client_time are stored as numbers, while the other numeric
                // fields here are converted to strings first.
                jSONObject.putOpt("orientation", AdRequestParams.companion.getOrientation(context));
                jSONObject.putOpt("locale", Locale.getDefault().toString());
                jSONObject.putOpt("client_time", System.currentTimeMillis());
                jSONObject.putOpt("local_zone", String.valueOf(TimeZoneUtils.getOffset(TimeUnit.MINUTES)));
                jSONObject.putOpt("channel_id", AppContext.getChannelId());
                jSONObject.putOpt("version_code", String.valueOf(PackageUtils.getVersionCode(context)));
                jSONObject.putOpt("version_name", AppContext.getVersionName());
                jSONObject.putOpt("package_name", context.getPackageName());
                Object installerResult;
                // The installer lookup uses the Kotlin Result convention: a throwable becomes a
                // Result.Failure, which maps to null and then to "". As a result, installer_source
                // is always present.
                try {
                    installerResult = context.getPackageManager().getInstallerPackageName(context.getPackageName());
                } catch (Throwable e) {
                    installerResult = ResultKt.createFailure(e);
                }
                String installer = (String) (installerResult instanceof Result.Failure ? null : installerResult);
                jSONObject.putOpt("installer_source", installer == null ? "" : installer);
                jSONObject.putOpt("install_time", String.valueOf(PackageUtils.getInstallTime(context, context.getPackageName())));
                jSONObject.putOpt("update_time", String.valueOf(PackageUtils.getUpdateTime(context, context.getPackageName())));
                // The tag goes in as a one-element array and is left out when no tag is cached.
                String loadTags = AdRequestParams.companion.loadTags(context);
                if (!(loadTags == null || loadTags.length() == 0)) {
                    JSONArray jSONArray = new JSONArray();
                    jSONArray.put(loadTags);
                    jSONObject.put("tags", jSONArray);
                }
                jSONObject.putOpt("isLimitadTrack-ing", AdIds.limitAdTracking ? "1" : "0");
                // When no mediation settings are registered, COPPA and ad_test are both left out.
                org.lorvaria.mediation.openapi.MediationSettings registeredPrivacySettings = org.lorvaria.mediation.openapi.MediationSdk.getRegisteredSettings();
                if (registeredPrivacySettings != null) {
                    jSONObject.putOpt("COPPA", registeredPrivacySettings.isCoppaEnabled() ? "1" : "0");
                }
                // Ids are joined in argument order, e.g. "a", "b" gives "a,b"; with no ids ad_pid
                // is an empty string.
                jSONObject.putOpt("ad_pid", android.text.TextUtils.join(",", adPositionIds));
                jSONObject.putOpt("ad_sdk_version", "1");
                jSONObject.putOpt("resource_type", "1");
                if (registeredPrivacySettings != null) {
                    jSONObject.putOpt("ad_test", !registeredPrivacySettings.isTestMode() ? "0" : "1");
                }
                // The second object collects location and identifiers, which are sent only inside
                // the encrypted sid value and never as plain top-level fields.
                JSONObject jSONObject2 = new JSONObject();
                GeoLocation geoLocation = GeoLocation.get(context);
                if (geoLocation != null) {
                    jSONObject2.putOpt("geo_lat", geoLocation.latitude);
                    jSONObject2.putOpt("geo_lon", geoLocation.longitude);
                }
                // SIM fields are added only when hasSim is true, and each one only when non-empty.
                if (TelephonyUtils.hasSim(context)) {
                    String simCountryCode = TelephonyUtils.getSimCountryCode(context);
                    if (!(simCountryCode == null || simCountryCode.length() == 0)) {
                        jSONObject2.putOpt("sim_ccode", simCountryCode);
                    }
                    String simMcc = AdRequestParams.companion.getSimMcc(context);
                    if (!(simMcc == null || simMcc.length() == 0)) {
                        jSONObject2.putOpt("sim_mcc", simMcc);
                    }
                    String simMnc = AdRequestParams.companion.getSimMnc(context);
                    if (!(simMnc == null || simMnc.length() == 0)) {
                        jSONObject2.putOpt("sim_mnc", simMnc);
                    }
                }
                // On API 29 and above only the OAID is sent; below that only the device id is
                // sent, and it is skipped when it equals "-1".
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    String oaid = MiitHelper.getOAID();
                    if (!(oaid == null || oaid.length() == 0)) {
                        jSONObject2.putOpt("dev_oaid", oaid);
                    }
                } else {
                    String deviceId = DeviceIdProvider.getDeviceId();
                    if (!(deviceId == null || deviceId.length() == 0) && (!Intrinsics.areEqual("-1", deviceId))) {
                        jSONObject2.putOpt("dev_id", deviceId);
                    }
                }
                String androidId = DeviceSettings.getAndroidId(context);
                if (!(androidId == null || androidId.length() == 0)) {
                    jSONObject2.putOpt("android_id", androidId);
                }
                String jSONObject3 = jSONObject2.toString();
                Intrinsics.checkNotNullExpressionValue(jSONObject3, "sid.toString()");
                // JSONObject.toString gives "{}" even for an empty object, so this check passes
                // and sid is set even when no identifier was found.
                if (jSONObject3.length() > 0) {
                    jSONObject.putOpt("sid", Encryptor.encrypt(jSONObject3));
                }
                return new AdRequestParams(jSONObject, null);
            } catch (Throwable throwable) {
                // rethrow's generic throws clause lets a checked throwable leave build without a
                // declared throws clause; rethrow never returns, so the throw keyword only
                // satisfies flow analysis.
                throw rethrow(throwable);
            }
        }

        // Rethrows checked exceptions unchanged, without wrapping them.
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            // The cast to T is unchecked and erased, so no ClassCastException arises and the
            // original throwable propagates as is.
            throw (T) thrown;
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
