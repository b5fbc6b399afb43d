package defPackage;

import androidx.recyclerview.widget.RecyclerView;

import com.garrilia.story.android.R;
import com.garrilia.story.widget.VerticalContainer;

import kotlin.jvm.internal.Intrinsics;
import story.presenter.PreloadManager;

public final class TopicScrollListener extends RecyclerView.OnScrollListener {

    final TopicActivity activity;

    TopicScrollListener(TopicActivity topicActivity) {
        this.activity = topicActivity;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
        super.onScrollStateChanged(recyclerView, newState);
        // When idle, the topic refreshes and then preloads what is visible. Any other
        // state pauses preloading and stops the template list's scroll.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            this.activity.reportVisibleItems();
            this.activity.preloadVisibleItems(recyclerView);
            return;
        }
        PreloadManager.pause();
        ((VerticalContainer) this.activity.findViewById(R.id.rlv_template)).stopScroll();
    }
}
