/*
 * Decides whether JPush wake-ups are reported, keeping one process-wide instance that reads the
 * cloud switch file every time it is asked.
 */
package org.brilaria.module.jiguang;

import android.content.Context;

import story.presenter.PropertyConfig;

/**
 * Whether JPush wake-ups are reported: switch "jpush_wake_report" of the cloud-delivered
 * juhe_total_controll_switch_config.prop, on unless it says 0.
 */
public final class WakeReportSwitch {
    private static WakeReportSwitch instance;
    private final Context context;

    private WakeReportSwitch(Context context) {
        // Holding the application context means the singleton never keeps an Activity alive.
        this.context = context.getApplicationContext();
    }

    public static synchronized WakeReportSwitch getInstance(Context context) {
        if (instance == null) {
            instance = new WakeReportSwitch(context);
        }
        return instance;
    }

    public boolean isWakeReportOn() {
        // A new PropertyConfig is built on each call, so a changed file counts from the next call
        // on, and a missing key reads as "1", meaning on.
        return !"0".equals(new PropertyConfig(context, "juhe_total_controll_switch_config.prop", "UTF-8", true)
                .getString("jpush_wake_report", "1"));
    }
}
