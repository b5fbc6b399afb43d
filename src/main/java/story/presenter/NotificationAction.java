/*
 * Plain holder for one notification button's icon, title and PendingIntent, read by
 * NotifyHelper.show.
 */
package story.presenter;

import android.app.PendingIntent;

class NotificationAction {
    public int actionIcon;
    public CharSequence actionTitle;
    public PendingIntent actionIntent;
}
