/*
 * Base class for receivers of the account SDK's local broadcasts. register subscribes a receiver
 * to all four actions, and sendBroadcast fires one of them. onReceive sends each action to one of
 * three hooks, which subclasses override.
 */
package org.n.account.core.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Hears the account SDK's in-app broadcasts: a login or registration, an update of the account,
 * a logout.
 */
public abstract class NjordAccountReceiver extends BroadcastReceiver {

    public static final String ACTION_LOGIN = "org.njord.account.action.LOGIN";
    public static final String ACTION_REGISTER = "org.njord.account.action.REGISTER";
    public static final String ACTION_UPDATE = "org.njord.account.action.UPDATE";
    public static final String ACTION_LOGOUT = "org.njord.account.action.LOGOUT";

    public static void register(Context context, NjordAccountReceiver receiver) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_LOGIN);
        filter.addAction(ACTION_REGISTER);
        filter.addAction(ACTION_UPDATE);
        filter.addAction(ACTION_LOGOUT);
        // LocalBroadcastManager delivers only within this process, so other apps neither receive
        // these actions nor can send them.
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
    }

    public static void unregister(Context context, NjordAccountReceiver receiver) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    public static void sendBroadcast(Context context, String action) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(action));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent or an unknown action falls through every branch, and no hook runs.
        String action = intent == null ? null : intent.getAction();
        // Login and registration both end in a signed-in account, so both call the same hook.
        if (ACTION_LOGIN.equals(action) || ACTION_REGISTER.equals(action)) {
            onLoginSuccess();
        } else if (ACTION_UPDATE.equals(action)) {
            onAccountUpdated();
        } else if (ACTION_LOGOUT.equals(action)) {
            onLogout();
        }
    }

    /**
     * All three hooks are empty by default, so a subclass overrides only the events it cares
     * about.
     */
    protected void onLoginSuccess() {
    }

    protected void onAccountUpdated() {
    }

    protected void onLogout() {
    }
}
