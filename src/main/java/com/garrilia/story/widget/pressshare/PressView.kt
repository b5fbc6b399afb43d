/*
 * Full-size overlay that dims the screen, clears a rounded hole over one target view, and fans
 * three share choices out on an arc from the point where the finger went down, so the user can
 * slide to one and lift to pick it. The host forwards touches to handleTouch: ACTION_DOWN fixes
 * the center and runs layoutItems, ACTION_MOVE runs updateSelection to grow and select the nearest
 * item, and ACTION_UP or ACTION_CANCEL reports the selected item and then onSelectCancel. show()
 * sets the active flag that moves, releases and drawing depend on, and starts a short coroutine
 * that grows the items from 10% to full size. setHighTargetView supplies both the cut-out
 * rectangle and the screen offset added to every touch coordinate, so touches and the hole share
 * one origin.
 */
package com.garrilia.story.widget.pressshare

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import cn.prime.story.android.R
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt
import story.presenter.AppContext
import story.presenter.ScreenUtil

class PressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Invoked on ACTION_UP or ACTION_CANCEL with the type of the item selected at that moment;
     * skipped when nothing is selected.
     */
    var onSelectIconLayerCallBack: ((ShareTarget) -> Unit)? = null
    /**
     * Invoked on every release or cancel that passes the active check, after
     * onSelectIconLayerCallBack, whether or not an item was picked.
     */
    var onSelectCancel: (() -> Unit)? = null

    /**
     * Set by show() and cleared on release; while false, onDraw draws nothing and handleTouch
     * ignores everything except ACTION_DOWN.
     */
    private var active = false
    /**
     * Screen position of the target view; its x and y are added to each touch coordinate, or 0 is
     * added when unset.
     */
    private var highTargetLocation: IntArray? = null
    /**
     * Bounds of the target view captured once in setHighTargetView; onDraw clears this area out of
     * the dim fill.
     */
    private var highTargetRect: RectF? = null
    /**
     * Smallest top edge the cut-out may have; a target reaching higher is clipped to this value.
     */
    private var topHeightOffset = 0

    /**
     * Label for the selected item, created lazily through textView and detached again by
     * resetSelection.
     */
    private var labelView: TextView? = null

    /**
     * 位标记：1 上，2 下，4 左，8 右，角落为两者之和
     */
    private var layoutMode = 0
    private val bgColor by lazy { Color.parseColor("#CC000000") }
    /**
     * Translucent white used for the circle drawn under the finger.
     */
    private val downloadColor by lazy { Color.parseColor("#7AFFFFFF") }
    /**
     * Used to erase the cut-out from the offscreen layer in onDraw.
     */
    private val clearMode by lazy { PorterDuffXfermode(PorterDuff.Mode.CLEAR) }
    /**
     * Id of the finger being tracked; INVALID_POINTER_ID between gestures, which also hides the
     * items in onDraw.
     */
    private var activePointerId = MotionEvent.INVALID_POINTER_ID

    /**
     * Latest finger position in the shifted coordinate space; -1 until the first ACTION_DOWN.
     */
    private var touchX = -1f
    private var touchY = -1f

    /**
     * Fixed at the ACTION_DOWN point; the arc, the center circle and the grow animation are all
     * anchored here.
     */
    private var centerX = -1f
    private var centerY = -1f

    /**
     * Array position sets the place on the arc: indices 0 and 2 take the ends, index 1 the middle.
     */
    private val items: Array<PressItem?> = arrayOfNulls(3)

    private val cornerRadius = AppContext.context.resources
        .getDimensionPixelSize(cn.prime.story.android.R.dimen.aen)
        .toFloat()
    /**
     * Space kept free at the bottom: the cut-out never extends below height minus this value.
     */
    private val bottomInset = AppContext.context.resources
        .getDimensionPixelSize(cn.prime.story.android.R.dimen.a6r)
        .toFloat()

    /**
     * Margin unit: added to orbitRadius for the edge threshold, and doubled for label side margins
     * and the minimum label top.
     */
    private val gap = ScreenUtil.dpToPx(12f)

    private val itemSize = ScreenUtil.dpToPx(52f)
    private val centerSize = ScreenUtil.dpToPx(46f)
    private val innerOffset = ScreenUtil.dpToPx(37f)

    /**
     * Distance from the center to an item's outer edge: 46/2 + 37 + 52 = 112 dp, converted to
     * pixels.
     */
    private val orbitRadius = centerSize / 2f + innerOffset + itemSize
    /**
     * Both work out to 112 - 52/2 = 86 dp: items sit on a circle of this radius, and a finger
     * nearer than this to an item center starts growing it.
     */
    private val triggerRadius = orbitRadius - itemSize / 2f
    private val arcRadius = orbitRadius - itemSize / 2f
    private val angleStep = 45f

    private val iconLayoutParams = LayoutParams(
        LayoutParams.WRAP_CONTENT,
        LayoutParams.WRAP_CONTENT
    )

    /**
     * Held as Lazy objects so paint and bgPaint below are built on first use.
     */
    private val paintLazy = lazy {
        Paint().apply {
            style = Paint.Style.FILL
            isAntiAlias = true
            color = downloadColor
        }
    }

    private val bgPaintLazy = lazy {
        Paint().apply {
            style = Paint.Style.FILL
            isAntiAlias = true
            color = bgColor
        }
    }
    private val paint by paintLazy
    private val bgPaint by bgPaintLazy

    /**
     * Bit values are right 8, left 4, bottom 2, top 1; corners are their ORs, e.g. bottom-left 4
     * or 2 = 6, top-right 8 or 1 = 9.
     */
    private val edgeRight = 0b100 shl 1

    private val edgeLeft = 0b010 shl 1

    private val edgeBottom = 0b001 shl 1

    private val edgeTop = 0b001

    private val cornerBottomLeft = edgeLeft or edgeBottom

    private val cornerTopLeft = edgeLeft or edgeTop

    private val cornerBottomRight = edgeRight or edgeBottom

    private val cornerTopRight = edgeRight or edgeTop

    /**
     * Largest scale an item reaches with the finger on its center; also widens the distance within
     * which it counts as selected.
     */
    private val expandScale = 1.3f

    /**
     * Scale applied to all items around the center; stepped from 0.1 to 1 by startDownAnimation
     * and forced to 1 by cancelAnimation.
     */
    private var animProgress = 1f
    init {
        // A ViewGroup skips onDraw by default; this turns it on so the dim layer and items get
        // drawn.
        setWillNotDraw(false)

        items[0] = PressItem(ShareTarget.FAVORITES).apply {
            normalIcon = ContextCompat.getDrawable(context, R.drawable.us)
            selectedIcon = ContextCompat.getDrawable(context, R.drawable.uv)
            labelRes = R.string.a06
            this.iconSize = this@PressView.itemSize
            this.targetSize = this@PressView.itemSize
        }

        items[1] = PressItem(ShareTarget.SHARE).apply {
            normalIcon = ContextCompat.getDrawable(context, R.drawable.ut)
            selectedIcon = ContextCompat.getDrawable(context, R.drawable.uw)
            labelRes = R.string.a0o
            this.iconSize = this@PressView.itemSize
            this.targetSize = this@PressView.itemSize
        }

        items[2] = PressItem(ShareTarget.WHATSAPP).apply {
            normalIcon = ContextCompat.getDrawable(context, R.drawable.uu)
            // Same drawable for both states, so this item looks unchanged when selected.
            selectedIcon = normalIcon
            labelRes = R.string.a0w
            this.iconSize = this@PressView.itemSize
            this.targetSize = this@PressView.itemSize
        }
    }
    /**
     * Grow-animation coroutine; checked so it starts only once and so moves are ignored while it
     * runs.
     */
    private var animationJob: Job? = null

    fun show() {
        active = true
        // 触发显示时播放入场缩放动画
        startDownAnimation()
    }

    fun setTopHeightOffset(offset: Int) {
        this.topHeightOffset = offset
    }

    /**
     * Position and size are read once, so the view must already be laid out and later moves of it
     * are not followed. Example: a 200x100 view at screen (40, 300) gives the rect 40,300 to
     * 240,400 and a touch offset of (40, 300).
     */
    fun setHighTargetView(view: View) {
        IntArray(2).also {
            view.getLocationOnScreen(it)
            highTargetLocation = it
            highTargetRect = RectF(
                it[0].toFloat(),
                it[1].toFloat(),
                it[0].toFloat() + view.width,
                it[1].toFloat() + view.height
            )
        }
    }

    fun handleTouch(ev: MotionEvent) {
        // When inactive only ACTION_DOWN passes, so a press can set the center and layout before
        // show() is called.
        if (!active && ev.action != MotionEvent.ACTION_DOWN) return

        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                val index = ev.actionIndex
                touchX = touchXOf(ev, index)
                touchY = touchYOf(ev, index)

                centerX = touchX
                centerY = touchY

                // Placement compares against width and height, so the view needs its size by the
                // first press.
                layoutItems(touchX, touchY)
                // For ACTION_DOWN the only pointer has index 0.
                activePointerId = ev.getPointerId(0)
            }

            MotionEvent.ACTION_MOVE -> {
                // Moves during the grow animation are dropped, so nothing is selected until it
                // ends.
                if (isAnimating()) return
                val pointerIndex = ev.findPointerIndex(activePointerId)
                // findPointerIndex gives -1 when the tracked pointer is not in this event.
                if (pointerIndex != -1) {
                    touchX = touchXOf(ev, pointerIndex)
                    touchY = touchYOf(ev, pointerIndex)
                    updateSelection()
                    invalidate()
                }
            }

            MotionEvent.ACTION_POINTER_UP -> {
                val upIndex = ev.actionIndex
                val upPointerId = ev.getPointerId(upIndex)
                // Lifting a finger other than the tracked one changes nothing.
                if (upPointerId != activePointerId) return

                // Tracking moves to another finger: of indices 0 and 1, the one not lifted.
                val newIndex = if (upIndex == 0) 1 else 0

                touchX = touchXOf(ev, newIndex)
                touchY = touchYOf(ev, newIndex)
                activePointerId = ev.getPointerId(newIndex)

                // The animation ends at full size and the survivor's position re-scales the items,
                // then the chosen item and label are cleared, so a release with no move in between
                // reports no item.
                cancelAnimation()
                updateSelection()
                resetSelection()
                invalidate()
            }

            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                // Clearing the id hides the items in onDraw.
                activePointerId = MotionEvent.INVALID_POINTER_ID

                cancelAnimation()

                // Runs for ACTION_CANCEL as well as ACTION_UP.
                selectedItem?.let {
                    onSelectIconLayerCallBack?.invoke(it.type)
                }

                onSelectCancel?.invoke()
                // Next onDraw draws nothing, and later moves are ignored until show().
                active = false
                resetSelection()
                invalidate()
            }
        }
    }

    /**
     * Shifts event x by the recorded target x, the same origin as highTargetRect. Example: x 20
     * with the target at x 40 gives 60.
     */
    private fun touchXOf(event: MotionEvent, index: Int): Float {
        return event.getX(index) + (highTargetLocation?.getOrNull(0) ?: 0)
    }

    private fun touchYOf(event: MotionEvent, index: Int): Float {
        return event.getY(index) + (highTargetLocation?.getOrNull(1) ?: 0)
    }

    /**
     * Grows each item the finger is within triggerRadius of, keeps the nearest, and selects it
     * only when it is closer than itemSize * 1.3 / 2; otherwise the label text is emptied.
     */
    private fun updateSelection() {
        selectedItem = null

        var nearest: Pair<PressItem, Float>? = null


        items.forEach { item ->
            item ?: return@forEach
            item.selected = false
            val dist = distanceBetween(
                item.centerX,
                item.centerY,
                touchX,
                touchY
            )

            // Only an item nearer than every earlier in-range item is scaled here; the previous
            // nearest drops back to 1.
            if (dist < triggerRadius) {
                if (nearest == null || dist < nearest!!.second) {
                    nearest?.first?.scale = 1f

                    nearest = item to dist
                    // Scale grows linearly as the finger nears the center: distance 0 gives 1.3,
                    // 43 of 86 dp gives 1.15, and 86 dp would give 1.
                    val factor = (triggerRadius - dist) / triggerRadius
                    item.scale = 1f + factor * (expandScale - 1f)
                }
            } else {
                item.scale = 1f
            }
        }

        // Selection needs the finger inside the grown item: with itemSize 52 dp, under 33.8 dp
        // from its center.
        if (nearest != null && nearest!!.second < itemSize * expandScale / 2f) {
            nearest!!.first.apply {
                selected = true
                selectedItem = this
                labelRes?.run {
                    // textView creates and attaches the label on first use.
                    textView.setText(this)
                }
            }
        } else {
            labelView?.text = null
        }
    }

    /**
     * Ten steps of 15 ms take about 150 ms; animProgress goes 0.1, 0.2, ..., 1.0, with a redraw
     * after each wait.
     */
    private fun startDownAnimation() {
        // A second call while the job runs leaves that job running and does not restart it.
        if (animationJob?.isActive == true) return

        items.forEach { it?.reset() }

        // MainScope dispatches on the main thread, so invalidate runs on the UI thread.
        animationJob = MainScope().launch {
            val frame = 10
            val interval = 15L

            for (i in 0 until frame) {
                animProgress = (i + 1) / frame.toFloat()
                delay(interval)
                invalidate()
            }
        }
    }

    private fun isAnimating(): Boolean {
        return animationJob?.isActive == true
    }

    /**
     * Forces full size so items drawn after a cancel are not left part-grown.
     */
    private fun cancelAnimation() {
        animProgress = 1f
        animationJob?.cancel()
    }

    /**
     * Clears the chosen item and detaches the label; the next textView access builds a new one.
     */
    private fun resetSelection() {
        selectedItem = null
        labelView?.run {
            text = ""
            removeView(this)
        }
        labelView = null
        labelView = null
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops the coroutine so it does not keep invalidating a detached view.
        cancelAnimation()
    }

    /**
     * Set by updateSelection, read on release, cleared by resetSelection.
     */
    private var selectedItem: PressItem? = null

    /**
     * Placed with the shared iconLayoutParams, so its side and top come from the last layoutItems
     * call; textSize 28 is in sp.
     */
    private val textView: TextView
        get() {
            return labelView ?: TextView(context).apply {
                layoutParams = iconLayoutParams
                setTextColor(Color.WHITE)
                textSize = 28f
                typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                labelView = this
            }.also { addView(it) }
        }

    private fun layoutItems(centerX: Float, centerY: Float) {

        // A side counts as near when the touch is within 112 + 12 = 124 dp of it.
        val threshold = orbitRadius + gap
        val right = width - centerX
        val bottom = height - centerY

        layoutMode = 0

        iconLayoutParams.setMargins(0, 0, 0, 0)

        // The label goes on the side away from the finger: a touch in the left half puts it at the
        // top right, 24 dp from the edge.
        if (centerX < width / 2f) {
            iconLayoutParams.gravity = Gravity.TOP or Gravity.END
            iconLayoutParams.rightMargin = gap * 2
        } else {
            iconLayoutParams.gravity = Gravity.TOP or Gravity.START
            iconLayoutParams.leftMargin = gap * 2
        }

        // ---------- Y 轴优先 ----------
        when {
            // 靠上
            centerY < threshold -> {
                layoutMode += edgeTop

                // 水平角落判定（可选）
                if (centerX < threshold) {
                    layoutMode += edgeLeft
                } else if (right < threshold) {
                    layoutMode += edgeRight
                }
                // Label top sits one item height, 52 dp, above the touch.
                iconLayoutParams.topMargin = (centerY - itemSize).toInt()
            }

            // 靠下
            bottom < threshold -> {
                layoutMode += edgeBottom

                // 水平角落判定（可选）
                if (centerX < threshold) {
                    layoutMode += edgeLeft
                } else if (right < threshold) {
                    layoutMode += edgeRight
                }

                // Label sits above the upward fan, 112 + 52 = 164 dp above the touch.
                iconLayoutParams.topMargin = (centerY - orbitRadius - itemSize).toInt()
            }

            // 非上下边
            else -> {
                // Away from top and bottom the arc fans upward as for a bottom edge; a side bit
                // then makes a corner mode, e.g. near the left edge gives 6, bottom-left.
                layoutMode += edgeBottom
                // ---------- X 轴次级 ----------
                when {
                    // 左侧
                    centerX < threshold -> {
                        layoutMode += edgeLeft
                    }

                    // 右侧
                    right < threshold -> {
                        layoutMode += edgeRight
                    }
                }

                val topMargin = centerY - orbitRadius - itemSize
                // If the label would sit less than 24 dp from the top, it moves to half an item
                // above the touch.
                if (topMargin < gap * 2f) {
                    iconLayoutParams.topMargin = (centerY - itemSize / 2f).toInt()
                } else {
                    iconLayoutParams.topMargin = topMargin.toInt()
                }
            }
        }

        when (layoutMode) {
            // ---------- 基础四方向 ----------
            edgeTop -> {
                // With three items startAngle = (180 - 90) / 2 = 45, so the angles are 45, 90 and
                // 135.
                val startAngle = (180 - (items.size - 1) * angleStep) / 2f

                items.forEachIndexed { i, item ->
                    val dx = sin(toRadians(startAngle + angleStep * i)) * arcRadius
                    val dy = cos(toRadians(startAngle + angleStep * i)) * arcRadius

                    item?.run {
                        // sin feeds y and cos feeds x: 45 gives (+0.71r, +0.71r), 90 gives (0,
                        // +r), 135 gives (-0.71r, +0.71r), a downward fan from right to left; with
                        // r = 86 dp each diagonal offset is about 61 dp.
                        this.centerX = this@PressView.centerX + dy
                        this.centerY = this@PressView.centerY + dx
                    }
                }
            }

            edgeBottom -> {
                val startAngle = (180 - (items.size - 1) * angleStep) / 2f

                items.forEachIndexed { i, item ->
                    val dx = sin(toRadians(startAngle + angleStep * i)) * arcRadius
                    val dy = cos(toRadians(startAngle + angleStep * i)) * arcRadius

                    item?.run {
                        // Signs are flipped from the top case: index 0 lands up-left, index 1
                        // straight up, index 2 up-right.
                        this.centerX = this@PressView.centerX - dy
                        this.centerY = this@PressView.centerY - dx
                    }
                }
            }

            edgeLeft -> {
                val startAngle = (180 - (items.size - 1) * angleStep) / 2f

                items.forEachIndexed { i, item ->
                    val dx = sin(toRadians(startAngle + angleStep * i)) * arcRadius
                    val dy = cos(toRadians(startAngle + angleStep * i)) * arcRadius

                    item?.run {
                        this.centerX = this@PressView.centerX + dx
                        this.centerY = this@PressView.centerY + dy
                    }
                }
            }

            edgeRight -> {
                val startAngle = (180 - (items.size - 1) * angleStep) / 2f

                items.forEachIndexed { i, item ->
                    val dx = sin(toRadians(startAngle + angleStep * i)) * arcRadius
                    val dy = cos(toRadians(startAngle + angleStep * i)) * arcRadius

                    item?.run {
                        this.centerX = this@PressView.centerX - dx
                        this.centerY = this@PressView.centerY + dy
                    }
                }
            }

            // ---------- 角落 ----------
            cornerBottomLeft -> {
                // Corner arcs span 90 degrees: startAngle = (90 - 90) / 2 = 0, so the angles are
                // 0, 45 and 90.
                val startAngle = (90 - (items.size - 1) * angleStep) / 2f
                items.forEachIndexed { i, item ->
                    val dx = cos(toRadians(startAngle + angleStep * i)) * arcRadius
                    val dy = sin(toRadians(startAngle + angleStep * i)) * arcRadius
                    item?.run {
                        // Here cos feeds x: index 0 is r to the right, index 1 up-right at 45
                        // degrees, index 2 r straight up.
                        this.centerX = this@PressView.centerX + dx
                        this.centerY = this@PressView.centerY - dy
                    }
                }
            }

            cornerTopLeft -> {
                val startAngle = (90 - (items.size - 1) * angleStep) / 2f

                items.forEachIndexed { i, item ->
                    val dx = cos(toRadians(startAngle + angleStep * i)) * arcRadius
                    val dy = sin(toRadians(startAngle + angleStep * i)) * arcRadius
                    item?.run {
                        // Items land right, down-right and straight down.
                        this.centerX = this@PressView.centerX + dx
                        this.centerY = this@PressView.centerY + dy
                    }
                }
            }

            cornerBottomRight -> {
                val startAngle = (90 - (items.size - 1) * angleStep) / 2f

                items.forEachIndexed { i, item ->
                    val dx = cos(toRadians(startAngle + angleStep * i)) * arcRadius
                    val dy = sin(toRadians(startAngle + angleStep * i)) * arcRadius
                    item?.run {
                        // Items land left, up-left and straight up.
                        this.centerX = this@PressView.centerX - dx
                        this.centerY = this@PressView.centerY - dy
                    }
                }
            }

            cornerTopRight -> {

                val startAngle = (90 - (items.size - 1) * angleStep) / 2f
                items.forEachIndexed { i, item ->
                    val dx = cos(toRadians(startAngle + angleStep * i)) * arcRadius
                    val dy = sin(toRadians(startAngle + angleStep * i)) * arcRadius
                    item?.run {
                        // Items land left, down-left and straight down.
                        this.centerX = this@PressView.centerX - dx
                        this.centerY = this@PressView.centerY + dy
                    }
                }
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (!active) return

        // The offscreen layer lets the CLEAR paint erase only the dim fill, so the content under
        // this view shows through the hole.
        val saveCount = canvas.saveLayer(
            0f,
            0f,
            width.toFloat(),
            height.toFloat(),
            null
        )

        // The paint was left in CLEAR mode by the previous draw, so its mode and colour are
        // restored first.
        bgPaint.apply {
            xfermode = null
            color = bgColor
        }
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), bgPaint)

        bgPaint.apply {
            xfermode = clearMode
            color = Color.TRANSPARENT
        }

        highTargetRect?.let {
            val left = it.left
            // Example: a target from y 50 to 400, with topHeightOffset 120 and height minus
            // bottomInset 350, gives a hole from 120 to 350.
            val top = max(it.top, topHeightOffset.toFloat())
            val right = it.right
            val bottom = min(
                it.bottom,
                height.toFloat() - bottomInset
            )
            canvas.drawRoundRect(
                left,
                top,
                right,
                bottom,
                cornerRadius,
                cornerRadius,
                bgPaint
            )
        }

        // Items are drawn after the layer is merged, so they sit above the dim and the clearing
        // never touches them.
        canvas.restoreToCount(saveCount)

        if (activePointerId != MotionEvent.INVALID_POINTER_ID) {
            drawItems(canvas)
        }
    }

    private fun drawItems(canvas: Canvas) {
        val saveCount = canvas.save()

        // Scaling around the touch point makes the fan grow out of the finger; the center circle
        // is drawn last, over the items.
        canvas.scale(animProgress, animProgress, centerX, centerY)
        items.forEach {
            it?.draw(canvas)
        }
        canvas.drawCircle(centerX, centerY, centerSize / 2f, paint)

        canvas.restoreToCount(saveCount)
    }

    private fun toRadians(degree: Float): Float {
        return (Math.PI * degree / 180).toFloat()
    }

    /**
     * Euclidean distance, computed in Double and returned as Float.
     */
    private fun distanceBetween(x1: Float, y1: Float, x2: Float, y2: Float): Float {
        return sqrt(
            (x2 - x1).toDouble().pow(2.0) +
                    (y2 - y1).toDouble().pow(2.0)
        ).toFloat()
    }

    /**
     * Drops both callbacks so the view keeps no reference to the caller's lambdas.
     */
    fun clearCallbacks() {
        onSelectIconLayerCallBack = null
        onSelectCancel = null
    }

}
