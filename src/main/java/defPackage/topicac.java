package defPackage;

import androidx.recyclerview.widget.RecyclerView;

import com.garrilia.story.android.R;
import com.garrilia.story.widget.VerticalContainer;

import kotlin.jvm.internal.Intrinsics;
import story.presenter.PreloadManager;

public final class topicac extends RecyclerView.OnScrollListener {

    final TopicActivity this$0;

    topicac(TopicActivity topicActivity) {
        this.this$0 = topicActivity;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
        super.onScrollStateChanged(recyclerView, newState);
        // When idle (state 0), the topic refreshes and then preloads what is visible. Any other
        // state pauses preloading and stops the template list's scroll.
        if (newState == 0) {
            this.this$0.reportVisibleItems();
            this.this$0.preloadVisibleItems(recyclerView);
            return;
        }
        PreloadManager.pause();
        ((VerticalContainer) this.this$0.findViewById(R.id.rlv_template)).stopScroll();
    }
}
