package story.presenter;

import android.content.Context;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The cloud switches of the ad sources, from the cloud attribute file: which sources are off
 * ("hulk_disabled_sources"), which platforms may not load or show ads ("hulk_blocked_platforms"),
 * which sources ask before a download ("hulk_download_confirm_sources", all by default) and
 * which ad positions may start downloads ("hulk_download_positions", none by default). The lists
 * are comma-separated.
 */
public final class AdConfigChecker {
    private static final AdConfigChecker INSTANCE = new AdConfigChecker();

    private AdConfigChecker() {
    }

    public static AdConfigChecker getInstance(Context context) {
        return INSTANCE;
    }

    public static AdConfigChecker from(Context context) {
        return INSTANCE;
    }

    public static AdConfigChecker of(Context context) {
        return INSTANCE;
    }

    private static Set<String> list(String key, String defaultValue) {
        String value = SwitchFacade.getStringValue(key, defaultValue);
        if (TextUtils.isEmpty(value)) {
            return Collections.emptySet();
        }
        return new HashSet<>(Arrays.asList(value.split(",")));
    }

    /** whether the source ("gm", "pl", "kw", ...) is on */
    public boolean isEnabled(String source) {
        return !list("hulk_disabled_sources", "").contains(source);
    }

    /** whether the platform may not load or show ads here (tag names the place, for the log) */
    public boolean isAdBlocked(String platform, String tag) {
        return platform != null && list("hulk_blocked_platforms", "").contains(platform);
    }

    public boolean shouldBlockShow(String platform, String tag) {
        return isAdBlocked(platform, tag);
    }

    public boolean isBlocked(String platform, String tag) {
        return isAdBlocked(platform, tag);
    }

    public boolean check(String platform, String tag) {
        return isAdBlocked(platform, tag);
    }

    public boolean isShowLimited(String platform, String tag) {
        return isAdBlocked(platform, tag);
    }

    public boolean isIntercepted(String platform, String tag) {
        return isAdBlocked(platform, tag);
    }

    /** whether the source shows a confirmation before it downloads an app */
    public boolean needsDownloadConfirm(String source) {
        String sources = SwitchFacade.getStringValue("hulk_download_confirm_sources", "*");
        return "*".equals(sources) || list("hulk_download_confirm_sources", "").contains(source);
    }

    public boolean isDownloadPopupEnabled(String source) {
        return needsDownloadConfirm(source);
    }

    /** the ad positions whose ads may start app downloads */
    public Set<String> getDownloadPositions() {
        return list("hulk_download_positions", "");
    }

    public boolean isDownloadAllowed(String adPositionId) {
        return getDownloadPositions().contains(adPositionId);
    }
}
