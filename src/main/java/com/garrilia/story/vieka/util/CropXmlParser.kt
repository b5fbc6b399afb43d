/*
 * Fills an XML template from the app's assets with values from a StoryBoardValue and returns the
 * filled document as a string. updateCropXml parses the template into a DOM and writes the scene
 * size, clip duration, animation keyframes and two effect params into the first track and its
 * first effect. It then writes the document to crop.xml in the storyboard XML directory.
 * readOutputFile reads that file back and, in release builds, deletes it, so every call overwrites
 * the same file.
 */
package com.garrilia.story.vieka.util

import android.content.Context
import android.util.Log
import story.presenter.BuildConfig
import story.presenter.getStoryboardXmlDirectory
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.InputStreamReader
import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.transform.dom.DOMSource
import javax.xml.transform.stream.StreamResult
import javax.xml.transform.TransformerFactory
import org.w3c.dom.Element
import org.w3c.dom.NodeList

class CropXmlParser(val context: Context, private val xmlPath: String) {
    companion object {
        private val DEBUG = BuildConfig.DEBUG
    }

    /**
     * Set once in init and never changed; updateCropXml writes here and readOutputFile reads and
     * may delete the same path.
     */
    private var outputPath: String

   init {
        val templateRootPath = getStoryboardXmlDirectory()
        if (DEBUG)  Log.d("story_xmlParser", "templateRootPath:" + templateRootPath)
        outputPath = templateRootPath + "/crop.xml"
   }

    /**
     * Returns the filled document as one string, or an empty string if writing or reading the
     * output fails. Parsing and the element lookups run outside the try, so a missing asset,
     * track, effect or param throws to the caller instead of giving an empty string.
     */
    fun updateCropXml(boardValue: StoryBoardValue): String {
        val factory = DocumentBuilderFactory.newInstance()
        val builder = factory.newDocumentBuilder()
        // The template is opened, read to the end and closed by each call.
        val document = context.assets.open(xmlPath).use { builder.parse(it) }
        // 1 set sceneWidth and sceneHeight
        val root = document.documentElement
        root.setAttribute("sceneWidth",boardValue.sceneWidth)
        root.setAttribute("sceneHeight",boardValue.sceneHeight)
        // 2 set clipDuration
        val trackList = root.getElementsByTagName("track")
        if (DEBUG)  Log.d("story_xmlParser", "trackList.length:" + trackList.length)
        // getElementsByTagName searches all descendants, so this is the first track in document
        // order, and only that one is changed.
        val track = trackList.item(0) as Element
        track.setAttribute("clipDuration",boardValue.clipDuration)
        // 3 set animation
        val effectNotList = track.getElementsByTagName("effect")
        if (DEBUG)  Log.d("story_xmlParser", "effectNotList.length:" + effectNotList.length)
        val effect = effectNotList.item(0) as Element
        val effectNodeName = effect.getAttribute("name")
        if (DEBUG)  Log.d("story_xmlParser", "animation name:$effectNodeName")
        val animationNodeList = effect.getElementsByTagName("animation")
        if (DEBUG)  Log.d("story_xmlParser", "animationNodeList.length:" + animationNodeList.length)
        val animationLen = animationNodeList.length
        if (animationLen > 0 ) {
            // Each animation is matched by its paramName, and only that animation's own keys are
            // passed on. Animations with any other paramName keep their template values.
            for (i in 0 until animationLen) {
                val animation = animationNodeList.item(i) as Element
                val name = animation.getAttribute("paramName")
                val keyNodeList = animation.getElementsByTagName("key")
                when (name) {
                    "transX" -> {
                        setKeyFrames(keyNodeList,boardValue.transformValueTransX)
                    }
                    "transY" -> {
                        setKeyFrames(keyNodeList,boardValue.transformValueTransY)
                    }
                    "scaleX" -> {
                        setKeyFrames(keyNodeList,boardValue.transformValueScaleX)
                    }
                    "scaleY" -> {
                        setKeyFrames(keyNodeList,boardValue.transformValueScaleY)
                    }
                    "rotationZ" -> {
                        setKeyFrames(keyNodeList,boardValue.transformValueRotation)
                    }
                    "opacity" -> {
                        setKeyFrames(keyNodeList,boardValue.transformValueOpacity)
                    }
                }
            }
        }
        if (DEBUG)  Log.d("story_xmlParser", "root tagName:" + root.tagName)
        if (DEBUG)  Log.d("story_xmlParser", "root sceneWidth:" + root.getAttribute("sceneWidth"))
        if (DEBUG)  Log.d("story_xmlParser", "root sceneHeight:" + root.getAttribute("sceneHeight"))
        // 4  set canonical
        val paramNodeList = effect.getElementsByTagName("param")
        // Params are taken by position, not by name: the first param found under the effect gets
        // canonicalX and the second gets canonicalY, so the template must keep that order.
        val canonicalX = paramNodeList.item(0) as Element
        canonicalX.setAttribute("value", boardValue.canonicalX.toString())
        val canonicalY = paramNodeList.item(1) as Element
        canonicalY.setAttribute("value", boardValue.canonicalY.toString())

        val transformerFactory = TransformerFactory.newInstance()
        // A transformer with no stylesheet copies the DOM unchanged into the output file.
        val transformer = transformerFactory.newTransformer()
        val source = DOMSource(document)
        if (DEBUG)  Log.d("story_xmlParser", " source.toString():$source")
        if (DEBUG)  Log.d("story_xmlParser", " dom.toString():$document")

        // Only the file write and the read-back are guarded here.
        try {
            val result = StreamResult(File(outputPath))
            transformer.transform(source, result)
            return readOutputFile()
        } catch (e: Exception) {
            return ""
        }
    }

    /**
     * Keys are filled by their index. Key i gets time_i and value_i for i from 0 to 3, and keys
     * past the fourth keep their template values. For example, with three keys, time0 to time2 and
     * value0 to value2 are written, and time3 and value3 go unused.
     */
    private fun setKeyFrames(keyNodeList:NodeList,KeyFrame:KeyFrame) {
        if (DEBUG)  Log.d("story_xmlParser", "keyNodeList.length:" + keyNodeList.length)
        val keyLen = keyNodeList.length
        if (keyLen > 0 ) {
            for (i in 0 until keyLen) {
                val scaleXKey = keyNodeList.item(i) as Element
                if (DEBUG)  Log.d("story_xmlParser", "scaleXKey.getAttribute(time):" + scaleXKey.getAttribute("time"))
                if (DEBUG)  Log.d("story_xmlParser", "scaleXKey.getAttribute(value):" + scaleXKey.getAttribute("value"))
                when (i) {
                    0 -> {
                        scaleXKey.setAttribute("time",KeyFrame.time0)
                        scaleXKey.setAttribute("value",KeyFrame.value0)
                    }
                    1 -> {
                        scaleXKey.setAttribute("time",KeyFrame.time1)
                        scaleXKey.setAttribute("value",KeyFrame.value1)
                    }
                    2 -> {
                        scaleXKey.setAttribute("time",KeyFrame.time2)
                        scaleXKey.setAttribute("value",KeyFrame.value2)
                    }
                    3 -> {
                        scaleXKey.setAttribute("time",KeyFrame.time3)
                        scaleXKey.setAttribute("value",KeyFrame.value3)
                    }
                }
            }
        }
    }

    private fun readOutputFile(): String {
        var result = ""
        val file = File(outputPath)
        val fileInputStream = FileInputStream(file)
        // InputStreamReader without a charset decodes with the platform default charset.
        val bufferedReader = BufferedReader(InputStreamReader(fileInputStream))
        var line: String?

        line = bufferedReader.readLine()
        var sb = StringBuilder()
        // Lines are joined without separators, so the result is the whole document on one line.
        while (line != null) {
            sb.append(line)
            line = bufferedReader.readLine()
        }

        // keep the generated file only in debug builds
        if (!DEBUG && file.exists()) {
            // For a plain file, deleteRecursively removes only that file.
            file.deleteRecursively()
        }
        try {
            // Closing the FileInputStream releases the file; any error while closing is ignored.
            fileInputStream.close()
        } catch (e: Exception) {
        }
        result = sb.toString()
        return result
    }
}
