/*
 * Finds the largest text size, in fixed steps between minTextSize and maxTextSize, at which a
 * StaticLayout of the text fits a given width and height. findMaxTextSize binary-searches the step
 * index, and each probe goes through fits. fits copies the caller's paint into a separate
 * measuring paint at the probe size and compares the resulting layout with the area. setPaint
 * should be called before findMaxTextSize, since every probe copies that paint.
 */
package story.presenter;

import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import kotlin.math.MathKt;

/**
 * 根据指定区域自动计算文本大小
 *
 */
public final class TextSizeFitter {
    private float lineSpacingMultiplier = 1;
    private float lineSpacingExtra = 0;
    private boolean includePad = false;

    private TextPaint measurePaint;
    private TextPaint paint;

    /**
     * With the defaults the candidate sizes are 1, 6, 11 up to 996, because (1000 - 1) / 5 gives
     * 199 steps above the minimum.
     */
    private int minTextSize = 1;
    private int maxTextSize = 1000;
    private int textSizeStep = 5;
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
    /**
     * Integer.MAX_VALUE by default, so with this value only text running past the last line end
     * can fail the line check in fits.
     */
    private int maxLines = Integer.MAX_VALUE;

    public TextSizeFitter() {

    }

    /**
     * 文本渲染画笔
     *
     * @param paint 文本渲染画笔
     */
    public void setPaint(TextPaint paint) {
        this.paint = paint;
    }

    /**
     * 最小文本尺寸
     *
     * @param minTextSizePixels 像素
     */
    public void setMinTextSize(int minTextSizePixels) {
        this.minTextSize = minTextSizePixels;
    }

    /**
     * 最大文本尺寸
     *
     * @param maxTextSizePixels 像素
     */
    public void setMaxTextSize(int maxTextSizePixels) {
        this.maxTextSize = maxTextSizePixels;
    }

    /**
     * 文本对齐布局 @Layout.Alignment
     *
     * @param alignment
     */
    public void setAlignment(Layout.Alignment alignment) {
        this.alignment = alignment;
    }

    /**
     * 文本
     *
     * @param text
     */
    public void setText(CharSequence text) {
        this.text = text;
    }

    /**
     * 二分查找能放入指定区域的文本尺寸
     *
     * @param availableSpace
     * @return
     */
    public int findMaxTextSize(RectF availableSpace) {
        // Example with min 1, max 21 and step 5 where sizes up to 11 fit: probe index 2 (size 11)
        // fits so lower becomes 3, probe 3 (size 16) fails so upper and lastBest become 2, and the
        // result is 1 + 2 * 5 = 11. If maxTextSize is below minTextSize the loop never runs and
        // minTextSize is returned.
        int delta = textSizeStep;
        int lower = 0;
        int upper = (maxTextSize - minTextSize) / delta;
        int lastBest = 0;

        while (lower <= upper) {
            int mid = (lower + upper) / 2;
            if (fits(minTextSize + mid * delta, availableSpace)) {
                // increase the size if text still fits
                lastBest = lower;
                lower = mid + 1;
            } else {
                // decrease the size if text does not fit
                upper = mid - 1;
                lastBest = upper;
            }
        }
        // When no size fits, lastBest ends at -1 and the clamp returns minTextSize even though
        // that size does not fit.
        return minTextSize + Math.max(lastBest, 0) * delta;
    }

    private CharSequence text = "";

    // 判断指定文本尺寸下的布局能否放入可用区域
    private boolean fits(int textSize, RectF availableSpace) {
        configurePaint(textSize);
        // availableSpace.right is used as the width and bottom as the height, so the rectangle is
        // read as a size measured from the origin; left and top are ignored.
        StaticLayout layout = createLayout(text, alignment, MathKt.roundToInt(availableSpace.right));

        // verify maximum number of lines
        if (maxLines != -1 && (layout.getLineCount() > maxLines
                || (layout.getLineEnd(layout.getLineCount() - 1) != text.length()))) {
            return false;
        }

        return layout.getHeight() <= availableSpace.bottom;
    }

    /**
     * 创建布局实例
     *
     * @param text
     * @param alignment
     * @param width
     * @return
     */
    private StaticLayout createLayout(CharSequence text, Layout.Alignment alignment, int width) {
        return new StaticLayout(text, measurePaint, width, alignment, lineSpacingMultiplier, lineSpacingExtra, includePad);
    }

    /**
     * Copying into a separate paint keeps the size probes from changing the paint used for
     * rendering; the measuring paint is reset and reused across probes.
     */
    private void configurePaint(int textSize) {
        if (measurePaint == null) {
            measurePaint = new TextPaint();
        } else {
            measurePaint.reset();
        }

        measurePaint.set(paint);

        measurePaint.setTextSize(textSize);
    }
}
