/*
 * Renders one laid-out text block onto a canvas at a given progress value, playing an optional
 * entrance and exit transform animation. drawAtTime wraps the work in a canvas save/restore pair,
 * then drawByTimeRange decides which animation, if any, is live at that progress. It routes either
 * to drawAnimated or to a static draw before, between or after the animations. drawAnimated splits
 * the text into units (the whole block, lines, words or characters) and gives each unit a
 * staggered start time. Each unit is then drawn at rest, skipped, or drawn through applyTransform,
 * which turns the eased progress into rotation, scale and translation about the unit's centre;
 * word and character positions are computed by hand from line offsets and font metrics.
 */
package story.presenter

import android.graphics.Canvas
import android.graphics.Paint
import android.text.Layout
import android.text.TextUtils
import android.util.Log
import com.garrilia.story.bean.CornerRadius
import com.garrilia.story.bean.TextAnimation
import story.presenter.TextAnimationKt.getDuration
import story.presenter.TextAnimationKt.getEndTime
import story.presenter.TextAnimationKt.getProgress
import story.presenter.TextAnimationKt.getStartTime
import story.presenter.TextAnimationKt.getTimeTransition
import story.presenter.TextAnimationKt.isActiveAt
import story.presenter.TextAnimationKt.isFromEndMode
import story.presenter.TextAnimationKt.isShowMode
import story.presenter.TextAnimationKt.rotationAt
import story.presenter.TextAnimationKt.scaleXAt
import story.presenter.TextAnimationKt.scaleYAt
import story.presenter.TextAnimationKt.translationXAt
import story.presenter.TextAnimationKt.translationYAt

/**
 * Extends TextLayoutInfo with an optional in and out animation; the shared constructor values go
 * to the superclass, while index, scale, cornerRadius and both animations are also kept as private
 * properties here.
 */
class AnimatedTextLayout(
    uid: String,
    layout: Layout,
    offsetX: Float,
    offsetY: Float,
    width: Float,
    private val index: Int,
    scaleX: Float,
    scaleY: Float,
    rotation: Float,
    private val scale: Float,
    visible: Boolean,
    private val cornerRadius: CornerRadius?,
    private val inAnimation: TextAnimation?,
    private val outAnimation: TextAnimation?,
) : TextLayoutInfo(
    uid,
    layout,
    offsetX,
    offsetY,
    width,
    index,
    scaleX,
    scaleY,
    rotation,
    scale,
    visible
) {
    companion object {
        /**
         * Gates the Log.d calls that print each word as the word-level scans reach it.
         */
        private val DEBUG = AppConfig.DEBUG
    }

    /**
     * True when either animation runs at character level; resting phases then draw character by
     * character through drawCharacters, which uses the same band height and baseline formula as
     * the animated drawCharacter path.
     */
    private fun isCharacterAnimation(): Boolean {
        return "character" == outAnimation?.transformAnimation?.animationLevel ||
                "character" == inAnimation?.transformAnimation?.animationLevel
    }

    /**
     * progress is compared directly with the animations' start and end times below, so it must be
     * on the same time scale as their time ranges.
     */
    override fun drawAtTime(
        progress: Float, canvas: Canvas
    ) {
        // 执行基础变换并绘制
        drawTransformed(progress, canvas)
    }

    /**
     * 绘制应用了基础变换的文字
     * @param progress 当前处理进度
     * @param canvas 画布
     */
    private fun drawTransformed(
        progress: Float, canvas: Canvas
    ) {
        // Saving here and restoring at the end keeps this block's translation, rotation and any
        // animation transforms from carrying over to whatever the caller draws next on the same
        // canvas.
        canvas.save()
        // 应用平移和旋转变换
        canvas.translate(scaleX - layout.width / 2f, scaleY - layout.height / 2f)
        canvas.rotate(width, layout.width / 2f, layout.height / 2f)
        // 根据当前效果状态决定如何绘制
        drawByTimeRange(progress, canvas)

        canvas.restore()
    }

    /**
     * 根据当前时间进度决定绘制内容
     */
    private
    /**
     * Chooses what to draw from where progress falls relative to the two animations; when progress
     * is before an in animation or past an out animation and isActiveAt does not report it active,
     * no branch draws anything, so the text is hidden outside its window.
     */
    fun drawByTimeRange(progress: Float, canvas: Canvas) {
        val layout = this.layout
        val text = layout.getText()
        // Returning on empty text also guarantees that drawAnimated, which receives this same
        // text, divides by a length of at least 1.
        if (text.toString().isEmpty()) {
            return
        }
        var tempInAnimation = inAnimation
        var tempOutAnimation = outAnimation
        // With neither animation the whole block goes through Layout.draw with no per-unit
        // handling.
        if (tempInAnimation == null && tempOutAnimation == null) {
            layout.draw(canvas)
            return
        }
        if (tempInAnimation != null && tempOutAnimation != null) {
            // If the out animation's time range starts before the in animation's range ends, the
            // out animation is dropped for this frame. Example: in range [0, 500] and out starting
            // at 400 gives 400 < 500, so only in is used and, once it finishes, the in-only branch
            // keeps the text drawn.
            if (tempOutAnimation.transformAnimation.timeRange[0].toFloat() < tempInAnimation.transformAnimation.timeRange[1]
                    .toFloat()) {
                tempOutAnimation = null
            }
        }
        if (tempInAnimation != null && tempOutAnimation != null) {
            if (isActiveAt(tempInAnimation, progress)) {
                drawAnimated(layout, canvas, progress, text, tempInAnimation)
            } else if (isActiveAt(tempOutAnimation, progress)) {
                drawAnimated(layout, canvas, progress, text, tempOutAnimation)
            } else {
                val endTimeIn = getEndTime(tempInAnimation)
                val startTimeOut = getStartTime(tempOutAnimation)
                // Between the two animations the text rests fully visible; the strict comparisons
                // leave the exact end and start instants to isActiveAt.
                if (progress > endTimeIn && progress < startTimeOut) {
                    drawWithOptionalSplit(layout, canvas, isCharacterAnimation())
                }
            }

        } else if (tempInAnimation != null) {
            if (isActiveAt(tempInAnimation, progress)) {
                drawAnimated(layout, canvas, progress, text, tempInAnimation)
            } else {
                val endTimeIn = getEndTime(tempInAnimation)
                // With only an entrance, the text stays drawn at rest for all progress after it
                // ends.
                if (progress > endTimeIn) {
                    drawWithOptionalSplit(layout, canvas, isCharacterAnimation())

                }
            }

        } else if (tempOutAnimation != null) {
            if (isActiveAt(tempOutAnimation, progress)) {
                drawAnimated(layout, canvas, progress, text, tempOutAnimation)
            } else {
                val startTimeOut = getStartTime(tempOutAnimation)
                // With only an exit, the text rests visible until the exit starts; after it ends
                // nothing is drawn.
                if (progress < startTimeOut) {
                    drawWithOptionalSplit(layout, canvas, isCharacterAnimation())
                }
            }
        } else {
            drawWithOptionalSplit(layout, canvas, isCharacterAnimation())
        }
    }

    /**
     * 根据动画级别绘制动画内容
     * 支持四种级别：all（全部）、line（逐行）、word（逐词）、character（逐字）
     *
     * @param layout 文字布局
     * @param canvas 画布
     * @param progress 当前处理进度
     * @param sequence 文字内容
     * @param animation 当前动画
     */
    private fun drawAnimated(
        layout: Layout,
        canvas: Canvas,
        progress: Float,
        sequence: CharSequence,
        animation: TextAnimation
    ) {
        // 只处理变换动画
        if ("transform" != animation.animationType) {
            // Non-transform animation types get a single static draw of the whole layout with no
            // staggering.
            layout.draw(canvas)
            return
        }

        // 获取动画级别
        val level = animation.transformAnimation.animationLevel
        if (TextUtils.isEmpty(level)) {
            layout.draw(canvas)
            return
        }

        // 计算文字垂直居中偏移
        val fm = layout.paint.fontMetrics
        // Baseline offset from the middle of a line band; ascent is negative, so ascent -40 and
        // descent 10 give (10 + 40) / 2 - 10 = 15, putting the baseline 15 px below the band's
        // midpoint so the ascent-to-descent span is centred.
        val startYPosition = (fm.descent - fm.ascent) / 2 - fm.descent


        val text = sequence.toString()
        val textLength = text.length
        // Per-unit animation length: the configured elementAnimationDuration when it is shorter
        // than the animation's total duration, otherwise 90% of the total so time is left for
        // staggering. Example: total 1000 with element 1200 gives 900.
        var duration =
            if (animation.transformAnimation.elementAnimationDuration < getDuration(animation)) {
                animation.transformAnimation.elementAnimationDuration
            } else {
                getDuration(animation) * 0.9f
            }
        // 计算单元素间隔时间
        val durations = (getDuration(animation) - duration) / textLength
        // The step is capped by maxElementAnimationInterval; the whole-block level receives the
        // unit length instead, while line, word and character levels use this step as the stagger
        // between units, and "character" is routed to drawByWord.
        val elementInterval = durations.coerceAtMost(animation.transformAnimation.maxElementAnimationInterval)

        // 根据不同的动画级别调用对应的绘制方法
        when (level) {
            "all" -> drawAll(
                layout, canvas, progress, animation, duration
            )

            "line" -> drawByLine(
                layout, canvas, progress, animation, elementInterval
            )

            "word" -> drawWordsByMode(
                layout, canvas, startYPosition, progress, animation, text, elementInterval
            )

            "character" -> drawByWord(
                layout, canvas, startYPosition, progress, animation, text, elementInterval
            )
            // 如果级别不存在，默认显示全部文字
            else -> layout.draw(canvas)
        }
    }

    /**
     * 处理ALL级别 - 整句文字作为一个单元执行动画
     */
    private fun drawAll(
        layout: Layout, canvas: Canvas, progress: Float, animation: TextAnimation, duration: Float
    ) {

        // Example: start 200 and duration 900 mean that from progress 1100 on, show mode draws the
        // text at full alpha and hide mode leaves it out, so the block ends either visible or
        // gone.
        val startTime = getStartTime(animation)
        // 检查动画是否已完成
        if (progress >= duration + startTime) {
            // 动画完成
            if (isShowMode(animation)) {
                //显示模式
                layout.paint.setAlpha(255)
                layout.draw(canvas)
            }
            // 隐藏模式不绘制
        } else {
            // 计算中心点
            val x = layout.width / 2f
            // The pivot is the centre of the whole layout, so the block rotates and scales about
            // its middle.
            val y = layout.height / 2f

            // 保存当前状态
            canvas.save()
            // 获取动画属性
            val p = layout.paint
            // The transform is applied to the canvas before Layout.draw and undone by the
            // following restore.
            applyTransform(p, canvas, progress, animation, startTime, x, y)
            //执行绘制
            layout.draw(canvas)
            // 恢复状态
            canvas.restore()
        }
    }

    /**
     * 处理LINE级别 - 逐行执行动画
     */
    private fun drawByLine(
        layout: Layout, canvas: Canvas, progress: Float, animation: TextAnimation, charInterval: Float
    ) {
        val lineCount = layout.getLineCount()

        if (lineCount > 0) {
            for (i in 0 until lineCount) {
                val index = if (isFromEndMode(animation)) {
                    lineCount - 1 - i
                } else {
                    i
                }
                val waitTime = charInterval * index + getStartTime(animation)
                // Each line runs for the raw elementAnimationDuration, not the 90% fallback
                // computed in drawAnimated.
                val lastTime = waitTime + animation.transformAnimation.elementAnimationDuration

                if (progress < waitTime) { //还没到单条文字动画
                    // Before its turn a line is drawn at rest only in hide mode, as it is still
                    // showing until its exit begins; in show mode it stays hidden until it
                    // animates in.
                    if (!isShowMode(animation)) {
                        layout.paint.setAlpha(255)
                        canvas.save()
                        // Layout.draw renders the whole block, so clipping to line i's top and
                        // bottom keeps only that line from this pass; each line costs one full
                        // layout draw.
                        canvas.clipRect(
                            0,
                            layout.getLineTop(i),
                            layout.width,
                            layout.getLineBottom(i)
                        ) //裁剪，只显示某一行文字
                        layout.draw(canvas)
                        canvas.restore()
                    }
                } else if (progress >= lastTime) { // 动画已经完成
                    if (isShowMode(animation)) {
                        layout.paint.setAlpha(255)
                        canvas.save()
                        canvas.clipRect(
                            0,
                            layout.getLineTop(i),
                            layout.width,
                            layout.getLineBottom(i)
                        )
                        layout.draw(canvas)
                        canvas.restore()
                    }
                    //隐藏模式不进行绘制
                } else {
                    val x = layout.width / 2f
                    // Pivot at the horizontal centre of the layout and the vertical centre of line
                    // i.
                    val y = (layout.getLineBottom(i) + layout.getLineTop(i)) / 2f

                    canvas.save()
                    val p = layout.paint

                    applyTransform(p, canvas, progress, animation, waitTime, x, y)
                    // The clip is set after applyTransform, so it is expressed in transformed
                    // coordinates and moves, scales and rotates together with the line.
                    canvas.clipRect(
                        0,
                        layout.getLineTop(i),
                        layout.width,
                        layout.getLineBottom(i)
                    )
                    layout.draw(canvas)
                    canvas.restore()
                }
            }
        }
    }

    /**
     * 处理CHARACTER级别 - 逐字执行动画
     */
    private fun drawByWord(
        layout: Layout,
        canvas: Canvas,
        startYPosition: Float,
        progress: Float,
        animation: TextAnimation,
        text: String,
        charInterval: Float
    ) {

        val lineCount = layout.getLineCount()
        // Each line is treated as an equal band of layout.height / lineCount pixels, using integer
        // division; drawCharacter derives baselines from this band height.
        val top = layout.height / lineCount
        //逐个处理每个字符
        for (i in 0 until text.length) {
            // In from-end mode the last character gets index 0 and starts first, but the offset
            // passed on is still i, so only timing is reversed.
            val index = if (isFromEndMode(animation)) {
                text.length - 1 - i
            } else {
                i
            }
            val waitTime = charInterval * index + getStartTime(animation)
            val value = text[i].toString()
            drawCharacter(
                layout, canvas, startYPosition, progress, animation, value, i, top, waitTime
            )
        }
    }

    /**
     * 绘制单个字符的动画
     */
    private fun drawCharacter(
        layout: Layout,
        canvas: Canvas,
        startYPosition: Float,
        progress: Float,
        animation: TextAnimation,
        word: String,
        index: Int,
        height: Int,
        waitTime: Float
    ) {

        val lineForOffset = layout.getLineForOffset(index)
        val x = layout.getPrimaryHorizontal(index)
        val endX = x + layout.paint.measureText(word)
        val y = height * lineForOffset + height / 2f + startYPosition
        val lastTime = waitTime + animation.transformAnimation.elementAnimationDuration
        // Same before/after rule as lines: hide mode shows the character until its turn, show mode
        // shows it only once its animation has finished.
        if (progress < waitTime) {
            if (!isShowMode(animation)) {
                // 隐藏动画 && 还没到动画执行时间
                layout.paint.setAlpha(255)
                canvas.drawText(word, x, y, layout.paint)
            }
        } else if (progress >= lastTime) {
            // 动画已经完成
            if (isShowMode(animation)) {
                layout.paint.setAlpha(255)
                canvas.drawText(word, x, y, layout.paint)
            }
            // 隐藏模式不绘制
        } else {
            // Pivot at the character's horizontal centre and at its baseline y, so rotation and
            // scale happen about the baseline point rather than the glyph's visual middle.
            val w = (x + endX) / 2
            val h = y
            canvas.save()
            val p = layout.paint

            applyTransform(p, canvas, progress, animation, waitTime, w, h)
            canvas.drawText(word, x, y, layout.paint)
            canvas.restore()
        }
    }

    /**
     * 应用动画变换到画布
     * 计算并应用缩放、旋转和平移变换
     *
     * @param p 文字画笔
     * @param canvas 画布
     * @param progress 当前处理进度
     * @param animation 当前动画
     * @param startTime 文字开始时间
     * @param x 变换中心X坐标
     * @param y 变换中心Y坐标
     */
    private fun applyTransform(
        p: Paint,
        canvas: Canvas,
        progress: Float,
        animation: TextAnimation,
        startTime: Float,
        x: Float,
        y: Float
    ) {

        // Local progress of this unit from its own start time, passed through the animation's
        // easing curve; all five properties are sampled at the same eased value so they move in
        // step.
        val elementProgress = getProgress(animation, progress, startTime)
        val transition = getTimeTransition(animation)
        val easedProgress = transition.ease(elementProgress)

        // 计算变换后的缩放比例
        val scaleX = scaleXAt(animation, easedProgress)
        val scaleY = scaleYAt(animation, easedProgress)
        // 计算变换后的旋转角度
        val rotate = rotationAt(animation, easedProgress)
        // 计算变换后的平移距离
        val translateX = translationXAt(animation, easedProgress)
        val translateY = translationYAt(animation, easedProgress)

        // 依次应用旋转、缩放和平移变换
        canvas.rotate(rotate, x, y)
        canvas.scale(scaleX, scaleY, x, y)
        canvas.translate(translateX, translateY)
    }

    /**
     * 带可选逐字符分离渲染的绘制
     */
    private
    fun drawWithOptionalSplit(layout: Layout, canvas: Canvas, splitByCharacter: Boolean) {
        // 设置完全不透明
        layout.paint.alpha = 255
        if (splitByCharacter) {
            drawCharacters(layout, canvas)
        } else {
            layout.draw(canvas)
        }
    }

    /**
     * 逐字符绘制文字
     */
    private fun drawCharacters(
        layout: Layout, canvas: Canvas
    ) {

        // Resting counterpart of drawCharacter: same band height and baseline formula, full alpha,
        // no transform.
        val lineCount = layout.lineCount
        val top = layout.height / lineCount
        // 计算文字垂直居中偏移
        val fm = layout.paint.fontMetrics
        val text = layout.text
        val startYPosition = (fm.descent - fm.ascent) / 2 - fm.descent

        // 逐个处理每个字符
        for (i in text.indices) {
            val lineForOffset = layout.getLineForOffset(i)
            // 获取字符位置
            val x = layout.getPrimaryHorizontal(i)
            val y = top * lineForOffset + top / 2f + startYPosition
            val charAt = text[i].toString()

            canvas.save()
            canvas.drawText(charAt, x, y, layout.paint)
            canvas.restore()
        }
    }

    /**
     * 逐词绘制文字处理器（根据动画模式选择具体实现）
     * @param layout 文字布局
     * @param canvas 画布
     * @param startYPosition 垂直偏移量
     * @param progress 当前处理进度
     * @param animation 动画对象
     * @param text 文字内容
     * @param charInterval 字符间隔时间
     */
    private
    fun drawWordsByMode(
        layout: Layout,
        canvas: Canvas,
        startYPosition: Float,
        progress: Float,
        animation: TextAnimation,
        text: String,
        charInterval: Float
    ) {
        // Both directions hand each word to drawWordFromEnd; only the scan order and the word
        // numbering differ.
        if (isFromEndMode(animation)) {
            drawWordsFromEnd(
                layout, canvas, startYPosition, progress, animation, text, charInterval
            )
        } else {
            drawWordsFromStart(
                layout, canvas, startYPosition, progress, animation, text, charInterval
            )
        }
    }

    /**
     * 从尾向首逐词绘制文字
     * @param layout 文字布局
     * @param canvas 画布
     * @param startYPosition 垂直偏移量
     * @param progress 当前处理进度
     * @param animation 动画对象
     * @param text 文字内容
     * @param charInterval 字符间隔时间
     */
    private
    fun drawWordsFromEnd(
        layout: Layout,
        canvas: Canvas,
        startYPosition: Float,
        progress: Float,
        animation: TextAnimation,
        text: String,
        charInterval: Float
    ) {

        val lineCount = layout.getLineCount()
        val top = layout.height / lineCount
        // flag is true while the scan sits between words, j holds one past the current word's last
        // character, and spaceCount numbers words from the end of the text.
        var flag = true
        var j = 0
        var spaceCount = 0
        var i = text.length - 1
        // Example "ab cd": 'd' sets j = 5, the space at 2 closes "cd" as word 1 at the animation
        // start, then 'a' at offset 0 closes "ab" as word 2, one interval later.
        while (i >= 0) {
            val limit = i - 1
            val currentChar = text.get(i)
            // 判断当前字符是否为分隔符（换行/回车/空格）
            if (currentChar == '\n' || currentChar == '\r' || Character.isSpaceChar(
                    currentChar
                )
            ) {
                if (flag) {
                    i = limit
                    continue
                }
                // Step back onto the word's first character so substring(i, j) excludes the
                // separator; limit was taken before this, so the scan still resumes left of the
                // separator.
                i++
                spaceCount++
                flag = true
            } else {
                if (flag) {
                    j = i + 1
                    flag = false
                }
                // 未到达文本首部时继续查找单词开头
                if (i != 0) {
                    i = limit
                    continue
                }
                // 文本首部的单词同样计数
                spaceCount++
            }
            // 构建子字符串（根据边界条件）
            val executing: String = text.substring(i, j)
            if (DEBUG) {
                Log.d("TextAnimation", "playWordFromEnd:$executing:")
            }
            // 计算等待时间（序号 = spaceCount）
            val waitTime = charInterval * (spaceCount - 1) + getStartTime(animation)
            // 调用单词绘制方法
            drawWordFromEnd(layout,
                canvas,
                startYPosition,
                progress,
                animation,
                waitTime,
                top,
                i,
                spaceCount,
                executing
            )
            i = limit
        }
    }

    private
    /**
     * Draws one word for both scan directions; index is the word's first character offset, from
     * which x, the line and the baseline are derived, and startTime is this word's own start.
     */
    fun drawWordFromEnd(
        layout: Layout,
        canvas: Canvas,
        startYPosition: Float,
        progress: Float,
        animation: TextAnimation,
        startTime: Float,
        height: Int,
        index: Int,
        row: Int,
        executing: String
    ) {

        val lineForOffset = layout.getLineForOffset(index)
        val x = layout.getPrimaryHorizontal(index)
        //边界右推算
        val end = x + layout.paint.measureText(executing)
        // Baseline inside the word's equal-height band, using the same formula as drawCharacter.
        val y = height * lineForOffset + height / 2f + startYPosition
        // 计算单词结束时间
        val endTime = startTime + animation.transformAnimation.elementAnimationDuration

        if (progress < startTime) {
            if (!isShowMode(animation)) {
                // 隐藏动画 && 还没到动画执行时间
                layout.paint.setAlpha(255)
                canvas.drawText(executing, x, y, layout.paint)
            }
        } else if (progress >= endTime) {
            if (isShowMode(animation)) {
                // 显示动画 && 动画已经完成
                layout.paint.setAlpha(255)
                canvas.drawText(executing, x, y, layout.paint)
            }
        } else {
            // 计算单词在行内的纵向中心点
            val top = layout.getLineTop(lineForOffset)
            val bottom = layout.getLineBottom(lineForOffset)
            val h =
                (top + bottom) / 2f         // 中心坐标 = 行顶部 + (行高度/2)

            // 保存画布状态
            canvas.save()
            // 获取文字画笔
            val p: Paint = layout.paint
            applyTransform(p, canvas, progress, animation, startTime, (x + end) / 2, h)
            // 裁剪到单词所在区域
            canvas.clipRect(x, height.toFloat() * lineForOffset, end, height.toFloat() * (lineForOffset + 1))
            canvas.drawText(executing, x, y, layout.paint) // 最终绘制
            canvas.restore()
        }
    }


    /**
     * 从首到尾逐词绘制文字
     *
     * @param layout 文字布局
     * @param canvas 画布
     * @param startYPosition 垂直偏移量
     * @param progress 当前处理进度
     * @param animation 动画对象
     * @param text 文字内容
     * @param charInterval 字符间隔时间
     */
    private fun drawWordsFromStart(
        layout: Layout,
        canvas: Canvas,
        startYPosition: Float,
        progress: Float,
        animation: TextAnimation,
        text: String,
        charInterval: Float
    ) {

        val lineCount = layout.getLineCount()
        val top = layout.height / lineCount
        // Left-to-right scan: j marks where the current word starts, and spaceCount numbers words
        // from the start of the text.
        var spaceCount = 0  // 空格计数器
        var flag = true   // 单词开始标记
        var j = 0         // 单词起始位置
        var i = 0         // 当前处理位置

        // Example "ab cd": the space at 2 closes "ab" as word 1 at the animation start; 'd', the
        // last character, closes "cd" as word 2, one interval later.
        while (i < text.length) {
            val next = i + 1
            val currentChar = text[i]
            // 判断是否为分隔符（换行/回车/空格）
            when {
                currentChar == '\n' || currentChar == '\r' || Character.isSpaceChar(currentChar) -> {
                    if (flag) {     // 忽略连续的分隔符
                        i = next
                        continue
                    }
                    // A separator that ends a word leaves i on the separator, so substring(j, i)
                    // below is exactly the word.
                    spaceCount++        // 增加空格计数
                    flag = true        // 重置单词开始标记
                }

                else -> {
                    if (flag) {        // 首次遇到单词字符
                        j = i
                        flag = false
                    }
                    // 未到达文本末尾时继续查找单词结尾
                    if (i != text.length - 1) {
                        i = next
                        continue
                    }
                    // On the last character i moves to text.length so the substring includes it;
                    // the trailing i = next also equals text.length, which ends the loop.
                    i = next           // 确保包含最后一个单词
                    spaceCount++       // 文本末尾的单词同样计数
                }
            }

            // 提取当前单词
            val executing = text.substring(j, i)
            if (DEBUG) { // 调试日志
                Log.d("TextAnimation", "playWordFromStart:$executing:")
            }

            // 计算单词显示时间（空格计数 - 1 + 起始时间）
            val showTime = charInterval * (spaceCount - 1) + getStartTime(animation)
            // 绘制单词（调用绘制方法）
            drawWordFromEnd(
                layout,
                canvas,
                startYPosition,
                progress,
                animation,
                showTime,
                top,
                j,              // 字符索引
                spaceCount,     // 当前空格计数
                executing       // 要绘制的文字
            )
            i = next
        }
    }
}
