package defPackage;

import androidx.recyclerview.widget.RecyclerView;

import com.garrilia.story.android.R;
import com.garrilia.story.widget.VerticalContainer;

import kotlin.jvm.internal.Intrinsics;
import story.presenter.PreloadManager;

public final class sameType extends RecyclerView.OnScrollListener {

    final SameTypeTemplateActivity this$0;
    sameType(SameTypeTemplateActivity sameTypeTemplateActivity) {
        this.this$0 = sameTypeTemplateActivity;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
        super.onScrollStateChanged(recyclerView, newState);
        // State 0 is RecyclerView.SCROLL_STATE_IDLE, so visible items are reported only once
        // scrolling stops. While dragging or settling, preloading is paused and the template
        // list's scroll is stopped.
        if (newState == 0) {
            this.this$0.reportVisibleItems(recyclerView);
        } else {
            PreloadManager.pause();
            ((VerticalContainer) this.this$0.findViewById(R.id.rlv_template)).stopScroll();
        }
    }
}
