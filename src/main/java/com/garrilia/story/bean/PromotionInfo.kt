/*
 * Holds one promotion banner entry, decides whether it can be shown now, and opens its link when
 * acted on. isValid rejects operation types outside 0..5, the GP type, a missing banner image, and
 * entries outside the publish window. gotoAction adds flag and funnel_from query parameters to the
 * link when the link lacks them, then routes to a web view, a deep link screen or an Instagram
 * profile by operationType; it does not call isValid itself. Parceling writes and reads the
 * eighteen fields in one fixed order.
 */
package com.garrilia.story.bean

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import android.util.Log
import com.garrilia.story.BaseApplication
import com.garrilia.story.utils.InstagramUtils
import story.presenter.BuildConfig
import defPackage.DeepLinkActivity
import defPackage.WebViewActivity

data class PromotionInfo(
    var id: Long = 0L,
    var bannerActivityId: Long,
    var title: String? = null,
    var bannerUrl: String? = null,
    var icon: String? = null,
    var language: String? = null,
    var bannerType: Int = 0,
    var operationType: Int,
    var des: String? = null,
    var link: String? = null,
    var buttonText: String? = null,
    var publishStart: Long = 0L,
    var publishEnd: Long = 0L,
    var ratio: Float = 1f,
    var intervalTime: Long = 0L,
    var maxShowCount: Int = 0,
    var hasShowNum: Int = 0,
    var lastDisplayTime: Long
) : Parcelable {

    companion object {

        private val DEBUG = BuildConfig.DEBUG

        /**
         * In release builds the tag is empty, but every log call below is also guarded by DEBUG.
         */
        private val TAG = when {
            DEBUG -> {
                "PromotionInfo"
            }
            else -> {
                ""
            }
        }

        /**
         * Codes for operationType; only TYPE_GP_URL is visible outside the class.
         */
        private const val TYPE_WEB_LINK = 0
        private const val TYPE_DEEPLINK = 1
        const val TYPE_GP_URL = 2
        private const val TYPE_INS = 5

        @JvmField
        val CREATOR: Parcelable.Creator<PromotionInfo> =
            object : Parcelable.Creator<PromotionInfo> {
                override fun createFromParcel(parcel: Parcel): PromotionInfo {
                    // Reads must follow exactly the field order written in writeToParcel, or
                    // values land in the wrong fields.
                    return PromotionInfo(
                        parcel.readLong(),
                        parcel.readLong(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readInt(),
                        parcel.readInt(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readLong(),
                        parcel.readLong(),
                        parcel.readFloat(),
                        parcel.readLong(),
                        parcel.readInt(),
                        parcel.readInt(),
                        parcel.readLong()
                    )
                }

                override fun newArray(size: Int): Array<PromotionInfo?> {
                    return arrayOfNulls(size)
                }

            }
    }

    fun isValid(): Boolean {
        // The range is 0..5, so codes 3 and 4 pass here even though gotoAction has no branch for
        // them and does nothing.
        if (operationType !in (TYPE_WEB_LINK..TYPE_INS)) {
            when {
                DEBUG -> {
                    Log.d(TAG, "operationType 无效区间")
                }
            }
            return false
        }

        if (operationType == TYPE_GP_URL) { //gp 暂时不处理
            when {
                DEBUG -> {
                    Log.d(TAG, "暂时不支持gp跳转")
                }
            }
            return false
        }

        if (bannerUrl.isNullOrEmpty()) {
            when {
                DEBUG -> {
                    Log.d(TAG, "bannerUrl 为空")
                }
            }
            return false
        }

        if (!isShowTime()) {
            when {
                DEBUG -> {
                    Log.d(TAG, "not  showTime startTime:${publishStart}  endTime:${publishEnd}")
                }
            }
            return false
        }

        return true
    }


    /**
     * publishStart and publishEnd are compared against the current time in seconds, and both ends
     * of the window are inclusive. For example, start 100, end 200 and now 150 gives true, while
     * start 200 with end 200 is rejected by the first check.
     */
    private fun isShowTime(): Boolean {
        if (publishStart >= publishEnd) return false
        if ((publishStart) > (System.currentTimeMillis() / 1000)) {
            return false
        }

        if (publishEnd < (System.currentTimeMillis() / 1000)) {
            return false
        }

        return true
    }

    fun gotoAction(context: Context, from: String) {
        // A null link makes the whole action a no-op.
        val href = link ?: return
        val uri = Uri.parse(href).buildUpon()
        // This is a plain substring test on the whole link, so "flag" appearing anywhere, even in
        // the path, skips adding the title.
        if (!href.contains("flag")) {
            title?.takeIf {
                it.isNotEmpty()
            }?.let {
                uri.appendQueryParameter("flag", it)
            }
        }
        if (!href.contains("funnel_from")) {
            // Only bannerType 0, 1, 4 and 5 get a funnel_from value. For example, link "page" with
            // title "Sale" and bannerType 0 becomes "page?flag=Sale&funnel_from=promotion_banner".
            when (bannerType) {
                0 -> uri.appendQueryParameter("funnel_from", "promotion_banner")
                1 -> uri.appendQueryParameter("funnel_from", "editing_banner")
                4 -> uri.appendQueryParameter("funnel_from", "promotion_dialog")
                5 -> uri.appendQueryParameter("funnel_from", "promotion_feed")
            }
        }
        val newHref = uri.toString()
        when (operationType) {
            TYPE_WEB_LINK -> {
                WebViewActivity.startActivity(context, newHref, from)
            }
            TYPE_DEEPLINK -> {
                val intent =
                    Intent(BaseApplication.context, DeepLinkActivity::class.java).apply {
                        data = Uri.parse(newHref)
                    }
                context.startActivity(intent)
            }
            TYPE_INS -> {
                // If no username can be extracted, nothing is opened.
                val userName = InstagramUtils.extractUsername(newHref)
                when {
                    !userName.isNullOrEmpty() -> {
                        InstagramUtils.openProfile(
                            context,
                            userName
                        )
                    }
                }
            }
        }
    }

    /**
     * The write order must match the read order in CREATOR; adding a field means changing both
     * places.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeLong(bannerActivityId)
        parcel.writeString(title)
        parcel.writeString(bannerUrl)
        parcel.writeString(icon)
        parcel.writeString(language)
        parcel.writeInt(bannerType)
        parcel.writeInt(operationType)
        parcel.writeString(des)
        parcel.writeString(link)
        parcel.writeString(buttonText)
        parcel.writeLong(publishStart)
        parcel.writeLong(publishEnd)
        parcel.writeFloat(ratio)
        parcel.writeLong(intervalTime)
        parcel.writeInt(maxShowCount)
        parcel.writeInt(hasShowNum)
        parcel.writeLong(lastDisplayTime)
    }

    override fun describeContents(): Int {
        return 0
    }
}
