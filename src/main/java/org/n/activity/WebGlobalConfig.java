/*
 * Lazily created singleton over the UTF-8 property file a_web_global.prop, exposing CDN hosts,
 * reward points and the SSO flag with defaults.
 */
package org.n.activity;

import android.content.Context;
import android.text.TextUtils;

import story.presenter.PropertyConfig;

import org.melberio.core.AccountSdk;

public class WebGlobalConfig extends PropertyConfig {

    public WebGlobalConfig(Context context, boolean isForeign) {
        super(context, "a_web_global.prop", "UTF-8", isForeign);
    }

    private static volatile WebGlobalConfig instance;

    public static WebGlobalConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (WebGlobalConfig.class) {
                if (instance == null) {
                    // The application context avoids holding an activity; the foreign flag is
                    // fixed by AccountSdk.isAvailable at first creation.
                    instance = new WebGlobalConfig(context.getApplicationContext(), AccountSdk.isAvailable());
                }
            }
        }
        return instance;
    }

    public String[] getCdnHosts() {
        String hostString = getString("c.hosts", ".content.example");
        String[] hostArray = null;
        if (!TextUtils.isEmpty(hostString)) {
            // A value "a,b" gives two hosts; an empty value gives null rather than an empty array.
            hostArray = hostString.split(",");
        }
        return hostArray;
    }

    public int getRewardPoints() {
        return getInt("web.reward.points", 0);
    }

    public boolean isSsoEnabled() {
        // Only the exact string "1" enables SSO; the default "0" leaves it off.
        return TextUtils.equals("1", getString("w.l.s.o", "0"));
    }

}
