/*
 * Loads the next page of purchase records once the list has been scrolled to its bottom, by asking
 * the activity's presenter for more records.
 */
package defPackage;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;
import story.presenter.SubBuyRecordPresenter;

public final class BuyRecordScrollListener extends RecyclerView.OnScrollListener {

    final BuyRecordActivity activity;
    BuyRecordScrollListener(BuyRecordActivity buyRecordActivity) {
        this.activity = buyRecordActivity;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
        super.onScrolled(recyclerView, dx, dy);
        // The visible extent plus the scroll offset reaches the full range only at the bottom,
        // e.g. range 2000, extent 800, offset 1200 gives 2000 >= 2000. Every scroll callback at
        // the bottom fires this again.
        if (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >= recyclerView.computeVerticalScrollRange()) {
            SubBuyRecordPresenter buyRecordPresenter = this.activity.getPresenter();
            // The activity may have no presenter yet, and then nothing is loaded.
            if (buyRecordPresenter == null) {
                return;
            }
            buyRecordPresenter.queryBuyRecordMore();
        }
    }
}
