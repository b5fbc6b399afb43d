/*
 * Decides whether the image guide and the export-video guide should be shown. Each check needs the
 * guide setting on, the app ready, and that guide's own preference flag not yet true.
 */
package com.garrilia.story.helper;

import story.presenter.AppContext;
import story.presenter.AppSettings;
import kotlin.jvm.internal.DefaultConstructorMarker;
import story.presenter.PrefsUtils;

/**
 * 新手引导逻辑文件
 */
public final class GuideHelper {

    public static final GuideHelperCompanion shared = new GuideHelperCompanion(null);

    public static final class GuideHelperCompanion {

        public final boolean needImageGuide() {
            // The flag defaults to false, so the guide stays due until true is stored under its
            // key. Because && short-circuits, the preference is read only after the first two
            // checks pass.
            return AppSettings.INSTANCE.isGuideEnabled() &&
                    (AppContext.isAppReady()) &&
                    (!PrefsUtils.INSTANCE.getBooleanOrDefault("built_in_6_image_guide_show", false));
        }

        public final boolean needExportVideoGuide() {
            return AppSettings.INSTANCE.isGuideEnabled() &&
                    (AppContext.isAppReady()) &&
                    (!PrefsUtils.INSTANCE.getBooleanOrDefault("new_user_export_video_guide", false));
        }

        private GuideHelperCompanion() {
        }

        public GuideHelperCompanion(DefaultConstructorMarker marker) {
            this();
        }

    }

}
