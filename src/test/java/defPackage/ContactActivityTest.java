/*
 * Checks that the contact row on the native purchase page opens the contact page, and that the
 * contact page's back button closes it. The rule serves a settings file that turns the pop-up
 * subscription off. The test goes through the splash and waits until that file is in the app's
 * files folder, and only then opens the purchase page.
 */
package defPackage;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import cn.prime.story.android.R;
import story.server.ServerRule;

/** The contact page, opened from the native purchase page that the served settings choose over the pop-up one. */
@RunWith(RobolectricTestRunner.class)
public class ContactActivityTest {
    @Rule
    public final ServerRule server = ServerRule.withCloudFile("story_settings.prop", "pop_subscription_enable=0\n");

    @Test
    public void contactRowOfTheNativePurchasePageOpensTheContactPage() {
        Application app = RuntimeEnvironment.getApplication();
        Host.throughSplash();
        assertTrue(Host.until(new File(app.getFilesDir(), "story_settings.prop")::isFile));
        SubscriptionActivity page = Host.launch(new Intent(app, SubscriptionActivity.class).putExtra("from", "test"));
        // Taps the row by its label text, so this test follows the string resource rather than a
        // view id.
        Host.tap(page, app.getString(R.string.subs_contact));
        ContactActivity contact = Host.launch(Host.nextStarted(page));
        assertTrue(Host.texts(contact).contains(app.getString(R.string.contact_us_text)));
        contact.findViewById(R.id.iv_back).performClick();
        assertTrue(contact.isFinishing());
    }
}
