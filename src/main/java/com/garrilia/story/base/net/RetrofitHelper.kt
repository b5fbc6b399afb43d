/*
 * Builds the app's single Retrofit client and rewrites POST traffic in one OkHttp interceptor. A
 * UTF-8 JSON body gets a base_info object and is packed through PacketPayload. The needLogin and
 * sessionCheck headers are stripped; when true, they trigger a login check that can short-circuit
 * the call and a signed Cookie. Successful responses are inflated back to text, and a
 * session-expired code logs out and replays the request once.
 */
package com.garrilia.story.base.net

import android.content.Context
import android.os.Build
import android.util.Log
import com.google.gson.GsonBuilder
import java.io.FileInputStream
import java.nio.charset.Charset
import java.util.Locale
import java.util.Properties
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import okhttp3.logging.HttpLoggingInterceptor as LoggingInterceptor
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.ResponseBody
import okio.Buffer
import org.json.JSONObject
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import story.presenter.AdIds
import story.presenter.AppContext
import story.presenter.AccountStore
import story.presenter.AccountUtils
import story.presenter.BuildConfig
import story.presenter.ChannelInfo
import story.presenter.CookieUtils
import story.presenter.FileUtils
import story.presenter.Md5Utils
import story.presenter.SignException

class RetrofitHelper private constructor(){
	companion object{
		val  TAG = "RetrofitHelper"
		val  DEBUG = BuildConfig.DEBUG
		/**
		 * Synchronized lazy init gives every caller of getInstance the same instance, built on
		 * first use.
		 */
		private val instanceHolder: Lazy<RetrofitHelper> = lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED){RetrofitHelper()}
		fun getInstance(): RetrofitHelper {
			return instanceHolder.value
		}

	}
	private val jsonMediaType = "application/octet-stream".toMediaTypeOrNull()
	private val utf8 = Charset.forName("UTF-8")
	private val loginFailedJson = "{\"logId\":\"1111111111111\",\"code\":500000,\"message\":\"user login fail\"}"

	val client: Retrofit

	/**
	 * @param recursion 是否是递归
	 */
	private fun interceptRequest(chain: Interceptor.Chain, recursion: Boolean): Response {
		var request = chain.request()
		// Non-POST requests, and bodies lacking a content type or a UTF-8 charset, go out
		// unchanged, and their responses are not inflated either.
		if (!"POST".equals(request.method, ignoreCase = true)) {
			return chain.proceed(request)
		}
		val originalBody = request.body ?: return chain.proceed(request)
		val contentType = originalBody.contentType()?: return chain.proceed(request)
		val charset  = contentType.charset()?: return chain.proceed(request)
		if (!charset.contains(utf8)) {
			return chain.proceed(request)
		}
		val buffer = Buffer()
		originalBody.writeTo(buffer)
		val readString = buffer.readString(charset)
		val jsonObject = JSONObject(readString)
		jsonObject.put("base_info", buildBaseInfo())
		val requestJson = jsonObject.toString()
		val plainData = requestJson.toByteArray()
		val oldHeaders = request.headers
		val requestBuilder = request.newBuilder()
		if (DEBUG) {
			Log.d(TAG, "url:" + request.url)
			Log.d(TAG, "requestJson:$jsonObject")
			Log.d(TAG, "before heard:" + request.headers)
		}
		val newBody = buildRequestBody(plainData)
		val needLogin = "true".equals(oldHeaders["needLogin"], ignoreCase = true)
		// The marker headers are removed before sending whatever their value, since they only
		// steer this interceptor.
		requestBuilder.removeHeader("needLogin")
		if (needLogin) {
			val loginRet = checkLogin()
			if (DEBUG) {
				Log.d(TAG, "checkLogin:$loginRet")
			}
			if (!loginRet) {
				if (DEBUG) {
					Log.d(TAG, "checkLogin response:$loginFailedJson")
				}
				// Short-circuits with a synthetic 200 response carrying the login-failure JSON, so
				// no request reaches the network and callers parse it like a normal reply.
				return buildLoginFailedResponse(request)
			}
		}
		val needSessionCheck = "true".equals(oldHeaders["sessionCheck"], ignoreCase = true)
		requestBuilder.removeHeader("sessionCheck")
		request = if (needSessionCheck) {
			addSessionCookie(plainData, requestBuilder, newBody, request)
		} else {
			requestBuilder.post(newBody).build()
		}
		if (DEBUG) {
			Log.d(TAG, "final heard:" + request.headers)
		}
		val origResponse = chain.proceed(request)
		//请求失败直接返回结果
		if (!origResponse.isSuccessful) {
			return origResponse
		}
		// Only successful responses are inflated; the pair holds the rebuilt response and the same
		// bytes as a string.
		val result = decryptResponse(origResponse)
		val response = result.first
		val decryptContent = result.second
		if (DEBUG) {
			Log.d(TAG, "response:$origResponse")
			Log.d(TAG, "decryptContent:$decryptContent")
		}
		if(decryptContent.isEmpty()){
			return response
		}
		if (recursion) {
			//防止出现循环递归
			return response
		}
		// Expiry is checked only when both headers were true. On code 44007 the user is logged out
		// and the request from chain.request() is rebuilt and sent again with recursion true, so a
		// second expiry just returns.
		if (needLogin && needSessionCheck) {
			val sessionError = isSessionExpired(decryptContent)
			if (sessionError) {
				StoryAccountHelper.getInstance().logout()
				if (DEBUG) {
					Log.d(TAG, "session error logOut")
				}
				return interceptRequest(chain, true)
			}
		}
		return  response
	}

	private fun buildRequestBody(plainData: ByteArray): RequestBody {
		val packet = PacketPayload(plainData)
		// The plain JSON bytes go through PacketPayload's deflate and length-prefix steps, while
		// responses come back through InflateUtils in decryptResponse.
		val encryptionByteArray = packet.deflate().writeLengthPrefix().getData()
		return	RequestBody.create(jsonMediaType, encryptionByteArray)
	}

	private fun isSessionExpired(decryptContent: String): Boolean {
		// Throws JSONException when the inflated body is not a JSON object; a missing code reads
		// as 0 and counts as not expired.
		val errorJson = JSONObject(decryptContent)
		val code = errorJson.optInt("code")
		//登录错误
		return code == 44007
	}

	/**
	 * 解密返回内容
	 */
	fun decryptResponse(origResponse: Response): Pair<Response, String> {
		val body = origResponse.body
		// The body is read fully and replaced, since an OkHttp body stream can be consumed only
		// once, and the caller gets the rebuilt response.
		val inputStream = CountingInputStream(body!!.byteStream())
		val plain = InflateUtils.inflate(inputStream)
		val newBody = ResponseBody.create(jsonMediaType, plain)
		return Pair<Response, String>(origResponse.newBuilder().body(newBody).build(), String(plain))
	}

	fun checkLogin(): Boolean {
		// Runs the account helper's login handling inside runBlocking, holding the calling OkHttp
		// thread until it returns its boolean.
		return runBlocking {
			StoryAccountHelper.getInstance().handleLogin(AppContext.getApplication())
		}
	}

	private fun buildLoginFailedResponse(request: Request): Response {
		val body = ResponseBody.create(null, loginFailedJson)
		return Response.Builder().code(200)
			.message("OK").request(request).body(body).protocol(Protocol.HTTP_1_1)
			.request(request).build()
	}

	private fun addSessionCookie(postData: ByteArray?, builder: Request.Builder, data: RequestBody, request: Request): Request {
		// The MD5 covers the plain JSON, including base_info, before compression, and is signed as
		// a tuctucaremac=<md5> string.
		val md5Str = Md5Utils.md5(postData)
		val httpContext = AppContext.getContext()
		val session = signParams(httpContext, "tuctucaremac=$md5Str")
		if (DEBUG) {
			Log.d(TAG, "session:$session")
		}
		// Without a signature the request is still sent, just without the Cookie header and the
		// query parameter.
		if (session == null || session.isEmpty()) {
			return builder.post(data).build()
		}
		val newUrl = request.url.newBuilder()
			.addQueryParameter("tuctucaremac", md5Str)
			.build()
		return builder.addHeader("Cookie", session).url(newUrl).post(data).build()
	}

	fun buildBaseInfo(): JSONObject {
		val packageName = AppContext.getApplication().packageName
		val jsonObject = JSONObject()
		jsonObject.put("clientId", ChannelInfo.getClientId() ?: "")
		jsonObject.put("pid", 31200)
		jsonObject.put("channelId", ChannelInfo.getChannelId() ?: "")
		jsonObject.put("versionCode", AppContext.getVersionCode())
		jsonObject.put("versionName", AppContext.getVersionName())
		jsonObject.put("model", Build.MODEL)
		jsonObject.put("locale", locale ?: "")
		jsonObject.put("packageName", packageName)
		// Raw offset in milliseconds, ignoring daylight saving: UTC+8 gives 28800000.
		jsonObject.put("localZone", TimeZone.getDefault().rawOffset)

		//debug模式调试假IP
		if (BuildConfig.DEBUG) {
			jsonObject.put("fakeEip", readFakeEip())
		}
		return jsonObject
	}

	private val locale: Locale?
		get() {
			return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				Locale.getDefault(Locale.Category.DISPLAY)
			} else Locale.getDefault()
		}

	//读取用于调试的假IP
	private fun readFakeEip(): String {
		val prop = Properties()
		try {
			val file = FileUtils.getFile(AppContext.getApplication(), "fakeeip.prop")
			FileInputStream(file).use { prop.load(it) }
			return prop.getProperty("fake.eip")
		} catch (ignored: Exception) {
		}
		// Any failure to open or parse the properties file yields an empty string.
		return ""
	}

	/**
	 * @param params
	 * 例如：tuctucaremac=638098c8e78d9b93924f53a193512d00
	 */
	fun signParams(context: Context, params: String): String? {
		// Returns null, meaning no signature, when there is no stored account, when the sid is
		// empty (which also logs out), or when signing throws SignException.
		val account = AccountStore.getAccount(context)
		if (account == null) {
			return null
		}
		val tid = AccountUtils.getPSU(account)
		val key = AccountUtils.getKey(account)
		val token = AccountUtils.getSid(account)
		return if (token.isNullOrEmpty()) {
			StoryAccountHelper.getInstance().logout()
			null//用户未登录没有sid，不进行签名校验
		} else try {
			val data = params.toByteArray(Charsets.UTF_8)
			CookieUtils.sign(context, key, tid, token, data)
		} catch (e: SignException) {
			null
		}
	}

	init {
		val builder = OkHttpClient.Builder()
			.connectTimeout(15L, TimeUnit.SECONDS)
			.writeTimeout(20L,TimeUnit.SECONDS)
			.readTimeout(20L, TimeUnit.SECONDS)
		if (DEBUG){
			// Added before the rewriting interceptor, so it logs the request before base_info and
			// packing, and the response after inflation.
			val logginInterceptor = LoggingInterceptor()
			logginInterceptor.level = LoggingInterceptor.Level.BODY
			builder.addInterceptor(logginInterceptor)
		}
		//登陆检测-session检测-加密解密
		builder.addInterceptor(Interceptor { chain -> interceptRequest(chain, false)})
		val httpClient = builder.build()
		val gson  = GsonBuilder().setLenient().create()
		client = Retrofit.Builder()
			.client(httpClient)
			.addConverterFactory(ScalarsConverterFactory.create())
			.addConverterFactory(GsonConverterFactory.create(gson))
			.baseUrl(AdIds.getBaseUrl())
			.build()
	}
}
