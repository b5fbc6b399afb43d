/*
 * Describes a share target app by its display name, package name and launcher component name, and
 * is Serializable so that it can go through Java serialization. The nested Presets class,
 * reachable through Companion or its static methods, builds fixed entries for several known apps.
 * The constructor and both setters reject null, so every field stays non-null. appName has no
 * setter and keeps its constructed value, while the package and launcher names can change. equals
 * and hashCode use all three strings, so changing a field of an instance held in a hash set
 * changes its hash.
 */
package story.presenter;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;

/**
 * 分享目标应用的信息
 */
public final class ViekaShareAppInfo implements Serializable {
    /**
     * The public Presets constructor ignores its marker and delegates to the private one, so
     * Companion is built by passing null.
     */
    public static final ViekaShareAppInfo.Presets Companion = new ViekaShareAppInfo.Presets(null);

    public ViekaShareAppInfo(
            String appName, String packageName, String launcherName
    ) {
        Intrinsics.checkNotNullParameter(appName, "appName");
        Intrinsics.checkNotNullParameter(packageName, "packageName");
        Intrinsics.checkNotNullParameter(launcherName, "launcherName");
        this.appName = appName;
        this.packageName = packageName;
        this.launcherName = launcherName;
    }

    public static final class Presets {

        private Presets() {
        }

        public Presets(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Each call returns a new instance, so changing a preset through its setters does not
         * affect later calls.
         */
        public static ViekaShareAppInfo whatsApp() {
            return new ViekaShareAppInfo("WhatsApp", "com.whatsapp", "com.whatsapp.ContactPicker");
        }

        public static ViekaShareAppInfo facebook() {
            return new ViekaShareAppInfo("Facebook", "com.facebook.katana", "com.facebook.composer.shareintent.ImplicitShareIntentHandlerDefaultAlias");
        }

        public static ViekaShareAppInfo qq() {
            return new ViekaShareAppInfo("QQ", "com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
        }

        /**
         * qq and qqFile share the app and package names and differ only in launcherName, so equals
         * treats them as different.
         */
        public static ViekaShareAppInfo qqFile() {
            return new ViekaShareAppInfo("QQ", "com.tencent.mobileqq", "com.tencent.mobileqq.activity.qfileJumpActivity");
        }

        public static ViekaShareAppInfo instagram() {
            return new ViekaShareAppInfo("Stories", "com.instagram.android", "com.instagram.share.ADD_TO_STORY");
        }

        public static ViekaShareAppInfo tiktok() {
            return new ViekaShareAppInfo("Tiktok", "com.ss.android.ugc.trill", "com.ss.android.ugc.aweme.share.SystemShareActivity");
        }

        public static ViekaShareAppInfo wechat() {
            return new ViekaShareAppInfo("WeChat", "com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
        }
    }

    private String appName;
    private String launcherName;
    private String packageName;

    public final String getAppName() {
        return this.appName;
    }

    public final void setPackageName(String packageName) {
        Intrinsics.checkNotNullParameter(packageName, "<set-?>");
        this.packageName = packageName;
    }

    public final String getPackageName() {
        return this.packageName;
    }

    public final void setLauncherName(String launcherName) {
        Intrinsics.checkNotNullParameter(launcherName, "<set-?>");
        this.launcherName = launcherName;
    }

    public final String getLauncherName() {
        return this.launcherName;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ViekaShareAppInfo)) {
            return false;
        }
        ViekaShareAppInfo other = (ViekaShareAppInfo) obj;
        if (!Intrinsics.areEqual(this.appName, other.appName)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.packageName, other.packageName)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.launcherName, other.launcherName)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // hashCode is called on each field directly, relying on the non-null checks. The fields
        // combine in the order appName, packageName, launcherName, the same order that equals
        // compares them in.
        return (this.appName.hashCode() * 31 + this.packageName.hashCode()) * 31 + this.launcherName.hashCode();
    }

    @Override
    public String toString() {
        return "ViekaShareAppInfo(appName=" + this.appName + ", packageName=" + this.packageName + ", launcherName=" + this.launcherName + ")";
    }
}
