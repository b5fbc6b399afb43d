/*
 * Requests a strategy configuration over HTTP and turns it into a Strategy, returning failures
 * from serialization, the network call and parsing as Result.failure. Request parameters built
 * from the context, package name and GAID are serialized to bytes and posted as an octet-stream
 * body. The response body is decoded as a FlatBuffer Response, and its result data string goes to
 * StrategyParser. Response and parse timings are reported to StatsLogger.
 */
package trade.hulk2.strategy

import android.content.Context
import android.os.SystemClock
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import org.lorvaria.mediation.am.flatbuffer.Response
import shared.FlatBufferDecoder
import shared.StatsLogger

object StrategyManager {

    /**
     * 请求策略配置（挂起函数版本）
     *
     * @param context Android 上下文
     * @param packageName 包名
     * @param gaid GAID
     * @return Result 类型，成功返回 Strategy，失败返回异常
     */
    suspend fun requestStrategy(
        context: Context,
        packageName: String,
        gaid: String
    ): Result<Strategy> {
        // Passed to StatsLogger as the start of the response measurement, so that span includes
        // serialization and the network call.
        val interfaceStartTime = SystemClock.elapsedRealtime()

        // 1. 构建请求参数并序列化
        val serialized = FlatbufferSerializerKt.serialize(AdRequestParams.companion.build(context, packageName, gaid))
        // Any non-ByteArray serializer result ends the request, with that value in the error
        // message.
        val requestBody = (serialized as? ByteArray ?: return Result.failure(
            IllegalStateException("Failed to serialize the strategy request: $serialized")
        )).toRequestBody("application/octet-stream".toMediaType())

        // 2. 发送请求并获取响应
        val response = runCatching {
            // An exception here leaves requestStrategy through the non-local return in onFailure,
            // so getOrThrow below only unwraps a success.
            val factory = StrategyService.instance
            val service = factory.createService()
            val path = StrategyService.ServiceFactory.getStrategyUrl(factory).relativeUrl
            suspendCoroutineUninterceptedOrReturn<retrofit2.Response<ResponseBody>> { continuation ->
                service.fetchStrategy(path, requestBody, continuation)
            }
        }.onFailure { error ->
            return Result.failure(error)
        }.getOrThrow()

        // 3. 解析响应体
        return runCatching {
            val isSuccessful = response.isSuccessful()

            // Logged before the success check, so failed HTTP responses are recorded too, as
            // "false".
            StatsLogger.log(
                packageName,
                gaid,
                interfaceStartTime,
                "New_onStrategyResponse",
                isSuccessful.toString()
            )

            // A failed check throws IllegalStateException, which the enclosing runCatching returns
            // as a failure.
            check(isSuccessful) { "Response is NOT successful, HTTP status code is ${response.code()}." }

            val responseBody =
                checkNotNull(response.body()) { "Response body is null." }
            val rawResponse = readResponseBody(responseBody)

            // 4. 解析策略配置
            val parseStartTime = SystemClock.elapsedRealtime()
            // A null result string from readResponseBody reaches the parser as an empty string.
            val strategy = StrategyParser.parse(
                context,
                rawResponse.orEmpty(),
                gaid
            )

            // isSuccessful is always true here, because the check above has already passed.
            StatsLogger.log(
                packageName,
                gaid,
                parseStartTime,
                "New_onStrategyParsed",
                isSuccessful.toString()
            )

            strategy
        }
    }

    /**
     * 解码响应体并取出结果数据
     */
    private fun readResponseBody(responseBody: ResponseBody): String? {
        val responseDataBytes = responseBody.bytes()
        // A decoded object that is not a Response throws ClassCastException, which becomes a
        // failure in requestStrategy.
        val responseFbb = FlatBufferDecoder(responseDataBytes, Response::class.java).decode(81) as Response
        return responseFbb.data().resultData()
    }
}
