/*
 * Handles three notification broadcasts: a click that logs an event and opens MainActivity, a
 * request that posts the notification at once, and a check that posts it only when the newest
 * image in the media store has changed. Both posting paths call showNotification first, which
 * builds the notification and sets the manager in fields. They then read those fields and notify
 * with id 0, so a new post replaces the earlier one. The origin passed to showNotification, "0" or
 * "1", rides on the MainActivity intent as notify_from.
 */
package com.garrilia.story.receiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.internal.view.SupportMenu;

import cn.prime.story.android.R;

import com.garrilia.story.statistics.EventLogKt;

import defPackage.MainActivity;

import story.presenter.AppSettings;
import story.presenter.PrefsUtils;
import story.presenter.VideoPathsKt;
import kotlin.text.StringsKt;

public final class MediaReceiver extends BroadcastReceiver {

    public static final Companion Companion = new Companion();

    /**
     * Set by showNotification and read right after it in onReceive; null until the first build on
     * this instance.
     */
    private Notification notification;

    private NotificationManagerCompat notificationManager;

    private final String TAG = "MediaReceiver";

    public final NotificationManagerCompat getNotificationManager() {
        return this.notificationManager;
    }

    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action != null) {
            // Each hash case is confirmed with equals, so an action with a matching hash but
            // different text reaches only the break.
            switch (action.hashCode()) {
                case -1986272351:
                    if (action.equals("notification_click_action")) {

                        String from = intent.getStringExtra("notify_from");
                        // An empty or missing origin is logged as "0".
                        if (TextUtils.isEmpty(from)) {
                            from = "0";
                        }

                        EventLogKt.logClick$default("cl_locality", null, null, from,
                                null, null, null,
                                null, null, null,
                                null, null, null, null, null, 32758,
                                null);
                        MainActivity.companion.startActivity(context);
                    }
                    break;
                case 1502262168:
                    if (action.equals("notification_notify_action")) {
                        this.showNotification(context, "0");
                        Notification current = this.notification;
                        if (current != null) {
                            NotificationManagerCompat manager = this.getNotificationManager();
                            if (manager != null) {
                                manager.notify(0, current);
                            }
                        }
                    }
                    break;
                case 1692619809:
                    if (action.equals("notification_check_action")) {
                        // Returns unless storage write is granted on API 23 and up; below that no
                        // permission check is made.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context.checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
                            return;
                        }

                        // The path saved by the last check that posted a notification; it is
                        // compared with the newest image found below.
                        String path = PrefsUtils.INSTANCE.getString3("notify_media_last_update_name");
                        String camera = VideoPathsKt.getCameraDirectory();
                        String snapchat = "";

                        // Images are ordered by date_added, newest first. Only the first row is
                        // used, and the stored path keeps an image from posting twice.
                        Cursor cursor = context.getContentResolver()
                                .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                        new String[]{"_id", "_data"},
                                        null,
                                        null, "date_added DESC");

                        // With no cursor or no rows, the newest path stays empty.
                        if (cursor != null && cursor.moveToFirst()) {
                            snapchat = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                        }
                        if (cursor != null) {
                            cursor.close();
                        }

                        // Posts only when the newest path differs from the stored one and the
                        // stored path is non-null and does not contain the camera directory text,
                        // compared case-sensitively; while no path is stored, nothing is posted
                        // and nothing is saved.
                        boolean pathSame = snapchat.equals(path);
                        boolean b =
                                path == null || StringsKt.contains((CharSequence) path,
                                        (CharSequence) String.valueOf(camera), false);

                        if (!pathSame && !b) {
                            PrefsUtils.INSTANCE.put("notify_media_last_update_name", snapchat);
                            this.showNotification(context, "1");
                            Notification current = this.notification;
                            if (current != null) {
                                NotificationManagerCompat manager = this.getNotificationManager();
                                if (manager != null) {
                                    manager.notify(0, current);
                                }
                            }
                        }
                    }
                    break;
            }
        }

    }

    /**
     * Rebuilds the views, pending intent, channel and notification on every call and keeps the
     * result in fields without posting it; the caller does the posting.
     */
    private final void showNotification(Context context, String from) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.gr);
        views.setTextViewText(com.vieka.dialog.R.id.tv_title, AppSettings.INSTANCE.getNotificationTitle());
        views.setTextViewText(R.id.agf, AppSettings.INSTANCE.getNotificationContent());
        this.notificationManager = NotificationManagerCompat.from(context);
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("notify_from", from);
        // Any earlier pending intent with request code 0 is replaced, so the extra holds the latest
        // origin.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel is created with importance 4 - 1 = 3 and set to 4 - 1 + 1 = 4 before it
            // is registered.
            NotificationChannel channel = new NotificationChannel("notification_media_update", (CharSequence) "name_media_update", 4 - 1);

            channel.setDescription("des_media_update");
            channel.enableLights(true);
            channel.setLightColor(SupportMenu.CATEGORY_MASK);
            channel.enableVibration(true);
            channel.setImportance(4 - 1 + 1);
            NotificationManagerCompat manager = this.notificationManager;
            if (manager != null) {
                manager.createNotificationChannel(channel);
            }

            builder = new NotificationCompat.Builder(context, "notification_media_update");
        } else {
            // Below API 26 the Builder is made without a channel id.
            builder = new NotificationCompat.Builder(context);
        }

        builder.setAutoCancel(true);
        builder.setSmallIcon(R.mipmap.a);
        builder.setContentIntent(pendingIntent);
        // Priority 2 is set on the builder for devices below API 26, which have no channels.
        builder.setPriority(2);
        builder.setCustomContentView(views);
        this.notification = builder.build();
    }

    /**
     * Has only a private constructor and no members; the static Companion field holds its single
     * instance.
     */
    public static final class Companion {
        private Companion() {
        }
    }
}
