/*
 * Inflates a layout holding an icon ImageView and a TextView into this LinearLayout, then applies
 * styled attributes for the icon size and the text colour. The two-argument constructor goes
 * through the mask-taking constructor, which replaces masked arguments before reaching the
 * three-argument constructor that does the work. Every setter looks its child up by id on each
 * call and forwards to it, so it relies on that inflate having already run.
 */
package com.garrilia.story.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import kotlin.jvm.internal.DefaultConstructorMarker;
public final class TextIconView extends LinearLayout {
    private int textColor;
    private int iconWidth;
    private int iconHeight; 

    public TextIconView(Context context, AttributeSet attributeSet) {
        // Mask 4 sets bit 4, so defStyleAttr becomes 0, while bit 2 is clear and the attribute set
        // is kept.
        this(context, attributeSet, 0, 4, (DefaultConstructorMarker) null);
    }

    public TextIconView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        // A fallback that the attribute read at 535 always overwrites, using the white text colour
        // resource when the attribute is absent.
        this.textColor = -1;
        LayoutInflater.from(context).inflate(cn.prime.story.android.R.layout.md, this);
        TypedArray attributes = context.obtainStyledAttributes(attributeSet, com.garrilia.story.android.R.styleable.TextIconView, defStyleAttr, 0);
        this.iconWidth = attributes.getDimensionPixelSize(com.garrilia.story.android.R.styleable.TextIconView_tiv_icon_width, 0);
        this.iconHeight = attributes.getDimensionPixelSize(com.garrilia.story.android.R.styleable.TextIconView_tiv_icon_height, 0);
        this.textColor = attributes.getColor(com.garrilia.story.android.R.styleable.TextIconView_tiv_text_color, context.getResources().getColor(R.color.common_color_text_white));
        // The icon is resized only when both dimensions are nonzero, and 0 is the default for an
        // unset attribute. For example, a width of 24px with no height leaves both of the inflated
        // layout params as they were.
        if (!(this.iconWidth == 0 || this.iconHeight == 0)) {
            ImageView iconView = (ImageView) findViewById(com.garrilia.story.android.R.id.img_use);
            ViewGroup.LayoutParams layoutParams = null;
            // Each dimension is set on its own lookup, and a missing ImageView or missing layout
            // params just skips that dimension.
            ViewGroup.LayoutParams layoutParams2 = iconView == null ? null : iconView.getLayoutParams();
            if (layoutParams2 != null) {
                layoutParams2.width = this.iconWidth;
            }
            ImageView iconView2 = (ImageView) findViewById(com.garrilia.story.android.R.id.img_use);
            if (iconView2 != null) {
                layoutParams = iconView2.getLayoutParams();
            }
            if (layoutParams != null) {
                layoutParams.height = this.iconHeight;
            }
        }
        ((TextView) findViewById(com.garrilia.story.android.R.id.tv_use)).setTextColor(this.textColor);
        attributes.recycle();
    }

    /**
     * Bit 2 of the mask drops the attribute set and bit 4 replaces defStyleAttr with 0. The marker
     * argument is never read.
     */
    public TextIconView(Context context, AttributeSet attributeSet, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    /**
     * Takes a View visibility constant such as VISIBLE or GONE.
     */
    public final void setIconVisibility(int visibility) {
        ((ImageView) findViewById(com.garrilia.story.android.R.id.img_use)).setVisibility(visibility);
    }

    public final void setText(String text) {
        ((TextView) findViewById(com.garrilia.story.android.R.id.tv_use)).setText(text);
    }

    public final void setText(int resId) {
        ((TextView) findViewById(com.garrilia.story.android.R.id.tv_use)).setText(resId);
    }

    /**
     * TextView.setTextSize(float) treats the value as scaled pixels.
     */
    public final void setTextSize(float size) {
        ((TextView) findViewById(com.garrilia.story.android.R.id.tv_use)).setTextSize(size);
    }

    public final void setTextStyle(Typeface typeface) {
        ((TextView) findViewById(com.garrilia.story.android.R.id.tv_use)).setTypeface(typeface);
    }

    public final void setIcon(int resId) {
        ((ImageView) findViewById(com.garrilia.story.android.R.id.img_use)).setImageResource(resId);
    }

    public final void setIcon(Drawable drawable) {
        ((ImageView) findViewById(com.garrilia.story.android.R.id.img_use)).setImageDrawable(drawable);
    }
}
