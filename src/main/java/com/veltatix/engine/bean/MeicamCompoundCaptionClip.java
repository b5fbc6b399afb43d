/*
 * Holds a caption with several texts as a list of items.
 */
package com.veltatix.engine.bean;

import com.meicam.sdk.NvsTimelineCompoundCaption;

import java.util.ArrayList;
import java.util.List;

/**
 * A caption package with several texts, of the project model.
 */
public class MeicamCompoundCaptionClip extends ClipInfo<NvsTimelineCompoundCaption> {
    private List<MeicamCompoundCaptionItem> compoundCaptionItems = new ArrayList<>();

    public MeicamCompoundCaptionClip() {
        type = "compound_caption";
    }

    /**
     * Returns the live list, so callers add, remove or edit items on the clip itself.
     */
    public List<MeicamCompoundCaptionItem> getCompoundCaptionItems() {
        return compoundCaptionItems;
    }
}
