package story.presenter

import android.content.Context
import android.content.Intent
import android.database.ContentObserver
import android.net.Uri
import android.os.Handler
import com.garrilia.story.receiver.MediaReceiver

/**
 * Watches the image stores: when they change, MediaReceiver checks whether a new photo arrived
 * and, if so, posts the "new photos" notification.
 */
class MediaContentObserver(private val context: Context, handler: Handler) : ContentObserver(handler) {

    override fun onChange(selfChange: Boolean, uri: Uri?) {
        super.onChange(selfChange, uri)
        val intent = Intent(context, MediaReceiver::class.java)
        intent.action = "notification_check_action"
        context.sendBroadcast(intent)
    }
}
