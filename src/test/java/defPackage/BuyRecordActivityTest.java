package defPackage;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.garrilia.story.android.R;
import com.garrilia.story.base.net.NetApi;
import com.garrilia.story.billing.bill.VipHelperKt;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.FutureTask;

import story.server.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class BuyRecordActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    /** the purchase list shows ten orders a page and loads the rest at the bottom, closed by the end row */
    @Test
    public void tenOrdersAPageThenTheRest() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SignIn.asUser(server.get(), app);
        FutureTask<Void> orders = new FutureTask<>(() -> {
            for (int i = 0; i < 11; i++) {
                NetApi.getInstance().buy(VipHelperKt.buildBuyParams(app, "g_month", "43", "100710020")).execute();
            }
            return null;
        });
        new Thread(orders).start();
        SignIn.waitFor(orders::isDone);
        orders.get();
        BuyRecordActivity screen = Host.launch(new Intent(app, BuyRecordActivity.class));
        RecyclerView list = screen.findViewById(R.id.recycler_buy_record);
        SignIn.waitFor(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(10, list.getAdapter().getItemCount());
        list.scrollBy(0, 100_000);
        SignIn.waitFor(() -> list.getAdapter().getItemCount() > 10);
        assertEquals(12, list.getAdapter().getItemCount());
    }
}
