/*
 * Sets all three first-run subscription behavior flags in preferences to true. ColdBootSubChecker
 * reads these flags in its per-mode checks.
 */
package com.garrilia.story.utils;

import story.presenter.PrefsUtils;

public final class SubBehaviorUtils {
    public static final void resetSubBehaviors() {
        markAllBehaviorsShown();
    }

    private static final void markAllBehaviorsShown() {
        PrefsUtils.INSTANCE.put("sp_key_first_sub_behavior_0", Boolean.valueOf(true));
        PrefsUtils.INSTANCE.put("sp_key_first_sub_behavior_1", Boolean.valueOf(true));
        PrefsUtils.INSTANCE.put("sp_key_first_sub_behavior_2", Boolean.valueOf(true));
    }
}
