package com.garrilia.story.filter;

/**
 * BLUR_OPEN: starts blurred and sharpens over the effect's span.
 */
public final class BlurRenderFilter extends GaussianBlurFilter {

    public BlurRenderFilter() {
        super(true);
    }
}
