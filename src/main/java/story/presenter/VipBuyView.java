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
}
