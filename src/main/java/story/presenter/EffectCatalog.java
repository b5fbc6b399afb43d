/*
 * Holds fixed catalogs of effect and filter entries, each an ArrayList of FilterItem filled once
 * when the class is initialised. Each entry is keyed by a string taken from a BlurType id, a
 * FilterKind label or a PlatformTemplate resource name, and one list can hold keys from all three
 * sources. The flat lists pass 0 as the second constructor argument, while the grouped category
 * lists pass an R.string resource there and also use a different fourth argument. The getters
 * return the stored lists themselves. getAllAdItems instead concatenates four of the lists into a
 * new list on every call.
 */
package story.presenter;

import com.garrilia.story.filter.R;

import java.util.ArrayList;
import java.util.Collection;
import kotlin.collections.CollectionsKt;

/**
 * Every member is static, and the field initialisers run in textual order when the class is first
 * used, so each list is fully built before any getter can return it. Each list builds its own
 * FilterItem objects with new, so an id that appears in several lists gets a separate instance in
 * each. Changing an item reached through one list therefore does not affect the item with the same
 * id in another list.
 */
public final class EffectCatalog {

    /**
     * Flat list of 68 effect entries, built with Kotlin's arrayListOf, which keeps the argument
     * order as list order. Every entry passes 0 where the category lists pass a string resource,
     * so a consumer showing labels cannot take them from these items. Every id here also appears
     * in extendedEffects, in a different order, as separate FilterItem instances. Adding an effect
     * here alone does not put it into getAllAdItems.
     */
    private static final ArrayList<FilterItem> defaultEffects = CollectionsKt.arrayListOf(
            new FilterItem(
                    BlurType.GRADIENT_OVERLAY.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.SCREEN_SPLIT_1.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.SCREEN_SPLIT_2.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.SCREEN_SPLIT_3.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.SCREEN_SPLIT_4.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.SCREEN_SPLIT_5.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.THREE_GRID_VERTICAL.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.NINE_GRID_MARQUEE.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.SPLASH_WHITE.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.COLOR_DIFFER.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.RIPPLE_DIFFER.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.SEVENTY.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.FAKE_3D.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.SHAKE_TWINKLE_1.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.SHAKE_TWINKLE_2.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.RAY_EMISSION.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.SCROLL_EFFECT.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.GLOWING_EDGES.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.GLOWING_EDGES_2.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.SPLIT_VIDEO.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.CONTRAST.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.SKIN_NEEDLING.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.DISCO_LIGHT.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.DISCO_COLOR.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.WHITE_OPEN.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.SCREEN_SHAKE.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.COLOR_FADE.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.GRAY_FADE.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.GRAY_CONST.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.VERTICAL_BLUR.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.COLOR_DRIFT.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.SLIGHT_ZOOM_IN.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.GRADUATE_ZOOM_IN.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.NOISE_PIXEL.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.BASIC_BLUR.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.ILLUSION_BLUR.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.SOUL_SCALE.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.VERTICAL_JITTER.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.CORNER_JITTER.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.PROJECTOR_SHAKE.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.COLOR_RADIATION.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.MOSAIC.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.EXPOSURE_REDUCE.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.FROSTED_GLASS.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.FADE_OUT_CLOSE.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.SOFT_LIGHT.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.VIGNETTE_BLUR.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.FADE_IN_OPEN.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.EDGE_GLITCH.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.MISTED.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.NINETY.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.WINDOW_GRID.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.SHARPENING.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.SILENT_COLOR.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.GLITCH_COLOR_2.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.RAINDROP_DIFFUSE.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.PHANTOM.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.MERMAID.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.EDGE_SHINE.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.LIGHT_BLUR.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.LINEAR_WAVE.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.SLIGHTLY_MOVE.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.SLIGHTLY_ZOOM_IN.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.SOUL.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.GLITCH.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.SIGNAL.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.BLUR_CLOSE.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.BLUR_OPEN.getId(), 0, 0, 6, null
            )
    );

    /**
     * Flat list of 36 filter entries. Two of them are keyed by FilterKind labels rather than
     * BlurType ids, so code that looks entries up by key must accept both kinds of key in this one
     * list. Its first seven ids, BL1 to MOOD_PINK, are also the whole of basicFilters, where they
     * carry name_filter_ resources instead of 0.
     */
    private static final ArrayList<FilterItem> defaultFilters = CollectionsKt.arrayListOf(
            new FilterItem(
                    BlurType.BL1.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.OR1.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.OR2.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.OR3.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.BRIGHT_WHITE.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.MOOD_DREAM.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.MOOD_PINK.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.HFILM_3_H_SCREEN.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.HFILM_3_V_SCREEN.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.DISTORTION.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    FilterKind.SCANNING_LIGHT_BAR.getLabel(), 0, 0, 6, null
            ), // 扫光条
            new FilterItem(
                    BlurType.X_SIGNAL.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.KIRAKIRA.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.RAINBOW_PHANTOM.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.MAGIC_WORDS.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.VERTIGO.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.IN_SHOT_NOISE.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.PIXEL_TEXTURE.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.TELEVISION.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.BLACK_CORNER.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.FILM_FORMAT.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.LOW_PIXEL_1.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.LOW_PIXEL_2.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.PLAID_PAPER_1.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.PLAID_PAPER_2.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.PHOTO_STYLE_2.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.LEAK_NOISE.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.MATT_TEXTURE.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.PLASTIC_COVER_1.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.PLASTIC_COVER_2.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.MAGAZINE.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.KINK_MARK.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.PLASTIC_COVER_3.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.PHOTO_STYLE_1.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.OIL_PAINTING.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    FilterKind.STAR_RIVER.getLabel(), 0, 0, 6, null
            )// 星河
    );

    /**
     * Three entries keyed by PlatformTemplate resource names, each with 0 in place of a display
     * string. Only getAllAdItems reads this list, and it puts these entries at indices 0 to 2 of
     * its result. glitchEffects and imageAdjustEffects use the IOS-named PlatformTemplate
     * constants, which are different constants from the three used here.
     */
    private static final ArrayList<FilterItem> adEffects = CollectionsKt.arrayListOf(
            new FilterItem(
                    PlatformTemplate.NINE_GRIDS_AD.getResourceName(), 0, 0, 6, null
            ),
            new FilterItem(
                    PlatformTemplate.BLR_AD.getResourceName(), 0, 0, 6, null
            ),
            new FilterItem(
                    PlatformTemplate.SPLASH_RGB_AD.getResourceName(), 0, 0, 6, null
            )
    );

    /**
     * Eleven entries taken from both flat lists: five motion and blur ids that also sit near the
     * end of defaultEffects, then BL1 and OR1 to OR3 from the basic filters, then the two HFILM
     * screen ids. All eleven pass 0 for the display string, like the other flat lists. No getter
     * returns it and getAllAdItems does not read it.
     */
    private static final ArrayList<FilterItem> mixedEffects = CollectionsKt.arrayListOf(
            new FilterItem(
                    BlurType.SLIGHT_ZOOM_IN.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.LIGHT_BLUR.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.LINEAR_WAVE.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.SLIGHTLY_MOVE.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.SLIGHTLY_ZOOM_IN.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.BL1.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.OR1.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.OR2.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.OR3.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.HFILM_3_H_SCREEN.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.HFILM_3_V_SCREEN.getId(), 0, 0, 6, null
            )
    );

    /**
     * Three entries keyed by FilterKind labels rather than BlurType ids. SCANNING_LIGHT_BAR also
     * appears in defaultFilters and in glitchEffects as separate FilterItem instances, so state
     * set on one of them is not seen through the others. In the result of getAllAdItems these
     * three entries occupy indices 3 to 5.
     */
    private static final ArrayList<FilterItem> blurTransitions = CollectionsKt.arrayListOf(
            new FilterItem(
                    FilterKind.BLUR_APPEAR.getLabel(), 0, 0, 6, null
            ),
            new FilterItem(
                    FilterKind.BLUR_GRADIENT.getLabel(), 0, 0, 6, null
            ),
            new FilterItem(
                    FilterKind.SCANNING_LIGHT_BAR.getLabel(), 0, 0, 6, null
            )
    );

    /**
     * Flat list of 94 entries made up of all 68 defaultEffects ids plus 26 of the BlurType ids
     * from defaultFilters, arranged in its own order. It leaves out the seven basic colour ids,
     * which getAllAdItems adds afterwards from basicFilters. It also leaves out the
     * FilterKind-keyed entries, which come from blurTransitions in that result. The count check is
     * 68 + 26 = 94, and these entries fill indices 6 to 99 of getAllAdItems.
     */
    private static final ArrayList<FilterItem> extendedEffects = CollectionsKt.arrayListOf(
            new FilterItem(
                    BlurType.THREE_GRID_VERTICAL.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.NINE_GRID_MARQUEE.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.SCREEN_SPLIT_1.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.SCREEN_SPLIT_2.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.SCREEN_SPLIT_3.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.SCREEN_SPLIT_4.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.SCREEN_SPLIT_5.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.SPLASH_WHITE.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.RIPPLE_DIFFER.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.SEVENTY.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.COLOR_DIFFER.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.FAKE_3D.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.SHAKE_TWINKLE_1.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.SHAKE_TWINKLE_2.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.RAY_EMISSION.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.SCROLL_EFFECT.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.GLOWING_EDGES.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.GLOWING_EDGES_2.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.SPLIT_VIDEO.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.CONTRAST.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.SKIN_NEEDLING.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.DISCO_LIGHT.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.DISCO_COLOR.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.WHITE_OPEN.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.SCREEN_SHAKE.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.COLOR_FADE.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.GRAY_FADE.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.GRAY_CONST.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.VERTICAL_BLUR.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.COLOR_DRIFT.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.SLIGHT_ZOOM_IN.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.GRADUATE_ZOOM_IN.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.NOISE_PIXEL.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.BASIC_BLUR.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.ILLUSION_BLUR.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.SOUL_SCALE.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.VERTICAL_JITTER.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.CORNER_JITTER.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.PROJECTOR_SHAKE.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.COLOR_RADIATION.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.MOSAIC.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.EXPOSURE_REDUCE.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.FROSTED_GLASS.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.FADE_OUT_CLOSE.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.SOFT_LIGHT.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.VIGNETTE_BLUR.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.FADE_IN_OPEN.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.PLASTIC_COVER_3.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.EDGE_GLITCH.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.MISTED.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.OIL_PAINTING.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.MAGIC_WORDS.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.PHOTO_STYLE_1.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.IN_SHOT_NOISE.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.NINETY.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.WINDOW_GRID.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.TELEVISION.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.PIXEL_TEXTURE.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.MATT_TEXTURE.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.SHARPENING.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.PHOTO_STYLE_2.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.LEAK_NOISE.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.PLAID_PAPER_1.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.PLAID_PAPER_2.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.MAGAZINE.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.KINK_MARK.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.PLASTIC_COVER_1.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.PLASTIC_COVER_2.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.LOW_PIXEL_1.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.LOW_PIXEL_2.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.SILENT_COLOR.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.GLITCH_COLOR_2.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.RAINDROP_DIFFUSE.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.PHANTOM.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.VERTIGO.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.RAINBOW_PHANTOM.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.BLACK_CORNER.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.FILM_FORMAT.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.MERMAID.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.EDGE_SHINE.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.GRADIENT_OVERLAY.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.LIGHT_BLUR.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.LINEAR_WAVE.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.SLIGHTLY_MOVE.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.SLIGHTLY_ZOOM_IN.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.HFILM_3_H_SCREEN.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.HFILM_3_V_SCREEN.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.SOUL.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.GLITCH.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.SIGNAL.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.DISTORTION.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.BLUR_CLOSE.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.BLUR_OPEN.getId(), 0, 0, 6, null
            ),
            new FilterItem(
                    BlurType.KIRAKIRA.getId(), 0, 0, 6, null
            )
    );

    /**
     * Eight split-screen entries, each paired with an explicit display string resource. The
     * pairing does not follow the id suffix: SCREEN_SPLIT_5 takes name_effect_9_screen and comes
     * first, and SCREEN_SPLIT_1 to SCREEN_SPLIT_4 take the 2, 3, 4 and 6 screen names. Renaming or
     * reordering must therefore keep each id with its own resource. The two HFILM ids placed here
     * are held in defaultFilters rather than defaultEffects.
     */
    private static final ArrayList<FilterItem> screenSplitEffects = CollectionsKt.arrayListOf(
            new FilterItem(
                    BlurType.SCREEN_SPLIT_5.getId(), R.string.name_effect_9_screen, 0, 4, null
            ),
            new FilterItem(
                    BlurType.NINE_GRID_MARQUEE.getId(), R.string.name_effect_9_run_screen, 0, 4, null
            ),
            new FilterItem(
                    BlurType.SCREEN_SPLIT_1.getId(), R.string.name_effect_2_screen, 0, 4, null
            ),
            new FilterItem(
                    BlurType.SCREEN_SPLIT_2.getId(), R.string.name_effect_3_screen, 0, 4, null
            ),
            new FilterItem(
                    BlurType.SCREEN_SPLIT_3.getId(), R.string.name_effect_4_screen, 0, 4, null
            ),
            new FilterItem(
                    BlurType.SCREEN_SPLIT_4.getId(), R.string.name_effect_6_screen, 0, 4, null
            ),
            new FilterItem(
                    BlurType.HFILM_3_H_SCREEN.getId(), R.string.name_effect_h_film_3_screen, 0, 4, null
            ),
            new FilterItem(
                    BlurType.HFILM_3_V_SCREEN.getId(), R.string.name_effect_v_film_3_screen, 0, 4, null
            )
    );

    /**
     * Eleven glitch entries that mix all three key sources. Most are BlurType ids, one is the
     * FilterKind SCANNING_LIGHT_BAR label, and one is the PlatformTemplate SPLASH_RGB_IOS resource
     * name. Several resource names do not echo their ids, for example RAY_EMISSION with
     * name_effect_Heartbeat, SPLIT_VIDEO with name_effect_Segmentation and NOISE_PIXEL with
     * name_effect_HotPixel. A label is therefore found only through the pair written here.
     */
    private static final ArrayList<FilterItem> glitchEffects = CollectionsKt.arrayListOf(
            new FilterItem(
                    BlurType.GLITCH.getId(), R.string.name_effect_glitch, 0, 4, null
            ),
            new FilterItem(
                    BlurType.SIGNAL.getId(), R.string.name_effect_Signal, 0, 4, null
            ),
            new FilterItem(
                    BlurType.DISTORTION.getId(), R.string.name_effect_distortion, 0, 4, null
            ),

            new FilterItem(
                    BlurType.NOISE_PIXEL.getId(), R.string.name_effect_HotPixel, 0, 4, null
            ),
            new FilterItem(
                    BlurType.EDGE_GLITCH.getId(), R.string.name_effect_EdgeGlitch, 0, 4, null
            ),
            new FilterItem(
                    BlurType.SPLIT_VIDEO.getId(), R.string.name_effect_Segmentation, 0, 4, null
            ),
            new FilterItem(
                    BlurType.RAY_EMISSION.getId(), R.string.name_effect_Heartbeat, 0, 4, null
            ),
            new FilterItem(
                    FilterKind.SCANNING_LIGHT_BAR.getLabel(), R.string.name_effect_scanning_light_bar, 0, 4, null
            ),

            new FilterItem(
                    PlatformTemplate.SPLASH_RGB_IOS.getResourceName(), R.string.name_effect_flashScreen, 0, 4, null
            ),

            new FilterItem(
                    BlurType.X_SIGNAL.getId(), R.string.name_effect_X_Signal, 0, 4, null
            ),
            new FilterItem(
                    BlurType.LINEAR_WAVE.getId(), R.string.name_effect_linearWave, 0, 4, null
            )
    );
    /**
     * Seven entries drawn from both flat lists. RIPPLE_DIFFER is held in defaultEffects, while
     * KIRAKIRA, RAINBOW_PHANTOM, MAGIC_WORDS and VERTIGO are held in defaultFilters. The category
     * lists therefore cut across the effect and filter split, and which flat list holds an id says
     * nothing about its category here.
     */
    private static final ArrayList<FilterItem> phantomEffects = CollectionsKt.arrayListOf(
            new FilterItem(
                    BlurType.KIRAKIRA.getId(), R.string.name_effect_Kirakira, 0, 4, null
            ),
            new FilterItem(
                    BlurType.MERMAID.getId(), R.string.name_effect_Mermaid, 0, 4, null
            ),
            new FilterItem(
                    BlurType.RIPPLE_DIFFER.getId(), R.string.name_effect_ripple, 0, 4, null
            ),
            new FilterItem(
                    BlurType.RAINBOW_PHANTOM.getId(), R.string.name_effect_RainbowPhantom, 0, 4, null
            ),
            new FilterItem(
                    BlurType.PHANTOM.getId(), R.string.name_effect_Phantom, 0, 4, null
            ),
            new FilterItem(
                    BlurType.MAGIC_WORDS.getId(), R.string.name_effect_MagicWords, 0, 4, null
            ),
            new FilterItem(
                    BlurType.VERTIGO.getId(), R.string.name_effect_Vertigo, 0, 4, null
            )
    );

    /**
     * Seven blur and zoom entries. SLIGHT_ZOOM_IN and SLIGHTLY_ZOOM_IN are two distinct ids with
     * their own resources, name_effect_EnlargeSlightly and name_effect_SlightlyZoomIn. Both stay
     * as separate entries, and merging them would drop one of the two effects from this list.
     */
    private static final ArrayList<FilterItem> blurZoomEffects = CollectionsKt.arrayListOf(
            new FilterItem(
                    BlurType.BLUR_CLOSE.getId(), R.string.name_effect_BlurClose, 0, 4, null
            ),
            new FilterItem(
                    BlurType.BLUR_OPEN.getId(), R.string.name_effect_BlurOpen, 0, 4, null
            ),
            new FilterItem(
                    BlurType.FADE_IN_OPEN.getId(), R.string.name_effect_FadeInOpen, 0, 4, null
            ),
            new FilterItem(
                    BlurType.FADE_OUT_CLOSE.getId(), R.string.name_effect_FadeOutClose, 0, 4, null
            ),
            new FilterItem(
                    BlurType.SLIGHT_ZOOM_IN.getId(), R.string.name_effect_EnlargeSlightly, 0, 4, null
            ),
            new FilterItem(
                    BlurType.GRADUATE_ZOOM_IN.getId(), R.string.name_effect_ZoomIn, 0, 4, null
            ),
            new FilterItem(
                    BlurType.SLIGHTLY_ZOOM_IN.getId(), R.string.name_effect_SlightlyZoomIn, 0, 4, null
            )
    );

    /**
     * Six jitter entries. THREE_GRID_VERTICAL sits in this list with name_effect_blackWhite3, not
     * in screenSplitEffects with the other grid and split ids. IN_SHOT_NOISE here is an id that
     * defaultFilters holds.
     */
    private static final ArrayList<FilterItem> jitterEffects = CollectionsKt.arrayListOf(
            new FilterItem(
                    BlurType.COLOR_RADIATION.getId(), R.string.name_effect_ColorRadiation, 0, 4, null
            ),
            new FilterItem(
                    BlurType.PROJECTOR_SHAKE.getId(), R.string.name_effect_ProjectorShake, 0, 4, null
            ),
            new FilterItem(
                    BlurType.CORNER_JITTER.getId(), R.string.name_effect_CornerJitter, 0, 4, null
            ),
            new FilterItem(
                    BlurType.VERTICAL_JITTER.getId(), R.string.name_effect_VerticalJitter, 0, 4, null
            ),
            new FilterItem(
                    BlurType.IN_SHOT_NOISE.getId(), R.string.name_effect_InShotNoise, 0, 4, null
            ),
            new FilterItem(
                    BlurType.THREE_GRID_VERTICAL.getId(), R.string.name_effect_blackWhite3, 0, 4, null
            )
    );

    /**
     * Thirteen image adjustment entries. The first is keyed by the PlatformTemplate NINE_GRIDS_IOS
     * resource name rather than a BlurType id, so index 0 uses a different key source from the
     * other twelve. Some labels differ from their ids: COLOR_FADE shows
     * name_effect_BecomeChromatic and COLOR_DRIFT shows name_effect_RGBSplit. BLACK_CORNER,
     * FILM_FORMAT and WINDOW_GRID are the entries here that come from outside defaultEffects,
     * apart from WINDOW_GRID, which is in both.
     */
    private static final ArrayList<FilterItem> imageAdjustEffects = CollectionsKt.arrayListOf(
            new FilterItem(
                    PlatformTemplate.NINE_GRIDS_IOS.getResourceName(), R.string.name_effect_nineGrids, 0, 4, null
            ),
            new FilterItem(
                    BlurType.SOFT_LIGHT.getId(), R.string.name_effect_SoftLight, 0, 4, null
            ),
            new FilterItem(
                    BlurType.VIGNETTE_BLUR.getId(), R.string.name_effect_VignetteBlur, 0, 4, null
            ),
            new FilterItem(
                    BlurType.COLOR_FADE.getId(), R.string.name_effect_BecomeChromatic, 0, 4, null
            ),
            new FilterItem(
                    BlurType.GRAY_FADE.getId(), R.string.name_effect_BecomeGray, 0, 4, null
            ),
            new FilterItem(
                    BlurType.FROSTED_GLASS.getId(), R.string.name_effect_FrostedGlass, 0, 4, null
            ),
            new FilterItem(
                    BlurType.MOSAIC.getId(), R.string.name_effect_MOSAIC, 0, 4, null
            ),
            new FilterItem(
                    BlurType.EXPOSURE_REDUCE.getId(), R.string.name_effect_ExposureReduce, 0, 4, null
            ),
            new FilterItem(
                    BlurType.COLOR_DRIFT.getId(), R.string.name_effect_RGBSplit, 0, 4, null
            ),
            new FilterItem(
                    BlurType.VERTICAL_BLUR.getId(), R.string.name_effect_VerticalBlur, 0, 4, null
            ),
            new FilterItem(
                    BlurType.BLACK_CORNER.getId(), R.string.name_effect_BlackCorner, 0, 4, null
            ),
            new FilterItem(
                    BlurType.FILM_FORMAT.getId(), R.string.name_effect_FilmFormat, 0, 4, null
            ),
            new FilterItem(
                    BlurType.WINDOW_GRID.getId(), R.string.name_effect_WindowGrid, 0, 4, null
            )
    );

    /**
     * Sixteen entries, the longest of the category lists. All of them are BlurType ids that
     * defaultEffects also holds. Many labels are not derived from the id, for example SCREEN_SHAKE
     * with name_effect_Quake, SOUL_SCALE with name_effect_OutOfBody, CONTRAST with
     * name_effect_Flashing and SKIN_NEEDLING with name_effect_Seta. SHAKE_TWINKLE_1 and
     * SHAKE_TWINKLE_2 map to name_effect_Swing and name_effect_Waggle.
     */
    private static final ArrayList<FilterItem> classicEffects = CollectionsKt.arrayListOf(
            new FilterItem(
                    BlurType.SOUL.getId(), R.string.name_effect_soul, 0, 4, null
            ),
            new FilterItem(
                    BlurType.SCREEN_SHAKE.getId(), R.string.name_effect_Quake, 0, 4, null
            ),
            new FilterItem(
                    BlurType.SOUL_SCALE.getId(), R.string.name_effect_OutOfBody, 0, 4, null
            ),
            new FilterItem(
                    BlurType.MISTED.getId(), R.string.name_effect_Misted, 0, 4, null
            ),
            new FilterItem(
                    BlurType.SEVENTY.getId(), R.string.name_effect_seventy, 0, 4, null
            ),
            new FilterItem(
                    BlurType.DISCO_COLOR.getId(), R.string.name_effect_DiscoColorfulLight, 0, 4, null
            ),
            new FilterItem(
                    BlurType.DISCO_LIGHT.getId(), R.string.name_effect_DiscoLight, 0, 4, null
            ),
            new FilterItem(
                    BlurType.GLOWING_EDGES.getId(), R.string.name_effect_EdgeColoring1, 0, 4, null
            ),
            new FilterItem(
                    BlurType.GLOWING_EDGES_2.getId(), R.string.name_effect_EdgeColoring2, 0, 4, null
            ),
            new FilterItem(
                    BlurType.SCROLL_EFFECT.getId(), R.string.name_effect_Scroll, 0, 4, null
            ),
            new FilterItem(
                    BlurType.SKIN_NEEDLING.getId(), R.string.name_effect_Seta, 0, 4, null
            ),
            new FilterItem(
                    BlurType.SPLASH_WHITE.getId(), R.string.name_effect_flashWhite, 0, 4, null
            ),
            new FilterItem(
                    BlurType.CONTRAST.getId(), R.string.name_effect_Flashing, 0, 4, null
            ),
            new FilterItem(
                    BlurType.SHAKE_TWINKLE_1.getId(), R.string.name_effect_Swing, 0, 4, null
            ),
            new FilterItem(
                    BlurType.SHAKE_TWINKLE_2.getId(), R.string.name_effect_Waggle, 0, 4, null
            ),
            new FilterItem(
                    BlurType.SLIGHTLY_MOVE.getId(), R.string.name_effect_SlightlyMove, 0, 4, null
            )
    );

    /**
     * Eleven texture entries, all with ids that defaultFilters also holds. Numbered id pairs such
     * as LOW_PIXEL_1 and LOW_PIXEL_2, PLAID_PAPER_1 and PLAID_PAPER_2, and PLASTIC_COVER_1 and
     * PLASTIC_COVER_2 map to resources with the same number suffix.
     */
    private static final ArrayList<FilterItem> textureEffects = CollectionsKt.arrayListOf(
            new FilterItem(
                    BlurType.LOW_PIXEL_1.getId(), R.string.name_effect_LowPixel1, 0, 4, null
            ),
            new FilterItem(
                    BlurType.LOW_PIXEL_2.getId(), R.string.name_effect_LowPixel2, 0, 4, null
            ),
            new FilterItem(
                    BlurType.PLAID_PAPER_1.getId(), R.string.name_effect_PlaidPaper1, 0, 4, null
            ),
            new FilterItem(
                    BlurType.PLAID_PAPER_2.getId(), R.string.name_effect_PlaidPaper2, 0, 4, null
            ),
            new FilterItem(
                    BlurType.PHOTO_STYLE_2.getId(), R.string.name_effect_PhotoStyle2, 0, 4, null
            ),
            new FilterItem(
                    BlurType.LEAK_NOISE.getId(), R.string.name_effect_LeakNoise, 0, 4, null
            ),
            new FilterItem(
                    BlurType.MATT_TEXTURE.getId(), R.string.name_effect_MattTexture, 0, 4, null
            ),
            new FilterItem(
                    BlurType.PLASTIC_COVER_1.getId(), R.string.name_effect_PlasticCover1, 0, 4, null
            ),
            new FilterItem(
                    BlurType.PLASTIC_COVER_2.getId(), R.string.name_effect_PlasticCover2, 0, 4, null
            ),
            new FilterItem(
                    BlurType.MAGAZINE.getId(), R.string.name_effect_Magazine, 0, 4, null
            ),
            new FilterItem(
                    BlurType.KINK_MARK.getId(), R.string.name_effect_KinkMark, 0, 4, null
            )
    );
    /**
     * Seven basic colour filters, the only list whose resources use the name_filter_ prefix
     * instead of name_effect_. It is also the only list with string resources that getAllAdItems
     * reads, so its seven entries end that combined list at indices 100 to 106.
     */
    private static final ArrayList<FilterItem> basicFilters = CollectionsKt.arrayListOf(
            new FilterItem(
                    BlurType.BL1.getId(), R.string.name_filter_BL1, 0, 4, null
            ),
            new FilterItem(
                    BlurType.OR1.getId(), R.string.name_filter_OR1, 0, 4, null
            ),
            new FilterItem(
                    BlurType.OR2.getId(), R.string.name_filter_OR2, 0, 4, null
            ),
            new FilterItem(
                    BlurType.OR3.getId(), R.string.name_filter_OR3, 0, 4, null
            ),
            new FilterItem(
                    BlurType.BRIGHT_WHITE.getId(), R.string.name_filter_bright_white, 0, 4, null
            ),
            new FilterItem(
                    BlurType.MOOD_DREAM.getId(), R.string.name_filter_mood_dream, 0, 4, null
            ),
            new FilterItem(
                    BlurType.MOOD_PINK.getId(), R.string.name_filter_mood_pink, 0, 4, null
            )
    );

    /**
     * Returns the stored list itself rather than a copy. A caller that adds, removes or reorders
     * entries changes what every later call returns for the rest of the process, because the field
     * is built only once.
     */
    public static final ArrayList<FilterItem> getDefaultEffects() {
        return defaultEffects;
    }

    /**
     * Same sharing as the other getters: the 36-entry filter list is returned directly, and its
     * FilterItem objects are the ones every other caller of this method sees.
     */
    public static final ArrayList<FilterItem> getDefaultFilters() {
        return defaultFilters;
    }

    /**
     * Returns the shared eight-entry list, so index 0 is the SCREEN_SPLIT_5 entry unless some
     * caller has reordered the list.
     */
    public static final ArrayList<FilterItem> getScreenSplitEffects() {
        return screenSplitEffects;
    }

    /**
     * Returns the shared glitch list. Callers iterating it must handle keys from all three
     * sources, since entries such as the SPLASH_RGB_IOS entry are not BlurType ids.
     */
    public static final ArrayList<FilterItem> getGlitchEffects() {
        return glitchEffects;
    }

    /**
     * Returns the shared seven-entry list directly, so any change a caller makes to it is seen by
     * every later caller.
     */
    public static final ArrayList<FilterItem> getPhantomEffects() {
        return phantomEffects;
    }

    /**
     * Returns the shared blur and zoom list directly. Both zoom-in variants come back as separate
     * entries.
     */
    public static final ArrayList<FilterItem> getBlurZoomEffects() {
        return blurZoomEffects;
    }

    /**
     * Returns the shared six-entry jitter list directly, with no copy made on each call.
     */
    public static final ArrayList<FilterItem> getJitterEffects() {
        return jitterEffects;
    }

    /**
     * Returns the shared image adjustment list. Index 0 is keyed by a PlatformTemplate resource
     * name, unlike the rest of its entries.
     */
    public static final ArrayList<FilterItem> getImageAdjustEffects() {
        return imageAdjustEffects;
    }

    /**
     * Returns the shared sixteen-entry list directly, so mutations persist across calls.
     */
    public static final ArrayList<FilterItem> getClassicEffects() {
        return classicEffects;
    }

    /**
     * Returns the shared texture list directly, with no copy.
     */
    public static final ArrayList<FilterItem> getTextureEffects() {
        return textureEffects;
    }

    /**
     * Returns the same basicFilters object that getAllAdItems copies entries from. Items changed
     * through this list also change in every list that getAllAdItems builds, because that method
     * copies the references, not the items.
     */
    public static final ArrayList<FilterItem> getBasicFilters() {
        return basicFilters;
    }

    /**
     * Concatenates four lists in a fixed order and performs no removal of duplicates. With the
     * current contents the result holds 3 + 3 + 94 + 7 = 107 entries. Changing the contents of any
     * of the four source lists shifts the index ranges noted below.
     */
    public static final  ArrayList<FilterItem> getAllAdItems() {
        // A new target list on each call keeps the appends from growing the static fields.
        // Appending into one of the fields instead would make it longer by about a hundred entries
        // on every call.
        ArrayList<FilterItem> list = new ArrayList<>();
        // The ad template entries come first, at indices 0 to 2.
        list.addAll((Collection) adEffects);
        // The FilterKind-keyed transitions follow at indices 3 to 5, so SCANNING_LIGHT_BAR ends up
        // at index 5.
        list.addAll((Collection) blurTransitions);
        // The 94 flat entries fill indices 6 to 99. All of them pass 0 where a display string
        // resource would go.
        list.addAll((Collection) extendedEffects);
        // The basic filters come last, at indices 100 to 106. They are the only entries in the
        // result with a string resource in place of 0, so a consumer cannot rely on a label being
        // present for every item.
        list.addAll((Collection) basicFilters);
        // The caller owns the returned list itself, but its elements are the same FilterItem
        // objects held by the four static lists.
        return list;
    }
}
