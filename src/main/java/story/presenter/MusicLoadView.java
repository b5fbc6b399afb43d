/*
 * View contract for music loading states: showing content, the empty view, and the load-more
 * flags.
 */
package story.presenter;

import kotlin.jvm.internal.Intrinsics;

public interface MusicLoadView extends ContextProvider {
    void showContent();

    void hideEmptyView();
    void showEmptyView();

    public final static class MusicLoadDefaults {
        /**
         * Static helper that only checks the view is non-null; it never forwards hasMore.
         */
        public static void setHasMore(MusicLoadView view, boolean hasMore) {
            Intrinsics.checkNotNullParameter(view, "this");
        }
    }

    void setLoadingMore(boolean loading);

    void setHasMore(boolean hasMore);
}
