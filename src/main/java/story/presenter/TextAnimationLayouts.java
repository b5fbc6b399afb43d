/*
 * Converts sticker data into TextLayoutInfo records that pair a StaticLayout with a start and end
 * time in seconds, a rotation in degrees, an alpha from 0 to 255, a center point and the video
 * size. buildStickerLayouts is the entry point: animated stickers become AnimatedTextLayout
 * entries inline, and plain ones go through layoutSticker. Both size their text with
 * createAutoSizedLayout against one TextSizeFitter shared for the whole call. layoutStickerResized
 * uses a given font size instead of fitting and writes the resulting layout size back into the
 * sticker. The class keeps no state beyond its single instance and the debug flag.
 */
package story.presenter;

import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;

import com.garrilia.story.bean.AnimTextSticker;
import com.garrilia.story.bean.TextSticker;
import com.garrilia.story.utils.EmojiUtil;
import com.garrilia.story.widget.ColorUtil;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

/**
 * Builds text layouts for animated and plain text stickers.
 */
public final class TextAnimationLayouts {

    /**
     * The single instance; the constructor is private, and the building methods call their helpers
     * through it.
     */
    public static final TextAnimationLayouts INSTANCE = new TextAnimationLayouts();

    /**
     * Gates every Log.d call in this class, so builds without the debug flag log nothing here.
     */
    private static final boolean DEBUG = BuildConfig.DEBUG;

    private TextAnimationLayouts() {
    }

    /**
     * Returns null when both lists are null or empty. Otherwise it returns one entry per sticker:
     * all animated stickers first, in list order, then all plain ones. A null list counts as
     * empty, so one null list next to a non-empty one still yields a result.
     */
    public final List<TextLayoutInfo> buildStickerLayouts(
            List<AnimTextSticker> animStickers,
            List<TextSticker> textStickers,
            float videoWidth,
            float videoHeight
    ) {
        if ((animStickers == null || animStickers.isEmpty())
                && (textStickers == null || textStickers.isEmpty())) {
            return null;
        }
        int textSize = animStickers == null ? 0 : animStickers.size();
        int textSize2 = textStickers == null ? 0 : textStickers.size();
        List<TextLayoutInfo> layouts = new ArrayList<>(textSize + textSize2);
        // One fitter is reused for every sticker in this call; createAutoSizedLayout resets its
        // text, paint and alignment each time before asking it for a size.
        TextSizeFitter textAutoSize = new TextSizeFitter();
        if (animStickers != null) {
            for (AnimTextSticker sticker : animStickers) {
                // Frame alpha is scaled to 0..255 and truncated, so 0.5 becomes 127 and 1.0
                // becomes 255. The same value tints the paint and is stored on the entry.
                int alpha = (int) (sticker.getData().getTextData().getFrame().getAlpha() * 255);
                // Time values are rational: the value divided by the time scale, taken through
                // microseconds into seconds. For example, value 3000 with scale 600 gives 3000 *
                // 1000000 / 600 = 5000000 microseconds, or 5.0 seconds.
                float startTime =
                        sticker.getTimeRange().getStart().getValue() * 1000000L /
                                sticker.getTimeRange().getStart().getTimeScale() / 1_000_000.0f;
                float duration =
                        sticker.getTimeRange().getDuration().getValue() * 1000000L /
                                sticker.getTimeRange().getDuration().getTimeScale() / 1_000_000.0f;

                Layout.Alignment alignment = INSTANCE.toAlignment(
                        sticker.getData().getTextData().getStyle().getAlignment()
                );
                // The frame size list holds the width at index 0 and the height at index 1; the
                // text is fitted into that box.
                Layout layout = INSTANCE.createAutoSizedLayout(
                        sticker.getData().getTextData().getStyle().getColorValue(),
                        sticker.getData().getTextData().getText(),
                        sticker.getData().getTextData().getFrame().getSize().get(0),
                        sticker.getData().getTextData().getFrame().getSize().get(1),
                        alignment,
                        sticker.getData().getTextData().getStyle().getFontName(),
                        textAutoSize,
                        alpha
                );
                // The end time is start plus duration, and the frame angle goes from radians to
                // degrees, so π/2 becomes 90.
                layouts.add(new AnimatedTextLayout(
                        sticker.getUuid(),
                        layout,
                        startTime,
                        startTime + duration,
                        (float) (sticker.getData().getTextData().getFrame().getAngle() * 180 / Math.PI),
                        alpha,
                        sticker.getData().getTextData().getFrame().getCenter().get(0),
                        sticker.getData().getTextData().getFrame().getCenter().get(1),
                        videoWidth,
                        videoHeight,
                        sticker.getData().isEditable(),
                        sticker.getData().getTextData().getFrame().getCornerRadius(),
                        sticker.getData().getShowAnimation(),
                        sticker.getData().getHideAnimation()
                ));
            }
        }
        // Plain stickers go through layoutSticker and share the same fitter as the animated ones.
        if (textStickers != null) {
            for (TextSticker sticker : textStickers) {
                layouts.add(INSTANCE.layoutSticker(sticker, textAutoSize, videoWidth, videoHeight));
            }
        }

        return layouts;
    }

    /**
     * Lays out one plain sticker. The text is fitted into the sticker size, and the entry's center
     * is the point the sticker transform maps the layout's own center to. Timing and alpha follow
     * the same rules as for animated stickers.
     */
    public final TextLayoutInfo layoutSticker(TextSticker textSticker, TextSizeFitter textAutoSize, float videoWidth, float videoHeight) {
        Intrinsics.checkNotNullParameter(textSticker, "textSticker");
        Intrinsics.checkNotNullParameter(textAutoSize, "textAutoSize");

        int alpha = (int) (textSticker.getStyleData().getAlpha() * 255);
        float startTime =
                textSticker.getTimeRange().getStart().getValue() * 1000000L /
                        textSticker.getTimeRange().getStart().getTimeScale() / 1_000_000.0f;
        float duration =
                textSticker.getTimeRange().getDuration().getValue() * 1000000L /
                        textSticker.getTimeRange().getDuration().getTimeScale() / 1_000_000.0f;
        float endTime = startTime + duration;

        // Rotation as read from the transform; it is converted to degrees when the entry is built
        // below.
        float rotation = (float) com.garrilia.story.vieka.util.Matrix2DUtils.getRotation(textSticker.getStickerTransform());
        com.garrilia.story.vieka.util.Matrix2DUtils.getScale(textSticker.getStickerTransform());
        float stickerWidth = textSticker.getStickerSize().get(0);
        float stickerHeight = textSticker.getStickerSize().get(1);
        Layout.Alignment alignment = toAlignmentAlt(textSticker.getStyleData().getAlignment());
        Layout autoSizedLayout = createAutoSizedLayout(
                textSticker.getStyleData().getColorValue(),
                textSticker.getText(),
                stickerWidth,
                stickerHeight,
                alignment,
                textSticker.getStyleData().getFontName(),
                textAutoSize,
                alpha
        );

        // The midpoint of the laid-out text, not of the sticker box, is mapped: a 200 by 80 layout
        // sends local point (100, 40) through the transform to get the entry's center.
        PointF transformPoint = com.garrilia.story.vieka.util.Matrix2DUtils.transformPoint(
                textSticker.getStickerTransform(),
                autoSizedLayout.getWidth() / 2.0f,
                autoSizedLayout.getHeight() / 2.0f);
        TextLayoutInfo layoutInfo = new TextLayoutInfo(
                textSticker.getUuid(),
                autoSizedLayout,
                startTime,
                endTime,
                (float) (rotation * 180 / 3.141592653589793),
                alpha,
                transformPoint.x,
                transformPoint.y,
                videoWidth,
                videoHeight,
                textSticker.getStyleData().isEditable()
        );
        // The full transform is also kept on the entry as a matrix, alongside the center and
        // rotation derived from it.
        layoutInfo.setMatrix(com.garrilia.story.vieka.util.Matrix2DUtils.toMatrix(textSticker.getStickerTransform()));
        return layoutInfo;
    }

    /**
     * Works like layoutSticker, but uses resizedFontSize as given instead of fitting the text to
     * the box. It then changes the caller's sticker: its stored size becomes the size of the new
     * layout.
     */
    public final TextLayoutInfo layoutStickerResized(TextSticker textSticker, float videoWidth, float videoHeight, float resizedFontSize) {
        Intrinsics.checkNotNullParameter(textSticker, "textSticker");
        int alpha = (int) (textSticker.getStyleData().getAlpha() * 255);
        float startTime = textSticker.getTimeRange().getStart().getValue() * 1000000L
                / textSticker.getTimeRange().getStart().getTimeScale() / 1_000_000.0f;
        float duration = textSticker.getTimeRange().getDuration().getValue() * 1000000L
                / textSticker.getTimeRange().getDuration().getTimeScale() / 1_000_000.0f;
        float endTime = startTime + duration;
        float rotation = (float) com.garrilia.story.vieka.util.Matrix2DUtils.getRotation(textSticker.getStickerTransform());
        float stickerWidth = textSticker.getStickerSize().get(0);
        float stickerHeight = textSticker.getStickerSize().get(1);
        com.garrilia.story.vieka.util.Matrix2DUtils.getScale(textSticker.getStickerTransform());
        Layout.Alignment alignment = toAlignmentAlt(textSticker.getStyleData().getAlignment());
        Layout autoSizedLayout = createTextLayout(
                textSticker.getStyleData().getColorValue(),
                textSticker.getText(),
                stickerWidth,
                stickerHeight,
                alignment,
                textSticker.getStyleData().getFontName(),
                alpha,
                resizedFontSize
        );
        // Overwrites the sticker's size in place with the layout's size. The width becomes the
        // truncated wrap width, and the height becomes the height the text actually takes at
        // resizedFontSize. The width and height reads above must stay before this.
        textSticker.getStickerSize().set(0, (float) autoSizedLayout.getWidth());
        textSticker.getStickerSize().set(1, (float) autoSizedLayout.getHeight());
        PointF transformPoint = com.garrilia.story.vieka.util.Matrix2DUtils.transformPoint(
                textSticker.getStickerTransform(),
                autoSizedLayout.getWidth() / 2.0f,
                autoSizedLayout.getHeight() / 2.0f);
        TextLayoutInfo layoutInfo = new TextLayoutInfo(
                textSticker.getUuid(),
                autoSizedLayout,
                startTime,
                endTime,
                (float) (rotation * 180 / 3.141592653589793),
                alpha,
                transformPoint.x,
                transformPoint.y,
                videoWidth,
                videoHeight,
                textSticker.getStyleData().isEditable()
        );
        layoutInfo.setMatrix(com.garrilia.story.vieka.util.Matrix2DUtils.toMatrix(textSticker.getStickerTransform()));
        return layoutInfo;

    }


    /**
     * Re-lays new text with the paint, width and alignment of an existing layout, so the result
     * keeps that layout's font, size, color and alpha. Line spacing is plain (multiplier 1, no
     * extra) with no font padding.
     */
    public final Layout copyLayoutWithText(Layout layout, String text) {
        Intrinsics.checkNotNullParameter(layout, "layout");
        Intrinsics.checkNotNullParameter(text, "text");
        CharSequence cs = text;
        return new StaticLayout(
                cs,
                0,
                text.length(),
                layout.getPaint(),
                layout.getWidth(),
                layout.getAlignment(),
                1.0f,
                0.0f,
                false
        );
    }


    /**
     * Builds a layout at the fixed text size fitTextSize; the paint setup matches
     * createAutoSizedLayout.
     */
    private final Layout createTextLayout(long color, String text, float width, float height, Layout.Alignment alignment, String fontName, int alpha, float fitTextSize) {
        // The color is cut to its low 32 bits as an ARGB int, written as a hex string and parsed
        // back into a paint color.
        String intColor = ColorUtil.toHexColor((int) color);
        if (DEBUG) {
            Log.d("TextAnimation", text + " :color:" + intColor + "  intColor:" + intColor);
            Log.d("TextAnimation", text + " :width:" + width);
            Log.d("TextAnimation", text + " :height:" + height);
        }

        TextPaint textPaint = new TextPaint();
        textPaint.setColor(Color.parseColor(intColor));
        textPaint.setAntiAlias(true);
        textPaint.setSubpixelText(true);
        // This is set after the color, so it replaces the alpha channel that setColor took from
        // the color value.
        textPaint.setAlpha(alpha);
        try {
            // Falls back to the emoji font when the text has characters EmojiUtil flags and the
            // paint, still on its default typeface at this point, has no glyph for them. Any
            // exception while resolving or loading the font is caught, and the default typeface is
            // kept.
            String fontPath = com.garrilia.story.vieka.util.StoryUtil.INSTANCE.resolvePath(fontName);
            Typeface typeface = Typeface.createFromFile(
                    EmojiUtil.INSTANCE.containsInvalidChar(text) && !EmojiUtil.INSTANCE.hasGlyph(text, textPaint)
                            ? EmojiUtil.INSTANCE.getFontPath()
                            : fontPath);
            textPaint.setTypeface(typeface);
        } catch (Exception e) {
            if (DEBUG) {
                Log.d("TextAnimation", Intrinsics.stringPlus("e:", e.getMessage()));
            }
        }
        if (DEBUG) {
            Log.d("TextAnimation", text + " :fitTextSize:" + fitTextSize);
        }
        textPaint.setTextSize(fitTextSize);
        // Wraps at the given width truncated to an int, so 199.9 wraps at 199 pixels; spacing
        // multiplier 1, no extra spacing, no font padding.
        return new StaticLayout(
                text,
                0,
                text.length(),
                textPaint,
                (int) width,
                alignment,
                1.0f,
                0.0f,
                false
        );
    }

    /**
     * Uses the same paint setup as createTextLayout, but the text size is the largest the fitter
     * finds for the width-by-height box.
     */
    private final Layout createAutoSizedLayout(
            long color,
            String text,
            float width,
            float height,
            Layout.Alignment alignment,
            String fontName,
            TextSizeFitter textAutoSize,
            int alpha
    ) {
        String intColor = ColorUtil.toHexColor((int) color);
        if (DEBUG) {
            Log.d("TextAnimation", text + " :color:" + intColor + "  intColor:" + intColor);
            Log.d("TextAnimation", text + " :width:" + width);
            Log.d("TextAnimation", text + " :height:" + height);
        }

        TextPaint textPaint = new TextPaint();
        textPaint.setColor(Color.parseColor(intColor));
        textPaint.setAntiAlias(true);
        textPaint.setSubpixelText(true);
        textPaint.setAlpha(alpha);
        try {
            String fontPath = com.garrilia.story.vieka.util.StoryUtil.INSTANCE.resolvePath(fontName);
            Typeface typeface = Typeface.createFromFile(
                    EmojiUtil.INSTANCE.containsInvalidChar(text) && !EmojiUtil.INSTANCE.hasGlyph(text, textPaint)
                            ? EmojiUtil.INSTANCE.getFontPath()
                            : fontPath);
            textPaint.setTypeface(typeface);
        } catch (Exception e) {
            if (DEBUG) {
                Log.d("TextAnimation", Intrinsics.stringPlus("e:", e.getMessage()));
            }
        }
        // The shared fitter still holds the previous sticker's text, paint and alignment, so all
        // three are set before the search.
        CharSequence cs = text;
        textAutoSize.setText(cs);
        textAutoSize.setPaint(textPaint);
        textAutoSize.setAlignment(alignment);
        // The box starts at the origin, so only width and height count. The size found is an int
        // and becomes the paint's text size.
        int findMaxTextSize = textAutoSize.findMaxTextSize(new RectF(0.0f, 0.0f, width, height));
        if (DEBUG) {
            Log.d("TextAnimation", text + " :fitTextSize:" + findMaxTextSize);
        }
        textPaint.setTextSize(findMaxTextSize);
        return new StaticLayout(
                cs,
                0,
                text.length(),
                textPaint,
                (int) width,
                alignment,
                1.0f,
                0.0f,
                false
        );
    }

    // Alignment codes of animated text stickers: 0 normal, 1 opposite, anything else centered.
    private final Layout.Alignment toAlignment(int alignment) {
        if (alignment == 0) {
            return Layout.Alignment.ALIGN_NORMAL;
        }
        if (alignment == 1) {
            return Layout.Alignment.ALIGN_OPPOSITE;
        }
        return alignment != 2 ? Layout.Alignment.ALIGN_CENTER : Layout.Alignment.ALIGN_CENTER;
    }

    // Alignment codes of plain text stickers: 0 normal, 1 centered, 2 opposite, anything else centered.
    private final Layout.Alignment toAlignmentAlt(int alignment) {
        if (alignment == 0) {
            return Layout.Alignment.ALIGN_NORMAL;
        }
        if (alignment == 1) {
            return Layout.Alignment.ALIGN_CENTER;
        }
        return alignment != 2 ? Layout.Alignment.ALIGN_CENTER : Layout.Alignment.ALIGN_OPPOSITE;
    }
}
