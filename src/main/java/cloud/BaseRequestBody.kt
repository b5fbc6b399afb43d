/*
 * Supplies the request fields shared by the concrete requests that build a FlatBuffers message.
 * Each offset helper reads one value from the app, device, locale, preferences or telephony
 * sources, writes it into the given builder, and returns that value's offset. The overrides fix
 * the transport settings: header bytes, server URL, compression, encryption, protocol version and
 * request type. Strings must be created on the same builder that later assembles the table, before
 * that table is started, as FlatBuffers requires. fillDeviceStats writes to a JSON object instead
 * and tells the caller whether the loaded stats have a ratio above zero.
 */
package cloud

import android.content.Context
import story.presenter.AppContext
import story.presenter.BaseNetRequest
import story.presenter.DeviceInfo
import story.presenter.DeviceStats
import story.presenter.OffsetHelper
import story.presenter.PrivacySettings
import story.presenter.TelephonyHelper
import story.presenter.TimeUtils
import story.presenter.UrlHelper
import com.google.flatbuffers.FlatBufferBuilder as ans
import java.util.Locale
import java.util.concurrent.TimeUnit
import okio.BufferedSink
import org.json.JSONObject

/**
 * 公共请求参数部分
 */
abstract class BaseRequestBody(context: Context, table: String, private val coreConfig: org.cloud.library.core.CoreConfig) : BaseNetRequest(context, table) {

    protected fun undivided(): Short {
        // The zone offset in minutes narrows to a Short without loss; for example, UTC+8 gives 480
        // and UTC-5 gives -300.
        return TimeUtils.getZoneOffset(TimeUnit.MINUTES).toInt().toShort()
    }

    protected fun localeOffset(builder: ans): Int {
        return builder.createString(Locale.getDefault().toString())
    }

    protected fun appIdOffset(builder: ans): Int {
        return builder.createString(AppContext.getAppId())
    }

    protected fun channelOffset(builder: ans): Int {
        return builder.createString(AppContext.getChannel())
    }

    protected fun versionOffset(builder: ans): Int {
        return builder.createString(AppContext.getVersionName())
    }

    protected fun osOffset(builder: ans): Int {
        return builder.createString(AppContext.getOsVersion())
    }

    protected fun packageNameOffset(builder: ans): Int {
        return builder.createString(context.packageName)
    }

    /**
     * Yields null when getExperimentIds returns null; otherwise the offsets are created on the
     * same builder by OffsetHelper.
     */
    protected fun experimentOffset(builder: ans): IntArray? {
        val idArray = AppContext.getExperimentIds()
        if (idArray != null) {
            return OffsetHelper.createStringOffsets(builder, idArray)
        }
        return null
    }

    /**
     * A missing or empty header map gives null. Each entry becomes a KeyValuePair table whose key
     * and value strings are created in the argument list, so they exist before the pair is built.
     * The index i follows the key iteration order, so offsets[i] matches the i-th key.
     */
    protected fun headerOffset(builder: ans): IntArray? {
        val header = org.adoto.xut.HeaderProvider.getHeaders()
        if (header != null && header.size > 0) {
            val offsets = IntArray(header.size)
            var i = 0
            header.keys.forEach {
                offsets[i++] = KeyValuePair.createKeyValuePair(builder, builder.createString(it), builder.createString(header[it] as CharSequence))
            }
            return offsets
        }
        return null
    }

    protected fun trackingTokenOffset(builder: ans): Int {
        // An empty string is sent when no "t" value is stored.
        return builder.createString(PrefsHelper.getString(context, "t", null) ?: "")
    }

    protected fun deviceModelOffset(builder: ans): Int {
        return builder.createString(DeviceInfo.getModel(context))
    }

    protected fun deviceBrandOffset(builder: ans): Int {
        return builder.createString(DeviceInfo.getBrand(context))
    }

    protected fun networkOffset(builder: ans): Int {
        return builder.createString(AppContext.getNetworkType())
    }

    protected fun carrierOffset(builder: ans): Int {
        // A hidden carrier still writes an empty string, so the field is present in both cases.
        return builder.createString(if (!PrivacySettings.isCarrierHidden()) {
            TelephonyHelper.getCarrierName(context)
        } else {
            ""
        })
    }

    override fun writeHeader(sink: BufferedSink?) {
        // Writes a fixed two-byte value at the start of the body; the sink must be non-null or the
        // !! throws.
        sink!!.writeShort(8216)
    }

    override fun getServerUrl(): String {
        // A null host from coreConfig throws here because of the !! assertion.
        return UrlHelper.buildUrl(context, coreConfig.getServerHost()!!)
    }

    override fun isCompressEnabled(): Boolean {
        return true
    }

    override fun isEncryptEnabled(): Boolean {
        return true
    }

    override fun getProtocolVersion(): Byte {
        return 6
    }

    override fun getRequestType(): Byte {
        return 0x65
    }

    /**
     * 填充设备统计信息，比例大于0时返回true
     */
    protected fun fillDeviceStats(json: JSONObject): Boolean {
        // 距上次超过5秒才填充
        if (System.currentTimeMillis() - AppContext.getLastStatsTime() > 5000) {
            // If load returns null, json is left unchanged and the result is false. Otherwise cip,
            // sta and ps are written even when ratio is 0 or below, which still returns false.
            // getStaJson and getPsJson must hold JSON object text, or the JSONObject constructor
            // throws. For example, a call 4000 ms after the last stats time skips all of this and
            // returns false.
            DeviceStats.load(AppContext.getContext())?.let {
                json.put("cip", "")
                json.put("sta", JSONObject(it.getStaJson()))
                json.put("ps", JSONObject(it.getPsJson()))
                if (it.ratio > 0) {
                    return true
                }
            }
        }
        return false
    }

}
