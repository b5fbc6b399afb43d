/*
 * Presenter contract bound to a MusicTemplateView, with a static show helper that null-checks the
 * listener and then passes it to Presenter2's check.
 */
package story.presenter;

import kotlin.jvm.internal.Intrinsics;

public interface BaseMvpListener<V extends MusicTemplateView> extends Presenter2<V> {

    public final static class BaseMvpDefaults {
        public static <V extends MusicTemplateView> void show(BaseMvpListener<V> listener) {
            Intrinsics.checkNotNullParameter(listener, "this");
            Presenter2.PresenterDefaults.checkThis(listener);
        }
    }
}
