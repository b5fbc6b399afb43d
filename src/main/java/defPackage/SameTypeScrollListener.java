/*
 * Reacts to the template list's scroll state. When the list becomes idle, the activity reports the
 * visible items. Any other state pauses preloading and stops the template container's scroll.
 */
package defPackage;

import androidx.recyclerview.widget.RecyclerView;

import com.garrilia.story.android.R;
import com.garrilia.story.widget.VerticalContainer;

import kotlin.jvm.internal.Intrinsics;
import story.presenter.PreloadManager;

public final class SameTypeScrollListener extends RecyclerView.OnScrollListener {

    final SameTypeTemplateActivity activity;
    SameTypeScrollListener(SameTypeTemplateActivity sameTypeTemplateActivity) {
        this.activity = sameTypeTemplateActivity;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
        super.onScrollStateChanged(recyclerView, newState);
        // Dragging and settling both take the else branch, so preloading stays paused until the
        // list is idle again.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            this.activity.reportVisibleItems(recyclerView);
        } else {
            PreloadManager.pause();
            ((VerticalContainer) this.activity.findViewById(R.id.rlv_template)).stopScroll();
        }
    }
}
