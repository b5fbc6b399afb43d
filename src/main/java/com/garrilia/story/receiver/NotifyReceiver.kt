/*
 * Posts a recommendation notification for the last compiled template when a broadcast arrives.
 * onReceive reads the stored template id and stops if it is null or empty. Otherwise it loads a
 * cover bitmap on the IO dispatcher, and showNotification builds a custom RemoteViews notification
 * from that bitmap and the stored template name. buildContentIntent makes a tap open
 * DeepLinkActivity with a deep link carrying the same stored id. It reads the Context that
 * onReceive saves in a field, so onReceive must run first.
 */
package com.garrilia.story.receiver

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.view.View
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import cn.prime.story.android.R
import com.bumptech.glide.Glide
import com.garrilia.story.BaseApplication
import com.garrilia.story.utils.LogUtil
import defPackage.DeepLinkActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import story.presenter.PrefsUtils

class NotifyReceiver: BroadcastReceiver() {

    /**
     * Set by onReceive and read only by buildContentIntent, which would build its intent with a
     * null context before any broadcast arrives.
     */
    private var context: Context? = null

    override fun onReceive(ct: Context?, intent: Intent?) {
        context = ct
        LogUtil.log("NotifyReceiver", "onReceive: ${intent?.action}")
        val cacheId =
            PrefsUtils.getString("sp_key_last_compile_template_id")
        if (cacheId.isNullOrEmpty()) {
            LogUtil.log("NotifyReceiver", "onReceive: ${intent?.action} error local media null")
            return
        }
        // Glide's blocking get() must not run on the main thread, hence the IO dispatcher. A null
        // bitmap skips the notification entirely. goAsync keeps the broadcast, and so the process,
        // alive until the work has ended, however it ends.
        val pendingResult = goAsync()
        MainScope().launch(Dispatchers.IO) {
            loadBitmap(PrefsUtils.getString("sp_key_last_compile_template_img"))?.let {
                showNotification(ct, intent, it)
            }
        }.invokeOnCompletion { pendingResult?.finish() }
    }

    fun showNotification(context: Context?, intent: Intent?, bitmap: Bitmap) {
        val notificationManager = NotificationManagerCompat.from(context!!)
        val builder: NotificationCompat.Builder
        if (Build.VERSION_CODES.O <= Build.VERSION.SDK_INT) {
            //id,name分别为通道 id 和 名称（这里的id和name，是自己定义的）
            val notificationChannel = NotificationChannel("notification_keep_live", "name_keep_live" , NotificationManager.IMPORTANCE_DEFAULT)
            notificationChannel.enableLights(true)
            notificationChannel.lightColor = Color.RED
            notificationChannel.enableVibration(true)
            // Raising the importance after construction means the channel is created at high
            // importance. A channel whose id already exists keeps the settings the user changed.
            notificationChannel.importance = NotificationManager.IMPORTANCE_HIGH
            notificationManager.createNotificationChannel(notificationChannel)
            builder = NotificationCompat.Builder(context, "notification_keep_live")
        } else {
            // Devices below O have no channels, so this builder takes no channel id.
            builder = NotificationCompat.Builder(context)
        }
        builder.run {
            setAutoCancel(true)
            setSmallIcon(R.mipmap.a)
            // Pre-O devices rank notifications by this priority rather than by channel importance.
            priority = NotificationCompat.PRIORITY_MAX

            val notifyLayout = RemoteViews(context.packageName,R.layout.gu)
            notifyLayout.setTextViewText(com.vieka.dialog.R.id.tv_title, PrefsUtils.getString("sp_key_last_compile_template_name"))
            notifyLayout.setImageViewBitmap(R.id.s4,bitmap)
            notifyLayout.setViewVisibility(R.id.uk, View.VISIBLE)
            notifyLayout.setTextViewText(R.id.abu, "为您推荐")
            setCustomContentView(notifyLayout)
            // The same layout serves both the collapsed and the expanded view.
            setCustomBigContentView(notifyLayout)
            setContentIntent(buildContentIntent())
        }
        val notify = builder.build()
        LogUtil.log("NotifyReceiver", "onReceive: notify${intent?.action}")
        // The fixed id 1 makes each new post replace the previous one instead of stacking.
        notificationManager.notify(1, notify)
    }

    fun buildContentIntent(): PendingIntent {
        val intent = Intent(context, DeepLinkActivity::class.java)
        intent.putExtra("notify_from","0")
        intent.putExtra("from","push_anchor")
        intent.putExtra("from", 3)
        intent.data = Uri.parse("xapplink://cn.prime.story.android/templateDetail?templateId=${PrefsUtils.getString("sp_key_last_compile_template_id")}&flag=push&from=push&funnel_from=push")
        // Request code 0 with FLAG_CANCEL_CURRENT drops any earlier pending intent, so a tap
        // carries the current template id. FLAG_IMMUTABLE is required when targeting Android 12 or
        // later.
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE)
    }

    companion object {
        var instance: NotifyReceiver = NotifyReceiver()
    }

    /**
     * A blank URL falls back to the bundled R.drawable.uk. Otherwise Glide loads synchronously.
     * Any exception yields null, and onReceive then posts nothing.
     */
    private fun loadBitmap(coverUrl: String?): Bitmap? {
        return try {
            if (coverUrl.isNullOrBlank()) {
                BitmapFactory.decodeResource(
                    BaseApplication.context.resources,
                    R.drawable.uk
                )
            } else {
                Glide.with(BaseApplication.context).asBitmap().load(coverUrl).submit().get()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
