package story.presenter;

import com.garrilia.story.billing.bill.VipBuyRecord;

import java.util.ArrayList;

public interface VipBuyView extends PageView {

    void onVipRecords(boolean show, boolean vip, ArrayList<VipBuyRecord> data);
}
