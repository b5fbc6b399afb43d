/*
 * Value object for one share-list entry: a ShareChannel plus icon and text ints, with a
 * ViekaShareAppInfo that can be attached or replaced later. equals, hashCode and toString use only
 * type, icon and text. As a result, two beans with different attached apps compare equal, and
 * changing the app does not move a bean within a hash set.
 */
package story.presenter;

import kotlin.jvm.internal.Intrinsics;

import com.garrilia.story.share.ShareChannel;

public final class ShareVideoBean {
    private final int icon;
    private final int text;
    private ViekaShareAppInfo shareApp;
    private final ShareChannel type;

    public ShareVideoBean(ShareChannel shareChannel, int icon, int text) {
        // A null type throws here at construction, which also keeps hashCode from failing on it
        // later.
        Intrinsics.checkNotNullParameter(shareChannel, "type");
        this.type = shareChannel;
        this.icon = icon;
        this.text = text;
    }

    public final int getIcon() {
        return this.icon;
    }

    public final int getText() {
        return this.text;
    }

    public final ShareChannel getType() {
        return this.type;
    }

    public final void setShareApp(ViekaShareAppInfo viekaShareAppInfo) {
        this.shareApp = viekaShareAppInfo;
    }

    public final ViekaShareAppInfo getShareApp() {
        return this.shareApp;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof ShareVideoBean) {
                ShareVideoBean shareVideoBean = (ShareVideoBean) obj;
                if (this.type == shareVideoBean.type) {
                    if (this.icon == shareVideoBean.icon) {
                        if (this.text == shareVideoBean.text) {
                            return true;
                        }
                        return false;
                    }
                    return false;
                }
                return false;
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Example: with a type hash of h, icon 2 and text 3, the result is (h*31+2)*31+3, wrapping
        // on int overflow.
        return ((this.type.hashCode() * 31) + this.icon) * 31 + this.text;
    }

    @Override
    public String toString() {
        return "ShareVideoBean(type=" + this.type + ", icon=" + this.icon + ", text=" + this.text + ")";
    }
}
