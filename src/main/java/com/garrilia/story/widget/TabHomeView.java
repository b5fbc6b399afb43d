/*
 * A tab item inflated from a layout that shows a single icon, which is read from the thv_icon
 * attribute at construction and can be replaced later through setIcon.
 */
package com.garrilia.story.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.prime.story.android.R;
import kotlin.jvm.internal.DefaultConstructorMarker;
public final class TabHomeView extends RelativeLayout {

    public TabHomeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(cn.prime.story.android.R.layout.e5, this);
        // The icon is 0 when unset.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TabHomeView, defStyleAttr, 0);
        int icon = ta.getResourceId(R.styleable.TabHomeView_thv_icon, 0);
        ((ImageView) this.findViewById(R.id.img_icon)).setImageResource(icon);
        // The attribute array is recycled only after the icon id has been read from it, since it
        // must not be used after recycling.
        ta.recycle();
    }

    // Bit 2 of mask defaults attrs to null, bit 4 defaults defStyleAttr to 0
    public TabHomeView(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    /**
     * A non-null drawable takes precedence and resId is then ignored; the resource id is used only
     * when the drawable is null.
     */
    public final void setIcon(int resId, Drawable drawable) {
        if (drawable != null) {
            ((ImageView) this.findViewById(R.id.img_icon)).setImageDrawable(drawable);
        } else {
            ((ImageView) this.findViewById(R.id.img_icon)).setImageResource(resId);
        }
    }

    public TabHomeView(Context context, AttributeSet attrs) {
        // Mask 4 keeps attrs and defaults defStyleAttr to 0, the path taken when the view is
        // inflated from XML.
        this(context, attrs, 0, 4, null);
    }
}
