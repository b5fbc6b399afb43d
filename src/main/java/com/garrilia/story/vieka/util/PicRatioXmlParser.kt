/*
 * Fills a picture-ratio template from the app assets with a source image path and its layout
 * values and returns the result as one XML string. As in the effect builder, the constructor opens
 * the template and fixes picRatio.xml in the storyboard directory. buildPicRatioXml then edits the
 * parsed DOM, writes it there and reads it back through readOutputFile. Under the first track, the
 * first effect carries the image path and the second carries opacity, scale, rotation and
 * translation params. The asset stream is closed after the first build, so each instance serves
 * one build call.
 */
package com.garrilia.story.vieka.util

import android.content.Context
import android.util.Log
import story.presenter.BuildConfig
import story.presenter.FileSizeUtils
import story.presenter.getStoryboardXmlDirectory
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.transform.TransformerFactory
import javax.xml.transform.dom.DOMSource
import javax.xml.transform.stream.StreamResult
import org.w3c.dom.Element

class PicRatioXmlParser(val context: Context, private val xmlPath: String) {

    private var inputStream: InputStream

    private var outputPath: String

    init {
        inputStream = context.assets.open(xmlPath)
        val dir = getStoryboardXmlDirectory()
        if (DEBUG) Log.d(TAG, "templateRootPath:$dir")
        outputPath = "$dir/picRatio.xml"
    }

    /**
     * Returns an empty string if writing or reading back the file throws. A missing track, a
     * missing first or second effect, or a missing bitmap param makes a cast fail outside the try,
     * and that exception reaches the caller.
     */
    fun buildPicRatioXml(boardValue: PicRatioValue, sourcePath: String): String {
        val dbf = DocumentBuilderFactory.newInstance();
        val db = dbf.newDocumentBuilder();
        val dom = inputStream.use { db.parse(it) };

        // 取得根元素
        val root = dom.documentElement
        root.setAttribute("sceneWidth", boardValue.sceneWidth);
        root.setAttribute("sceneHeight", boardValue.sceneHeight);

        // 取得特点名为<track>的列表
        val trackList = root.getElementsByTagName("track")
        if (DEBUG) Log.d(TAG, "trackList.length:" + trackList.length)
        val m = trackList.item(0) as Element // 取得列表项
        m.setAttribute("clipDuration", boardValue.clipDuration)
        // The track's width and height are set to the same scene size written on the root element.
        m.setAttribute("width", boardValue.sceneWidth)
        m.setAttribute("height", boardValue.sceneHeight)

        val effectNotList = m.getElementsByTagName("effect")

        if (DEBUG) Log.d(TAG, "effectNotList.length:" + effectNotList.length)
        //bitmap path
        val bitmapEffect = effectNotList.item(0) as Element // 取得列表项
        val bitmapEffectParamList = bitmapEffect.getElementsByTagName("param")
        // Only the first param of the bitmap effect receives sourcePath; any later params keep
        // their template values.
        val bitmapParam = bitmapEffectParamList.item(0) as Element // 取得列表项
        bitmapParam.setAttribute("value", sourcePath)

        //setting
        val settingEffect = effectNotList.item(1) as Element // 取得列表项
        val settingEffectParamList = settingEffect.getElementsByTagName("param")
        for (i in 0 until settingEffectParamList.length) {
            val settingParam = settingEffectParamList.item(i) as Element
            // Settings params are matched by their name attribute. Names outside the six below
            // keep their template values, and repeated names each receive the same value.
            val paramName = settingParam.getAttribute("name")
            when (paramName) {
                "opacity" -> {
                    settingParam.setAttribute("value", boardValue.alpha)
                }

                "scaleX" -> {
                    settingParam.setAttribute("value", boardValue.scaleX)
                }

                "scaleY" -> {
                    settingParam.setAttribute("value", boardValue.scaleY)
                }

                "rotationZ" -> {
                    settingParam.setAttribute("value", boardValue.angle)
                }

                "transX" -> {
                    settingParam.setAttribute("value", boardValue.transX)
                }

                "transY" -> {
                    settingParam.setAttribute("value", boardValue.transY)
                }
            }
        }

        if (DEBUG) Log.d(TAG, "root tagName:" + root.tagName)
        if (DEBUG) Log.d(TAG, "root sceneWidth:" + root.getAttribute("sceneWidth"))
        if (DEBUG) Log.d(TAG, "root sceneHeight:" + root.getAttribute("sceneHeight"))

        val tf = TransformerFactory.newInstance()
        val transformer = tf.newTransformer()
        val source = DOMSource(dom);
        if (DEBUG) Log.d(TAG, " source.toString():$source")
        if (DEBUG) Log.d(TAG, " dom.toString():$dom")
        var xml = ""
        try {
            val result = StreamResult(File(outputPath))
            transformer.transform(source, result)
            // readOutputFile joins the file's lines without separators, so the returned XML
            // carries no line breaks.
            xml = readOutputFile()
        } catch (e: Exception) {

        }
        return xml
    }

    @Throws(IOException::class)
    private fun readOutputFile(): String {
        val file = File(outputPath)
        val fragInputStream: InputStream = FileInputStream(file)
        val reader = BufferedReader(InputStreamReader(fragInputStream))
        var line = reader.readLine()
        val stringBuilder = StringBuilder()
        while (line != null) {
            stringBuilder.append(line)
            line = reader.readLine()
        }
        // Release builds delete picRatio.xml after reading it; debug builds leave it on disk.
        if (!DEBUG) {
            if (file.exists()) {
                FileSizeUtils.deleteRecursively(file)
            }
        }
        try {
            fragInputStream.close()
        } catch (_: Exception) {

        }
        return stringBuilder.toString()
    }

    companion object {
        private const val TAG = "story_xmlParser"
        private val DEBUG = BuildConfig.DEBUG
    }
}
