/*
 * Posts a notification whose collapsed and expanded content is one custom RemoteViews layout. show
 * builds it with NotificationCompat, choosing the picture layout only when style is a
 * BigPictureStyle and bigImage is non-null. It then adds any actions and tap or delete intents and
 * sets flags and priority on the built Notification. On API 26 and above it registers the given
 * channel; it then logs a "show" event and posts the notification under notifyId. buildRemoteViews
 * fills one of two layouts, and showBigPicture calls show with most options fixed. Exceptions
 * raised after build are caught and logged only in debug builds.
 */
package story.presenter;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import cn.prime.story.android.R;

import com.garrilia.story.statistics.EventLogKt;

import java.util.ArrayList;

/**
 * create notification
 */
public class NotifyHelper {

    private static final boolean debug = BuildConfig.DEBUG;

    /**
     * 显示通知
     *
     * @param context             上下文
     * @param style               通知的样式，为 {@link NotificationCompat.BigPictureStyle} 且有大图时显示大图布局
     * @param notifyId            通知的标识 id
     * @param bigImage            通知中的大图，仅在 style 等于 {@link NotificationCompat.BigPictureStyle} 后有作用
     * @param title               大图布局的标题
     * @param tips                大图布局的说明
     * @param defaultIcon         通知的小图标
     * @param logo                普通布局的图标
     * @param editTitle           未使用
     * @param editTips            未使用
     * @param editShortTitle      普通布局的标题
     * @param editShortTips       普通布局的说明
     * @param ongoing             点击后是否自动取消通知
     * @param notificationActions 通知的按钮，可为空
     * @param ongoingIntent       点击通知后触发的 intent
     * @param deleteIntent        删除通知后触发的 intent
     * @param removable           true 时通知不可被清除
     * @param channelId           通知的 channel id
     * @param channel             Android O 及以上需要创建的 NotificationChannel
     */
    public static void show(final Context context, final NotificationCompat.Style style, final int notifyId,
                            final Bitmap bigImage, final String title,
                            final String tips, final int defaultIcon, final Bitmap logo, final String editTitle, final String
                                    editTips,
                            final String editShortTitle, final String editShortTips,
                            final boolean ongoing, final ArrayList<NotificationAction> notificationActions,
                            final PendingIntent ongoingIntent, final PendingIntent deleteIntent,
                            final boolean removable, final String channelId, final Object channel) {

        final NotificationManager notificationManager = (NotificationManager) context.getSystemService(
                Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder notificationBuilder;

        // On API 26 and above the system shows a notification only if a channel with this id
        // exists; the channel argument, when given, is registered further down, before notify.
        notificationBuilder = new NotificationCompat.Builder(context, channelId);

        // The style object is only tested here and never applied to the builder, and a
        // BigPictureStyle with a null bitmap still gets the plain layout.
        boolean isBigPicture = style instanceof NotificationCompat.BigPictureStyle && null != bigImage;
        notificationBuilder.setSmallIcon(defaultIcon);
        // ongoing is used as auto-cancel, so true removes the notification once it is tapped.
        notificationBuilder.setAutoCancel(ongoing);
        final RemoteViews remoteViews = buildRemoteViews(context,
                bigImage,
                title,
                tips,
                logo,
                editShortTitle,
                editShortTips,
                isBigPicture);
        notificationBuilder.setCustomContentView(remoteViews);
        notificationBuilder.setCustomBigContentView(remoteViews);

        // A null list adds no buttons, and null entries inside the list are skipped.
        if (notificationActions != null) {
            for (final NotificationAction action : notificationActions) {
                if (action != null) {
                    notificationBuilder.addAction(action.actionIcon, action.actionTitle, action.actionIntent);
                }
            }
        }
        if (ongoingIntent != null) {
            notificationBuilder.setContentIntent(ongoingIntent);
        }
        if (deleteIntent != null) {
            notificationBuilder.setDeleteIntent(deleteIntent);
        }

        // flags and priority are fields of the built Notification, so they can only be changed
        // after build().
        Notification notification = notificationBuilder.build();

        try {
            if (removable) {
                // FLAG_NO_CLEAR keeps the notification through a clear-all, so removable set to
                // true keeps it until it is cancelled by id.
                notification.flags |= Notification.FLAG_NO_CLEAR;
            }
            if (isBigPicture) {
                // On API 26 and above the channel's importance governs instead of this field.
                notification.priority = Notification.PRIORITY_MAX;
            }
            // channel is typed as Object so that callers need no API 26 class. It is cast only
            // after the version check, and badges are turned on before the channel is registered.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && channel instanceof NotificationChannel) {
                final NotificationChannel notificationChannel = (NotificationChannel) channel;
                notificationChannel.setShowBadge(true);
                notificationManager.createNotificationChannel(notificationChannel);
            }
            if (debug) {
                Log.e("NotifyHelper", "notify");
            }
            // The event is logged before notify, so it is counted even when posting then throws.
            EventLogKt.logEventNameOnly("show");

            notificationManager.notify(notifyId, notification);
        } catch (Exception e) {
            if (debug) {
                Log.e("NotifyHelper", "err", e);
                Log.e("NotifyHelper", String.valueOf(e.getMessage()));
            }
        }
    }

    /**
     * build remote view
     */
    private static RemoteViews buildRemoteViews(
            final Context context,
            final Bitmap bigImage,
            final String title,
            final String tips,
            final Bitmap logo,
            final String editShortTitle,
            final String editShortTips,
            final boolean isBigPicture
    ) {

        RemoteViews customNoticeView;
        // Both layouts fill the same image id and the same two text ids. The picture layout takes
        // bigImage, title and tips; the plain one takes logo, editShortTitle and editShortTips.
        if (isBigPicture) {
            customNoticeView = new RemoteViews(context.getPackageName(), R.layout.gv);

            customNoticeView.setImageViewBitmap(R.id.s4, bigImage);
            customNoticeView.setTextViewText(com.vieka.dialog.R.id.tv_title, title);
            customNoticeView.setTextViewText(R.id.abu, tips);

            // One of two views is made visible, chosen by layout direction: de for left-to-right
            // and df for any other value. Neither is hidden here, so the layout's defaults decide
            // the other one.
            int layoutDirection = context.getResources().getConfiguration().getLayoutDirection();
            if (layoutDirection == View.LAYOUT_DIRECTION_LTR) {
                customNoticeView.setViewVisibility(R.id.de, View.VISIBLE);
            } else {
                customNoticeView.setViewVisibility(R.id.df, View.VISIBLE);
            }
        } else {
            customNoticeView = new RemoteViews(context.getPackageName(), R.layout.gw);

            customNoticeView.setImageViewBitmap(R.id.s4, logo);
            customNoticeView.setTextViewText(com.vieka.dialog.R.id.tv_title, editShortTitle);
            customNoticeView.setTextViewText(R.id.abu, editShortTips);
        }

        return customNoticeView;
    }

    /**
     * Fixes show's options: BigPictureStyle, title and tips reused for the plain layout, editTips
     * null, auto-cancel on, no actions or delete intent, and clearable. A null bigImage still
     * falls back to the plain layout with logo.
     */
    public static void showBigPicture(final Context context, final int notifyId,
                                      final Bitmap bigImage, final String title,
                                      final String tips, final int defaultIcon, final Bitmap logo, final String
                                              editTitle, final PendingIntent ongoingIntent,
                                      final String channelId, final Object channel
    ) {
        NotifyHelper.show(context, new NotificationCompat.BigPictureStyle(), notifyId, bigImage, title, tips,
                defaultIcon, logo, editTitle, null,
                title, tips,
                true, null,
                ongoingIntent, null,
                false, channelId, channel);
    }
}
