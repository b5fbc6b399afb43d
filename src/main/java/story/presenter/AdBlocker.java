package story.presenter;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The ad platforms ("pangle", "ks", "gdt", ...) that may not show ads, from the cloud attribute
 * "hulk_blocked_platforms" (comma-separated; none by default).
 */
public final class AdBlocker {
    private static final AdBlocker INSTANCE = new AdBlocker();

    private AdBlocker() {
    }

    public static AdBlocker getInstance() {
        return INSTANCE;
    }

    public boolean isBlocked(String platform) {
        if (TextUtils.isEmpty(platform)) {
            return false;
        }
        String blocked = SwitchFacade.getStringValue("hulk_blocked_platforms", "");
        Set<String> platforms = new HashSet<>(Arrays.asList(blocked.split(",")));
        return platforms.contains(platform);
    }
}
