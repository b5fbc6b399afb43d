package com.garrilia.story.account;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.garrilia.story.android.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import defPackage.Host;
import defPackage.SettingsActivity;
import defPackage.SignIn;
import story.presenter.AccountStore;
import story.server.ServerRule;

/** The home screen's account receiver: a sign-in or sign-out made elsewhere refreshes the open settings screen. */
@RunWith(RobolectricTestRunner.class)
public class AccountStatusReceiverTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void signInAndOutRefreshTheOpenSettings() {
        Application app = RuntimeEnvironment.getApplication();
        Host.startHome();
        SettingsActivity settings = Host.launch(new Intent(app, SettingsActivity.class));
        TextView signInOut = settings.findViewById(R.id.tv_sign_in_out);
        SignIn.asUser(server.get(), app);
        assertEquals(app.getString(cn.prime.story.android.R.string.lu), signInOut.getText().toString());
        AccountStore.logout(app, null);
        Host.until(() -> app.getString(cn.prime.story.android.R.string.wt).contentEquals(signInOut.getText()));
        assertEquals(app.getString(cn.prime.story.android.R.string.wt), signInOut.getText().toString());
    }
}
