package defPackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.FutureTask;

import story.server.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class BuyRecordActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    /** buys the month goods as the app does, once for each flag, marking the order paid where the flag says */
    private void buy(Application app, boolean... paid) throws Exception {
        FutureTask<Void> orders = new FutureTask<>(() -> {
            for (boolean p : paid) {
                NetApi.getInstance().buy(VipHelperKt.buildBuyParams(app, "g_month", "43", "100710020")).execute();
                if (p) server.get().payLastOrder();
            }
            return null;
        });
        new Thread(orders).start();
        SignIn.waitFor(orders::isDone);
        orders.get();
    }

    /** the purchase list shows ten orders a page and loads the rest at the bottom, closed by the end row */
    @Test
    public void tenOrdersAPageThenTheRest() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SignIn.asUser(server.get(), app);
        buy(app, true, true, true, true, true, true, true, true, true, true, true);
        BuyRecordActivity screen = Host.launch(new Intent(app, BuyRecordActivity.class));
        RecyclerView list = screen.findViewById(R.id.recycler_buy_record);
        SignIn.waitFor(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(10, list.getAdapter().getItemCount());
        list.scrollBy(0, 100_000);
        SignIn.waitFor(() -> list.getAdapter().getItemCount() > 10);
        assertEquals(12, list.getAdapter().getItemCount());
    }

    /** from the settings' purchase records: of an unpaid and a paid order only the paid one shows, as a month paid today */
    @Test
    public void onlyThePaidOrderShows() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Host.startHome();
        SignIn.asUser(server.get(), app);
        buy(app, false, true, false);
        SettingsActivity settings = Host.launch(new Intent(app, SettingsActivity.class));
        settings.findViewById(R.id.rl_setting_buy_record).performClick();
        BuyRecordActivity screen = Host.launch(Host.nextStarted(settings));
        RecyclerView list = screen.findViewById(R.id.recycler_buy_record);
        SignIn.waitFor(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(2, list.getAdapter().getItemCount());
        String today = new SimpleDateFormat("yyyy.MM.dd", Locale.US).format(new Date());
        assertTrue(Host.texts(screen).contains("Monthly member"));
        assertTrue(Host.texts(screen).stream().anyMatch(t -> t.startsWith("Paid on: " + today)));
    }
}
