/*
 * Fills an effect template from the app assets with camera effect values and returns the result as
 * one XML string. The constructor opens the template and fixes the output file in the storyboard
 * directory. buildEffectXml parses the template and writes the scene size, clip duration, key
 * frames and the two canonical params into the DOM. It then writes the DOM to that file and reads
 * it back through readOutputFile. The asset stream is closed by the first build, so each instance
 * serves one build call.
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
import org.w3c.dom.NodeList

class EffectXmlParser(val context: Context, private val xmlPath: String) {

    /**
     * Opened at construction and closed by `use` inside buildEffectXml, so it can be parsed only
     * once per instance.
     */
    private var inputStream: InputStream

    /**
     * Every instance uses the same file name in the storyboard directory, and readOutputFile
     * deletes that file after reading it in release builds.
     */
    private var outputPath: String

    init {
        inputStream = context.assets.open(xmlPath)
        val dir = getStoryboardXmlDirectory()
        if (DEBUG) Log.d(TAG, "templateRootPath:$dir")
        outputPath = "$dir/effect.xml"
    }


    /**
     * Returns the written XML, or an empty string if writing or reading back the file throws. A
     * template lacking the expected track, effect or two param elements fails on a cast before the
     * try, so that exception reaches the caller.
     */
    fun buildEffectXml(boardValue: CameraEffectBoardValue): String {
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
        // getElementsByTagName searches all descendants in document order, so this takes the first
        // track anywhere under the root, not only a direct child.
        val m = trackList.item(0) as Element // 取得列表项
        m.setAttribute("clipDuration", boardValue.clipDuration)

        val effectNotList = m.getElementsByTagName("effect")

        if (DEBUG) Log.d(TAG, "effectNotList.length:" + effectNotList.length)
        val effect = effectNotList.item(0) as Element // 取得列表项

        //animation name
        val animationName = effect.getAttribute("name")
        if (DEBUG) Log.d(TAG, "animation name:$animationName")

        //animation
        val animationNodeList = effect.getElementsByTagName("animation")
        if (DEBUG) Log.d(TAG, "animationNodeList.length:" + animationNodeList.length)

        // Animations whose paramName is not one of the four listed below keep their template key
        // frames unchanged.
        for (i in 0 until animationNodeList.length) {
            val animation = animationNodeList.item(i) as Element
            val paramName = animation.getAttribute("paramName")
            val keyNodeList = animation.getElementsByTagName("key")
            when (paramName) {
                "transX" -> {
                    applyKeyFrames(keyNodeList, boardValue.transformValueTransX)
                }

                "transY" -> {
                    applyKeyFrames(keyNodeList, boardValue.transformValueTransY)
                }

                "scaleX" -> {
                    applyKeyFrames(keyNodeList, boardValue.transformValueScaleX)
                }

                "scaleY" -> {
                    applyKeyFrames(keyNodeList, boardValue.transformValueScaleY)
                }

            }
        }
        if (DEBUG) Log.d(TAG, "root tagName:" + root.tagName)
        if (DEBUG) Log.d(TAG, "root sceneWidth:" + root.getAttribute("sceneWidth"))
        if (DEBUG) Log.d(TAG, "root sceneHeight:" + root.getAttribute("sceneHeight"))
        val paramList = effect.getElementsByTagName("param")
        // The first two param elements under the effect, in document order, are taken as x and
        // then y; with fewer than two, item returns null and the cast throws.
        val xparam = paramList.item(0) as Element
        xparam.setAttribute("value", boardValue.canonicalX.toString())
        val yparam = paramList.item(1) as Element
        yparam.setAttribute("value", boardValue.canonicalY.toString())
        val tf = TransformerFactory.newInstance()
        val transformer = tf.newTransformer()
        val source = DOMSource(dom);
        if (DEBUG) Log.d(TAG, " source.toString():$source")
        if (DEBUG) Log.d(TAG, " dom.toString():$dom")
        var effectXml = ""
        try {
            val result = StreamResult(File(outputPath))
            transformer.transform(source, result)
            // The returned string is the file just written, read back with its line breaks
            // removed.
            effectXml = readOutputFile()
        } catch (ex: Exception) {
        }
        return effectXml
    }

    // Sets time and value of the first two key frames
    private fun applyKeyFrames(keyNodeList: NodeList, keyValue: CameraEffectValue) {
        if (DEBUG) Log.d(TAG, "keyNodeList.length:" + keyNodeList.length)
        for (i in 0 until keyNodeList.length) {
            val xKey = keyNodeList.item(i) as Element
            if (DEBUG) Log.d(
                TAG,
                "scaleXKey.getAttribute(time):" + xKey.getAttribute("time")
            )
            if (DEBUG) Log.d(
                TAG,
                "scaleXKey.getAttribute(value):" + xKey.getAttribute("value")
            )

            // Keys after the second keep their template time and value; with a single key, only
            // time0 and value0 are applied.
            if (i == 0) {
                xKey.setAttribute("time", keyValue.time0)
                xKey.setAttribute("value", keyValue.value0)
            } else if (i == 1) {
                xKey.setAttribute("time", keyValue.time1)
                xKey.setAttribute("value", keyValue.value1)
            }
        }
    }


    @Throws(IOException::class)
    private fun readOutputFile(): String {
        val file = File(outputPath)
        val fragInputStream: InputStream = FileInputStream(file)
        val reader = BufferedReader(InputStreamReader(fragInputStream))
        // Lines are appended without separators, so a file holding the lines "<a>", "<b/>" and
        // "</a>" comes back as "<a><b/></a>".
        var line = reader.readLine()
        val stringBuilder = StringBuilder()
        while (line != null) {
            stringBuilder.append(line)
            line = reader.readLine()
        }
        // Release builds delete the written file once it has been read; debug builds leave it in
        // the storyboard directory.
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
