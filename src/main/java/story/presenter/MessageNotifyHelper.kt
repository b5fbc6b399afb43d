/*
 * Turns a push message into a system notification. parsePushMessage drops messages without content
 * and builds a PendingIntent that opens DeepLinkActivity with the message URI. Then, on the IO
 * dispatcher, it loads a thumbnail (a bundled default when there is no URL) and an optional big
 * image with blocking Glide calls, and shows a big-picture or plain notification through
 * NotifyHelper. Nothing is shown when the thumbnail fails to load or the message type has no
 * channel id. The JvmName lets Java call these top-level functions as MessageNotifyHelper.
 */
@file:JvmName("MessageNotifyHelper")

package story.presenter

import android.app.NotificationChannel
import android.app.PendingIntent
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.util.Log
import cn.prime.story.android.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.garrilia.story.BaseApplication
import com.garrilia.story.statistics.logOperation
import com.wasp.sdk.push.model.PushMessageBody
import defPackage.DeepLinkActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import java.util.Calendar

private val debugEnabled = BuildConfig.DEBUG

/**
 * 解析推送消息
 */
fun parsePushMessage(messageBody: PushMessageBody) {
    val messageType = messageBody.messageType

    // Messages without content stop here, before the "over" operation is logged.
    if (messageBody.content == null) return

    logOperation("over")
    val uri = messageBody.actionMain
    // actionMain is passed as-is; createPendingIntent parses it into the intent's data URI.
    val pendingIntent = createPendingIntent(uri)

    if (pendingIntent != null) {
        val tickerText = messageBody.title
        val contentTitle = messageBody.desc
        val thumbUrl = messageBody.thumbUrl
        val bigImageUrl = messageBody.bigImageUrl
        // Glide's get() blocks, so both images load on the IO dispatcher, while the report below
        // runs without waiting for them.
        MainScope().launch(Dispatchers.IO) {
            val thumbBitmap = loadThumbBitmap(thumbUrl)

            if (debugEnabled) {
                Log.d("notify_h", "thumbBitmap:" + thumbBitmap)
            }
            val bigImageBitmap = loadBigBitmap(bigImageUrl)

            if (debugEnabled) {
                Log.d("notify_h", "bigBitmap:" + bigImageBitmap)
            }

            // A missing thumbnail cancels the notification entirely, while a missing big image
            // only switches to the plain layout.
            if (thumbBitmap != null) {
                buildNotification(messageType, thumbBitmap, bigImageBitmap, tickerText, contentTitle, pendingIntent)
            }
        }

        reportPushMessage(messageType)
    }
}

private fun reportPushMessage(messageType: Int) {
    // Only type 10000 is reported as message_push; other types produce no event here.
    if (messageType == 10000) {
        logOperation("message_push", type = messageType.toString())
    }
}

/**
 * 加载小图
 */
private fun loadThumbBitmap(thumbUrl: String?): Bitmap? {
    var bitmap: Bitmap? = null
    try {
        // A blank URL falls back to the bundled ic_push_default; otherwise the image is fetched at
        // 300x300 with 8dp rounded corners. Any exception is printed and the result is null.
        bitmap = if (thumbUrl.isNullOrBlank()) {
            val res = BaseApplication.context.resources
            BitmapFactory.decodeResource(res, R.drawable.ic_push_default)
        } else {
            Glide.with(BaseApplication.context).asBitmap()
                    .load(thumbUrl) // 加载地址
                    .apply(RequestOptions.bitmapTransform(RoundedCorners(DensityUtils.dpToPx(8f, BaseApplication.context).toInt())))
                    .submit(300, 300).get()
        }
    } catch (exception: Exception) {
        exception.printStackTrace()
    }
    return bitmap
}

/**
 * 加载大图
 */
private fun loadBigBitmap(bigImageUrl: String?): Bitmap? {
    var bitmap: Bitmap? = null
    try {
        // Without a URL there is no big image, so buildNotification picks the plain layout.
        if (bigImageUrl.isNullOrBlank()) {
            return null
        } else {
            bitmap = Glide.with(BaseApplication.context).asBitmap()
                    .load(bigImageUrl) // 加载地址
                    .submit(336, 116).get()
        }
    } catch (exception: Exception) {
        exception.printStackTrace()
    }
    return bitmap
}

private fun buildNotification(messageType: Int, thumbBitmap: Bitmap?, bigImageBitmap: Bitmap?, tickerText: String, contentTitle: String, pendingIntent: PendingIntent?) {
    //计算偏移量
    val offset = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) * 60 * 60 * 1000 +
            Calendar.getInstance().get(Calendar.MINUTE) * 60 * 1000 +
            Calendar.getInstance().get(Calendar.SECOND) * 1000 +
            Calendar.getInstance().get(Calendar.MILLISECOND)

    val notificationId = messageType + offset

    if (debugEnabled) {
        Log.d("notify_h", "messageType:$messageType  titleText:$tickerText  contentText:$contentTitle" + "offset:" + offset + "notificationId" + notificationId)
    }

    val channelId: String = NotificationChannelFactory.instance.getChannelId(messageType)
    // An empty channel id for this message type means no notification is shown.
    if (TextUtils.isEmpty(channelId)) return
    var channel: NotificationChannel? = null

    // Channels exist only from Android O; on older versions channel stays null.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        channel = NotificationChannelFactory.instance.createChannel(BaseApplication.context, messageType, channelId)
    }

    // With a big image, the big-picture style is used; otherwise NotifyHelper.show builds a
    // standard notification with the thumbnail.
    if (bigImageBitmap != null) {
        NotifyHelper.showBigPicture(BaseApplication.context, notificationId, bigImageBitmap, tickerText, contentTitle,
                R.mipmap.ic_launcher, thumbBitmap, null, pendingIntent, channelId, channel)
    } else {
        NotifyHelper.show(BaseApplication.context,
            null, notificationId,
                null, null, null,
                R.mipmap.ic_launcher, thumbBitmap, null, null,
                tickerText, contentTitle,
                true,
                null, pendingIntent, null, false, channelId, channel)
    }
}

private fun createPendingIntent(uri: String): PendingIntent? {
    var pendingIntent: PendingIntent? = null
    val uriIntent = Intent(BaseApplication.context, DeepLinkActivity::class.java)
    uriIntent.putExtra("is_push", true)
    uriIntent.data = Uri.parse(uri)
    // These are substring tests run in order, so a URI containing both "topic" and "h5" ends with
    // from = 4 from the last match; funnel_from is set only for "topic".
    if (uri.contains("topic")) {
        uriIntent.putExtra("funnel_from", "push_special")
        //专题push：1
        uriIntent.putExtra("from", 1)
    }
    if (uri.contains("template")) {
        //模板push：2
        uriIntent.putExtra("from", 2)
    }
    if (uri.contains("h5")) {
        //活动push：4
        uriIntent.putExtra("from", 4)
    }
    // The request code is 0 and FLAG_UPDATE_CURRENT is set, so an existing pending intent that
    // matches this one (same component and data URI) is reused, with its extras replaced by these.
    pendingIntent = PendingIntent.getActivity(BaseApplication.context, 0, uriIntent,
            PendingIntent.FLAG_UPDATE_CURRENT)
    return pendingIntent
}
