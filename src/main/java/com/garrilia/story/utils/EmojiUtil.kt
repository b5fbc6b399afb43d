/*
 * Checks text against the paint's font and the XML character set, and manages a downloaded emoji
 * font under the resource directory. downloadEmojiTtf fetches the font from the configured URL
 * into a font folder, writing a temporary file and renaming it to the URL's last path segment.
 * getFontPath and loadTypeface look up that same name, so they return null until a download has
 * finished. The download runs in GlobalScope on the IO dispatcher with an OkHttp enqueue, so
 * callers get no completion signal.
 */
package com.garrilia.story.utils

import android.graphics.Typeface
import android.text.TextPaint
import android.util.Log
import androidx.core.graphics.PaintCompat
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import story.presenter.AdIds
import story.presenter.BuildConfig
import story.presenter.ResourceHelper

object EmojiUtil {

    fun hasGlyph(text: String?, paint: TextPaint): Boolean {
        // Null or empty text counts as drawable. Otherwise PaintCompat decides, based on the
        // paint's current typeface.
        if (text.isNullOrEmpty()) {
            return true
        }
        return PaintCompat.hasGlyph(paint, text)
    }

    /**
     * 判断给定的文本中是否包含无效的xml字符
     * @param source 给定的文本
     * @return 如果存在不符合xml字符集的字符则返回true，否则返回false
     */
    fun containsInvalidChar(source: String): Boolean {
        // Walks the chars one by one and returns at the first one outside the XML set. An empty
        // string never enters the loop and returns false.
        val len = source.length
        var i = 0
        while (len > 0) {
            if (!isXmlChar(source[i])) {
                return true
            }
            i++
            if (i >= len) {
                break
            }
        }
        return false
    }

    private fun isXmlChar(c: Char): Boolean {
        // Checks one UTF-16 unit at a time, e.g. tab 0x9 and 'A' 0x41 pass while 0x1 and 0xFFFE
        // fail.
        return c.code == (0x9) || c.code == (0xA) || c.code == (0xD) || c.code >= (0x20) && c.code <= (0xD7FF)
                || c.code >= (0xE000) && c.code <= (0xFFFD) || c.code >= (0x10000) && c.code <= (0x10FFFF)
    }

    fun getFontPath(): String? {
        var fontUrl = AdIds.getEmojiTtfUrl()
        val dir = ResourceHelper.getResourceDir()
        if (dir.isNullOrEmpty()) {
            return null
        }
        // The font is looked up by the URL's last path segment, the same name the download renames
        // to, e.g. a URL ending in /fonts/e1.ttf gives <resourceDir>/font/e1.ttf.
        if (fontUrl?.isNotBlank() == true) {
            fontUrl = fontUrl.substring(fontUrl.lastIndexOf("/") + 1)
        }
        val fontPath = "${dir}/" + "font" + File.separator + fontUrl
        val fontFile = File(fontPath)
        if (!fontFile.exists()) {
            return null
        }
        return fontPath
    }

    fun loadTypeface(): Typeface? {
        // Returns null when the font file is not there yet or when createFromFile throws, so
        // callers must handle a missing font.
        val fontPath = getFontPath()
        return try {
            if (fontPath.isNullOrEmpty()) {
                return null
            }
            return Typeface.createFromFile(fontPath)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * 异步下载emoji ttf文件
     */
    fun downloadEmojiTtf() {
        GlobalScope.launch(Dispatchers.IO) {
            val emojiTtfUrl = AdIds.getEmojiTtfUrl()
            val baseDir = ResourceHelper.getResourceDir()
            if (baseDir.isNullOrEmpty()) {
                return@launch
            }
            // The local name is the URL's last path segment, and a blank URL is used as it stands.
            val fileName =
                if (emojiTtfUrl.isBlank()) emojiTtfUrl else emojiTtfUrl.substring(
                    emojiTtfUrl.lastIndexOf("/") + 1
                )
            val fileAbsPath = "${baseDir}/" + "font"
            // 判断文件夹是否存在,不存在则创建该文件夹
            val fileDir = File(fileAbsPath)
            if (!fileDir.exists()) {
                fileDir.mkdirs()
            }
            val fileAbsName = File(fileAbsPath, fileName)

            // An existing file under the final name skips the download; neither its size nor its
            // content is checked.
            if (fileAbsName.exists()) {
                if (BuildConfig.DEBUG) {
                    Log.d("emoji", "has download emoji ttf")
                }
                return@launch
            }

            if (BuildConfig.DEBUG) {
                Log.d("emoji", "fileAbsPath:${fileAbsPath}")
            }

            val request = Request.Builder().apply {
                url(emojiTtfUrl)
            }.build()
            // Each call builds its own OkHttpClient with a 15 s connect timeout and 20 s read and
            // write timeouts.
            val call = OkHttpClient.Builder().run {
                connectTimeout(15, TimeUnit.SECONDS)
                writeTimeout(20, TimeUnit.SECONDS)
                readTimeout(20, TimeUnit.SECONDS)
                build()
            }.newCall(request)
            call.enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    if (BuildConfig.DEBUG) {
                        Log.d("emoji", "onResponse fail")
                    }
                }

                override fun onResponse(call: Call, response: Response) {
                    if (BuildConfig.DEBUG) {
                        Log.d("emoji", "onResponse")
                    }
                    // response.use closes the response on every exit, the early returns included.
                    response.use {
                    try {
                        if (!response.isSuccessful) {
                            return
                        }
                        val inputStream = response.body?.byteStream() ?: return
                        // Bytes go to emoji.ttf first, and the rename to the final name happens
                        // only after the stream has ended and been flushed.
                        val target = File(fileDir, "emoji.ttf")
                        FileOutputStream(target).use { fos ->
                            val bf = ByteArray(1024 * 1024)
                            var len: Int
                            // Copies in 1 MiB chunks until read returns -1 at the end of the
                            // stream.
                            while (inputStream.read(bf).also { len = it } != -1) {
                                fos.write(bf, 0, len)
                            }
                            fos.flush()
                        }
                        if (BuildConfig.DEBUG) {
                            Log.d("emoji", "onResponse download finish")
                        }
                        target.renameTo(File(fileDir, fileName))
                        inputStream.close()
                    } catch (ex: Exception) {
                        // A failure leaves any partial emoji.ttf where it is, and since the final
                        // name was never created, the next call downloads again.
                        if (BuildConfig.DEBUG) {
                            Log.d("emoji", "onResponse error", ex)
                        }
                    }
                    }
                }
            })
        }
    }

}
