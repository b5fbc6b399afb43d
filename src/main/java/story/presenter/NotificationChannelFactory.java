/*
 * Builds Android notification channels and picks the channel id for a notification id.
 * createChannel reads a title and a description from string resources and wraps them in a
 * NotificationChannel of default importance. It returns null for an empty channel id or when the
 * channel class cannot be loaded. getChannelId maps id 10000 to one fixed channel id and every
 * other id to a second. The singleton instance holds no state, so the two methods can be called in
 * any order.
 */
package story.presenter;

import kotlin.jvm.internal.Intrinsics;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import cn.prime.story.android.R;

/**
 * Notification Channel 通道工厂
 */
public final class NotificationChannelFactory {
    public static final NotificationChannelFactory instance = new NotificationChannelFactory();

    private NotificationChannelFactory() {
    }

    /**
     * 创建 通道 Notification Channel
     *
     * @param applicationContext 上下文
     * @param notificationId     通知的id
     * @param notificationCid    通道的id
     * @return Notification 通道，通道 id 为空或无法创建时返回 null
     */
    public final NotificationChannel createChannel(final Context applicationContext,
                                                   final int notificationId, final String notificationCid) {
        Intrinsics.checkNotNullParameter(applicationContext, "context");
        Intrinsics.checkNotNullParameter(notificationCid, "channelID");

        String title = applicationContext.getResources().getString(R.string.te);
        Intrinsics.checkNotNullExpressionValue(title, "context.resources.getStr…ng.notify_title_template)");

        String description = applicationContext.getResources().getString(R.string.td);
        Intrinsics.checkNotNullExpressionValue(description, "context.resources.getStr…notify_subtitle_template)");

        if (notificationCid.length() == 0) {
            return null;
        } else {
            try {
                NotificationChannel channel = new NotificationChannel(notificationCid, title, NotificationManager.IMPORTANCE_DEFAULT);
                channel.setDescription(description);
                return channel;
            } catch (final NoClassDefFoundError error) {
                return null;
            }
        }
    }

    public final String getChannelId(final int notificationId) {
        final String cid;
        // Example: id 10000 gives "c_id_main_open_story", while any other id, including 0 or a
        // negative one, gives "c_id_main_activity".
        if (notificationId == 10000) {
            cid = "c_id_main_open_story";
        } else {
            cid = "c_id_main_activity";
        }
        return cid;
    }
}
