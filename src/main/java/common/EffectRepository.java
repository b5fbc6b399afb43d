/*
 * Picks, by category id, which EffectCatalog list to return. The switch holds no state and does no
 * loading of its own.
 */
package common;

import java.util.ArrayList;
import java.util.List;

import story.presenter.EffectCatalog;
import story.presenter.FilterItem;

/**
 * The effects the app has built in, by effect-grid category: 22 screen split, 23 glitch,
 * 19 phantom, 24 blur zoom, 25 jitter, 26 picture adjust, 27 classic, 28 texture.
 */
public final class EffectRepository {

    private EffectRepository() {
    }

    public static List<FilterItem> getLocalEffects(int categoryId) {
        switch (categoryId) {
            case 22:
                return EffectCatalog.getScreenSplitEffects();
            case 23:
                return EffectCatalog.getGlitchEffects();
            case 19:
                return EffectCatalog.getPhantomEffects();
            case 24:
                return EffectCatalog.getBlurZoomEffects();
            case 25:
                return EffectCatalog.getJitterEffects();
            case 26:
                return EffectCatalog.getImageAdjustEffects();
            case 27:
                return EffectCatalog.getClassicEffects();
            case 28:
                return EffectCatalog.getTextureEffects();
            // Any other id, such as 20 or 21, gets a new empty list rather than null, so callers
            // can iterate it directly.
            default:
                return new ArrayList<>();
        }
    }
}
