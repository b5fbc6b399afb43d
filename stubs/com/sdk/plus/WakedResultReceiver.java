// Stand-in for the GeTui keep-alive SDK's receiver (com.sdk.plus, not served): a wake-up broadcast
// goes to onWaked, one that carries a client id ("cid") to onReceivedCid.
package com.sdk.plus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class WakedResultReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String cid = intent == null ? null : intent.getStringExtra("cid");
        if (cid != null) {
            onReceivedCid(cid);
        } else {
            onWaked(context, intent);
        }
    }

    public abstract void onWaked(Context context, Intent intent);

    public abstract void onReceivedCid(String cid);
}
