/*
 * Inflates a layout into this FrameLayout and exposes the TextureView inside it by id. The
 * two-argument constructor passes mask 4, so defStyleAttr reaches the inflating constructor as 0.
 */
package com.garrilia.story.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.widget.FrameLayout;

import kotlin.jvm.internal.DefaultConstructorMarker;
/**
 * Layout that wraps a TextureView.
 */
public final class TextureResizeView extends FrameLayout {

    public TextureResizeView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0, 4, (DefaultConstructorMarker) null);
    }

    public TextureResizeView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        LayoutInflater.from(context).inflate(cn.prime.story.android.R.layout.mq, this);
    }

    /**
     * Bit 2 of the mask drops the attribute set and bit 4 zeroes defStyleAttr. The marker is never
     * read.
     */
    public TextureResizeView(Context context, AttributeSet attributeSet, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    /** Returns the inner TextureView. */
    public final TextureView getTextureView() {
        // The view is looked up again on each call rather than cached, and the result is null if
        // the inflated layout has no view with this id.
        TextureView textureView = (TextureView) findViewById(com.garrilia.story.android.R.id.textureView);
        return textureView;
    }
}
