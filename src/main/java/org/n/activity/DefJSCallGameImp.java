/*
 * Default game-bridge callbacks. Closing the page finishes an Activity context, and play results
 * become either a credit service start or a local credit broadcast. Page requests are routed to an
 * explicit component, a deep-link intent or a browser, while login and logout go to the account
 * classes. Ad, play and game-over callbacks do nothing here.
 */
package org.n.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import story.presenter.AccountStore;
import story.presenter.RequestUtils;

import org.melberio.core.AccountSdk;
import org.n.account.core.ui.BaseLoginActivity;

public class DefJSCallGameImp implements JSCallGameListener {

    @Override
    public void showAD(Context context, String channel, String AD, boolean closeAD) {

    }

    @Override
    public void play(Context context) {

    }

    @Override
    public void gameOver(Context context) {

    }

    @Override
    public void closePage(Context context) {
        // Non-Activity contexts are left untouched, since only an Activity can be finished.
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    @Override
    public void playResult(Context context, int result, Bundle bundle) {
        // -1 is ignored outright; 0 is handled as a score raise below and any other value as a
        // possible credit check.
        if (result == -1) {
            return;
        }
        if (result != 0) {
            try {
                // Only result 1 with category "1" starts the service; a null bundle or a
                // non-numeric category throws and is swallowed below. The action is the package
                // name plus ".credit.valid", and setPackage keeps the intent inside this app.
                if (result == 1 && Integer.parseInt(bundle.getString("category")) == 1) {
                    Intent intent = new Intent();
                    intent.setAction(context.getPackageName().concat(".credit.valid"));
                    intent.setPackage(context.getPackageName());
                    context.startService(intent);
                }
            } catch (Exception e) {
                // missing or malformed values are ignored
            }
        } else {
            try {
                if (bundle == null) {
                    return;
                }
                // Both values must parse as longs, e.g. total_score "120" and value "20" broadcast
                // KEY_SCORE 120 and KEY_RAISE_SCORE 20; a missing string throws
                // NumberFormatException and nothing is sent.
                long totalScore = Long.parseLong(bundle.getString("total_score"));
                long raiseScore = Long.parseLong(bundle.getString("value"));
                if (context == null) {
                    return;
                }
                Intent intent = new Intent("com.njord.credit.RAISE_CREDIT");
                intent.putExtra("KEY_SCORE", totalScore);
                intent.putExtra("KEY_RAISE_TYPE", 1);
                intent.putExtra("KEY_RAISE_SCORE", raiseScore);
                // LocalBroadcastManager keeps the broadcast inside this process.
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            } catch (Exception e) {
                // missing or malformed values are ignored
            }
        }
    }

    @Override
    public void openPage(Context context, ComponentName componentName, Bundle bundle) {
        if (componentName == null) {
            if (bundle != null) {
                String uri = bundle.getString("link");
                if (!TextUtils.isEmpty(uri)) {
                    // Links without an http or https prefix are treated as deep links and opened
                    // by data URI; web links use the SDK environment when one exists, otherwise
                    // the built-in browser activity.
                    if (!uri.startsWith("http://") && !uri.startsWith("https://")) {
                        Intent intent = new Intent();
                        intent.setData(Uri.parse(uri));
                        RequestUtils.startActivity(context, intent);
                    } else {
                        if (AccountSdk.getEnvironment() != null) {
                            AccountSdk.getEnvironment().openLink(context, uri, bundle);
                        } else {
                            ActivityBrowserImp.launch(context, uri);
                        }
                    }
                }
            }
            return;
        }

        Intent intent = new Intent();
        intent.setComponent(componentName);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        RequestUtils.startActivity(context, intent);
    }

    @Override public void login(Context context, Bundle bundle) {
        // The bundle is ignored; both overloads end in the same login screen launch.
        login(context);
    }

    @Override
    public void logout(Context context) {
        AccountStore.logout(context);
    }

    public void preLoad(Context context, int from, Bundle options) {

    }


    public void login(Context context) {
        BaseLoginActivity.launchLogin(context);
    }
}
