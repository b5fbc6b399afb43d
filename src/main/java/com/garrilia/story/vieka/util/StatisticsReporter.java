/*
 * Static helpers that send click and show analytics events built from an AncestralBean. Each
 * method resolves an event name and gathers the bean's file, music and cover paths and its end
 * time. It adds the stored "fb_app_link" preference and passes everything to EventLogKt's logClick
 * or logShow default-argument functions. The $default variants and the shorter overloads fill the
 * optional value and extra with null.
 */
package com.garrilia.story.vieka.util;

import android.content.Context;

import com.garrilia.story.statistics.EventLogKt;

import kotlin.jvm.internal.Intrinsics;
import story.presenter.PrefsUtils;

public final class StatisticsReporter {
    public static void reportEvent$default(Context context, int resId, AncestralBean ancestralBean, String value, String extra, int mask, Object marker) {
        // Only bits 8 and 0x10 are read; they replace value and extra with null. Mask 0x18
        // therefore reports with both null, and marker plays no part.
        reportEvent(context, resId, ancestralBean, (mask & 8) != 0 ? null : value, (mask & 0x10) != 0 ? null : extra);
    }

    public static final void reportEvent(Context context, int resId, AncestralBean ancestralBean, String value) {
        reportEvent(context, resId, ancestralBean, value, null);
    }

    public static final void reportEvent(Context context, int resId, AncestralBean ancestralBean, String value, String extra) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(ancestralBean, "ancestralBean");
        // The bean's funnel name is the format argument for the resId string, and the formatted
        // result becomes the event name.
        String string = context.getString(resId, ancestralBean.getFunnelName());
        String fbAppLink = getFbAppLink();
        String filePath = ancestralBean.getFilePath();
        String musicPath = ancestralBean.getMusicPath();
        String coverPath = ancestralBean.getCoverPath();
        // The end time is sent as its decimal string, so an end time of 15 becomes "15". value and
        // extra are forwarded unchanged, so a null here is forwarded as null.
        EventLogKt.logClick$default(string, musicPath, (String) null, value, filePath, (String) null, fbAppLink, String.valueOf(ancestralBean.getEndTime()), (String) null, coverPath, extra, (String) null, (Integer) null, (String) null, (String) null, 31012, (Object) null);
    }

    public static void reportResourceEvent$default(Context context, int resId, AncestralBean ancestralBean, String value, int mask, Object marker) {
        // Only bit 8 is read, and it replaces value with null; other bits and marker have no
        // effect.
        reportResourceEvent(context, resId, ancestralBean, (mask & 8) != 0 ? null : value);
    }

    public static final void reportResourceEvent(Context context, int resId, AncestralBean ancestralBean) {
        reportResourceEvent(context, resId, ancestralBean, null);
    }

    public static final void reportResourceEvent(Context context, int resId, AncestralBean ancestralBean, String value) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(ancestralBean, "ancestralBean");
        // The event name is formatted the same way as in reportEvent, and the result is then
        // asserted to be non-null before use.
        String string = context.getString(resId, ancestralBean.getFunnelName());
        String fbAppLink = getFbAppLink();
        String filePath = ancestralBean.getFilePath();
        String musicPath = ancestralBean.getMusicPath();
        String coverPath = ancestralBean.getCoverPath();
        String valueOf = String.valueOf(ancestralBean.getEndTime());
        Intrinsics.checkNotNullExpressionValue(string, "getString(resId, ancestralBean.funnelName)");
        EventLogKt.logShow$default(string, musicPath, value, filePath, valueOf, fbAppLink, (Long) null, (String) null, coverPath, 192, (Object) null);
    }

    /**
     * Unlike the two methods above, name is used directly as the event name instead of a formatted
     * string resource, so no Context is needed.
     */
    public static final void reportNamedEvent(String name, AncestralBean ancestralBean, String value) {
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(ancestralBean, "ancestralBean");
        String fbAppLink = getFbAppLink();
        String filePath = ancestralBean.getFilePath();
        String musicPath = ancestralBean.getMusicPath();
        String coverPath = ancestralBean.getCoverPath();
        EventLogKt.logShow$default(name, musicPath, value, filePath, String.valueOf(ancestralBean.getEndTime()), fbAppLink, (Long) null, (String) null, coverPath, 192, (Object) null);
    }

    public static final String getFbAppLink() {
        String link = PrefsUtils.INSTANCE.getString("fb_app_link");
        // A missing preference yields the empty string, so this method and getScheme never return
        // null.
        return link == null ? "" : link;
    }

    /** The install link scheme reported with page views; the same value as getFbAppLink. */
    public static final String getScheme() {
        return getFbAppLink();
    }
}
