/*
 * Login callback passed to logout after an account is deregistered: when logout reports success it
 * runs the VIP check with a fixed code, and it ignores every other event.
 */
package defPackage;

import com.garrilia.story.billing.bill.SubHelper;

import org.melberio.core.model.Account2;

import story.presenter.LoginCallback;

public final class AfterDeregisterCallback implements LoginCallback {
    AfterDeregisterCallback() {
    }

    @Override
    public void onLoginStart() {
    }

    @Override
    public void onLoginSuccess(Account2 account) {
        SubHelper.INSTANCE.checkVipAfterLoginOff("100710020");
    }

    @Override
    public void onLoginProgress(int n) {
    }

    @Override
    public void onLoginError(int n, String string) {
    }

    @Override
    public void onLoginStateChanged(int n) {
    }
}
