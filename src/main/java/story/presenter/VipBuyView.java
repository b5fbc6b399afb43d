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
    default void showEmptyLayout() { showEmpty(); }

    @Override
    default void showNoNetworkLayout() { showNoNetwork(); }

    @Override
    default void showErrorLayout() { showError(); }

    @Override
    default void showDataLayout() { showData(); }
}
