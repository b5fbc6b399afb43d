package com.garrilia.story.widget.ratio;

import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.prime.story.android.R;
/**
 * Derives one MeasureSpec of the target view from the other. It uses square, aspectRatio or a
 * ratioWidth:ratioHeight pair, applied to the content size without padding.
 */
public final class RatioMeasurer<TARGET extends View> {

    /**
     * 获取计算器实例
     *
     * @param target 目标View
     * @param <TARGET> View的子类
     * @param attrs attrs Attribute attrs
     * @return 计算器实例
     */
    public static <TARGET extends View> RatioMeasurer create(TARGET target, AttributeSet attrs) {
        return create(target, attrs, 0);
    }

    /**
     * 获取计算器实例
     *
     * @param target 目标View
     * @param <TARGET> View的子类
     * @param attrs attrs Attribute attrs
     * @param defThemeAttr defStyleAttr defStyle defThemeAttr
     * @return 计算器实例
     */
    public static <TARGET extends View> RatioMeasurer create(TARGET target, AttributeSet attrs, int defThemeAttr) {
        return create(target, attrs, defThemeAttr, 0);
    }
    
    /**
     * 获取计算器实例
     *
     * @param target 目标View
     * @param <TARGET> View的子类
     * @param attrs attrs Attribute attrs
     * @param defThemeAttr defStyleAttr defStyle defThemeAttr
     * @param defTheme defStyleRes defTheme defTheme
     * @return 计算器实例
     */
    public static <TARGET extends View> RatioMeasurer create(TARGET target, AttributeSet attrs, int defThemeAttr, int defTheme) {
        return new RatioMeasurer<>(target, attrs, defThemeAttr, defTheme);
    }
    
    private RatioMeasurer(final TARGET target, AttributeSet attrs, int defThemeAttr, int defTheme) {
       this.target = target;

       // Missing ratios fall back to the field defaults of 0, which disable them.
       TypedArray attributes = target.getContext().obtainStyledAttributes(attrs, R.styleable.ViewSizeCalculate,defThemeAttr, defTheme);
       datum = DatumMode.fromValue(attributes.getInt(R.styleable.ViewSizeCalculate_vsc_datum, 0));
       ratioWidth = attributes.getFloat(R.styleable.ViewSizeCalculate_vsc_width_ratio, ratioWidth);
       ratioHeight = attributes.getFloat(R.styleable.ViewSizeCalculate_vsc_height_ratio, ratioHeight);
       // update checks square before aspectRatio, so square=true wins over any ratio.
       square = attributes.getBoolean(R.styleable.ViewSizeCalculate_vsc_square, false);

       // This value has the highest priority and will override any other ratio values 
       aspectRatio = attributes.getFloat(R.styleable.ViewSizeCalculate_vsc_ratio, aspectRatio);
       // Recycle only after every read; the TypedArray must not be touched afterwards.
       attributes.recycle();
    }

    // The following 5 parameters are view properties. They only work in onMeasure and only affect the current view
    private DatumMode datum;
    private float ratioWidth;
    private float ratioHeight;
    private boolean square;
    private float aspectRatio;
    private int measuredWidth;
    private int measuredHeight;

    private final TARGET target;

    /**
     * An explicit width or height datum always wins. Otherwise width is the base if it is fixed,
     * weighted or MATCH_PARENT, then height by the same test. Null means neither side qualifies,
     * and update leaves both specs as given. When datum is AUTO, lp must be non-null.
     */
    private DatumMode resolveDatum(ViewGroup.LayoutParams lp) {
        if (datum != DatumMode.DATUM_AUTO && datum != null) {
            return datum;
        }
        
        if (lp.width > 0 || isWeightedWidth(lp) || lp.width == ViewGroup.LayoutParams.MATCH_PARENT) {
            return DatumMode.DATUM_WIDTH;
        }
        if (lp.height > 0 || isWeightedHeight(lp) || lp.height == ViewGroup.LayoutParams.MATCH_PARENT) {
            return DatumMode.DATUM_HEIGHT;
        }
        
        return null;
    }

    /**
     * Weighted means size 0 with a positive weight in LinearLayout params; other parent types
     * never count.
     */
    private boolean isWeightedWidth(ViewGroup.LayoutParams lp) {
        if (!(lp instanceof LinearLayout.LayoutParams)) {
            return false;
        }
        
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) lp;
        return layoutParams.width == 0 && layoutParams.weight > 0;
    }
    
    private boolean isWeightedHeight(ViewGroup.LayoutParams lp) {
        if (!(lp instanceof LinearLayout.LayoutParams)) {
            return false;
        }

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) lp;
        return layoutParams.height == 0 && layoutParams.weight > 0;
    }
    
    /**
     * onMeasure中通过此方法回传measure参数后，计算器才能返回最终的宽高
     * 此方法必须在{@link #getMeasuredWidth()}和{@link #getMeasuredHeight()}之前调用
     *
     * @param widthMeasureSpec 原始宽度，获取实际宽高时调用{@link #getMeasuredWidth()}或{@link #getMeasuredHeight()} 
     * @param heightMeasureSpec 原始高度
     */
    public final void update(int widthMeasureSpec, int heightMeasureSpec) {
        // Starting from the incoming specs lets the side that is not derived pass through
        // unchanged, or both sides when no rule applies.
        measuredWidth = widthMeasureSpec;
        measuredHeight = heightMeasureSpec;

        DatumMode datum = resolveDatum(target.getLayoutParams());
        int paddingHorizontal = target.getPaddingLeft() + target.getPaddingRight();
        int paddingVertical = target.getPaddingTop() + target.getPaddingBottom();
        
        if (datum == DatumMode.DATUM_WIDTH) {
            // Only the size is read and the spec mode is ignored. The derived side is always made
            // EXACTLY, replacing its incoming mode and limit.
            int width = View.MeasureSpec.getSize(widthMeasureSpec);
            // Rules apply in the order square, aspectRatio, ratio pair, and the first match wins.
            // A ratio of 0 or below disables its rule.
            if (square) {
                // Keeps the content square. For example, width 500 with horizontal padding 40 and
                // vertical padding 20 gives height 480, so the content is 460 by 460.
                int height = resolveSize(width - paddingHorizontal + paddingVertical, heightMeasureSpec);
                measuredHeight = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
            } else if (aspectRatio > 0) {
                // For example, width 1600 with no padding and aspectRatio 16/9f gives height 900.
                int height = resolveSize(Math.round((width - paddingHorizontal) / aspectRatio + paddingVertical), heightMeasureSpec);
                measuredHeight = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
            } else if (ratioWidth > 0 && ratioHeight > 0) {
                // For example, width 840 with horizontal padding 40 and ratio 4:3 gives 800 / 4 *
                // 3 = 600, plus the vertical padding.
                int height = resolveSize(Math.round((width - paddingHorizontal) / ratioWidth * ratioHeight + paddingVertical), heightMeasureSpec);
                measuredHeight = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
            }
        } else if (datum == DatumMode.DATUM_HEIGHT) {
            int height = View.MeasureSpec.getSize(heightMeasureSpec);
            // Mirror of the width case, with height as the base.
            if (square) {
                int width = resolveSize(height - paddingVertical + paddingHorizontal, widthMeasureSpec);
                measuredWidth = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
            } else if (aspectRatio > 0) {
                // aspectRatio is width / height, so the width grows with it
                int width = resolveSize(Math.round((height - paddingVertical) * aspectRatio + paddingHorizontal), widthMeasureSpec);
                measuredWidth = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
            } else if (ratioWidth > 0 && ratioHeight > 0) {
                int width = resolveSize(Math.round((height - paddingVertical) / ratioHeight * ratioWidth + paddingHorizontal), widthMeasureSpec);
                measuredWidth = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
            }
        }
    }

    /**
     * 获取最到的宽度
     *
     * @return 计算后宽度的MeasureSpec
     * @see android.view.View#getMeasuredWidth()
     */
    public final int getMeasuredWidth() {
        // Holds a MeasureSpec, not a pixel size, and is only meaningful after update.
        return measuredWidth;
    }

    /**
     * 获取最到的高度
     *
     * @return 计算后高度的MeasureSpec
     * @see android.view.View#getMeasuredHeight()
     */
    public final int getMeasuredHeight() {
        return measuredHeight;
    }

    /**
     * Returns size unchanged; measureSpec is not consulted.
     */
    private int resolveSize(int size, int measureSpec) {
        return size;
    }

    /**
     * 要求对应的控件重新layout，防止在想要在某种情况下更新布局，而获取不到起效的问题
     *
     * @see View#requestLayout() 
     */
    private void requestTargetLayout() {
        target.requestLayout();
    }

    /**
     * 《设置显示-正方形》参数，此方法会触发{@link View#requestLayout()} 
     *
     * @param square 是否显示为正方形，true为正方形，false则根据{@link #aspectRatio}或{@link #ratioWidth}和{@link #ratioHeight}所代表的比例来显示
     */
    public final void setSquare(boolean square) {
        // Requests layout so the new value takes effect on the next measure pass.
        this.square = square;
        requestTargetLayout();
    }

    /**
     * 设置显示宽高比，{@link #aspectRatio}参数的优先级高于{@link #ratioWidth}和{@link #ratioHeight}，会覆盖掉它们的作用 
     * 
     * @param aspectRatio 参数比如，16:9的屏幕类型则此参数为：aspectRatio == (16/9f)
     * @see #setSquare(boolean) set me to display as a square ({@code aspectRatio == 1})
     */
    public final void setAspectRatio(float aspectRatio) {
        // A value of 0 or below turns this rule off, and measuring falls back to ratioWidth and
        // ratioHeight.
        this.aspectRatio = aspectRatio;
        requestTargetLayout();
    }
}
