package story.presenter;

import com.garrilia.story.billing.bill.VipBuyRecord;

import java.util.ArrayList;

public interface VipBuyView extends PageView {

    void onVipRecords(boolean show, boolean vip, ArrayList<VipBuyRecord> data);

    void showLoading();

    void showEmpty();

    void showNoNetwork();

    void showError();

    void showData();

    /**
     * The records are in: the list shows instead of the loading state.
     */
    default void hideLoading() {
        showData();
    }

    // PageView's states under the names the record screen uses.
    @Override
    default void onBackPress() { showLoading(); }

    @Override
    default void onStop2() { showEmpty(); }

    @Override
    default void onResume2() { showNoNetwork(); }

    @Override
    default void onPause2() { showError(); }

    @Override
    default void onDestroy2() { showData(); }
}
