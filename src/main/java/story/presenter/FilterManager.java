/*
 * Turns an effect name into one or more custom renderers from the filter packages and attaches
 * them to a com.meicam.sdk video clip or timeline. It also has helpers that classify names and set
 * up a per-clip mask. setFilterConfig must run first: it installs the name-to-resource-path
 * converter and the single worker thread that each apply or add method hands its build job to.
 * That job calls buildRenderers or buildRenderer with the name, size and converted path, the
 * caller blocks until it finishes, and then attaches the renderers on its own thread. After
 * release, every apply and add method returns false or null until setFilterConfig is called again.
 */
package story.presenter;

import android.content.Context;
import android.graphics.PointF;
import android.text.TextUtils;

import com.meicam.sdk.NvsCustomVideoFx;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsTimelineVideoFx;
import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoFx;
import com.garrilia.story.filter.ChromaticPulseFilter;
import com.garrilia.story.filter.BlurRenderFilter;
import com.garrilia.story.filter.ColorDriftFilter;
import com.garrilia.story.filter.ColorRippleFilter;
import com.garrilia.story.filter.DistortionRenderFilter;
import com.garrilia.story.filter.FrameBlendFilter;
import com.garrilia.story.filter.FrostedGlassFilter;
import com.garrilia.story.filter.GaussianBlurFilter;
import com.garrilia.story.filter.HeartBlingFilter;
import com.garrilia.story.filter.LineWaveFilter;
import com.garrilia.story.filter.MosaicFilter;
import com.garrilia.story.filter.NineGridMarqueeFilter;
import com.garrilia.story.filter.NineGridsFilter;
import com.garrilia.story.filter.NoisePixelFilter;
import com.garrilia.story.filter.RectInvertFilter;
import com.garrilia.story.filter.RiverRippleFilter;
import com.garrilia.story.filter.ScanningLightFilter;
import com.garrilia.story.filter.SeventyFilter;
import com.garrilia.story.filter.SplashRGBFilter;
import com.garrilia.story.filter.SplashWhiteFilter;
import com.garrilia.story.filter.SplitScreenFilter;
import com.garrilia.story.filter.ThreeGridFilter;
import com.garrilia.story.filter.ZoomBlendFilter;
import com.garrilia.story.filter.basic.BlackCornerFilter;
import com.garrilia.story.filter.basic.BlurVertical2Filter;
import com.garrilia.story.filter.basic.ColorFadeFilter;
import com.garrilia.story.filter.basic.EdgeShineFilter;
import com.garrilia.story.filter.basic.ExposureReduceFilter;
import com.garrilia.story.filter.basic.FadeInOpenFilter;
import com.garrilia.story.filter.basic.FadeOutCloseFilter;
import com.garrilia.story.filter.basic.FilmFormatFilter;
import com.garrilia.story.filter.basic.GrayFadeFilter;
import com.garrilia.story.filter.basic.ScreenShakeFilter;
import com.garrilia.story.filter.basic.SlightMoveFilter;
import com.garrilia.story.filter.basic.SoftLightFilter;
import com.garrilia.story.filter.basic.TrippleScreenHorizontalFilter;
import com.garrilia.story.filter.basic.TrippleScreenVerticalFilter;
import com.garrilia.story.filter.basic.VignetteBlurFilter;
import com.garrilia.story.filter.basic.WhiteOpenFilter;
import com.garrilia.story.filter.basic.ZoomInFilter;
import com.garrilia.story.filter.common.BlendEffect1Filter;
import com.garrilia.story.filter.common.BlendEffect2Filter;
import com.garrilia.story.filter.common.CenterCropFilter;
import com.garrilia.story.filter.common.LookupTableFilter;
import com.garrilia.story.filter.compose.BlurHorizontalFilter;
import com.garrilia.story.filter.compose.BlurVerticalFilter;
import com.garrilia.story.filter.compose.RaindropPass0Filter;
import com.garrilia.story.filter.compose.RaindropPass3Filter;
import com.garrilia.story.filter.data.BlendEffect1Config;
import com.garrilia.story.filter.data.BlendEffect2Config;
import com.garrilia.story.filter.data.LUTConfig;
import com.garrilia.story.filter.dream.MermaidFilter;
import com.garrilia.story.filter.dynamic.ContrastFilter;
import com.garrilia.story.filter.dynamic.DiscoColorFilter;
import com.garrilia.story.filter.dynamic.DiscoLightFilter;
import com.garrilia.story.filter.dynamic.EdgeGlitchFilter;
import com.garrilia.story.filter.dynamic.Fake3DFilter;
import com.garrilia.story.filter.dynamic.GlowingEdgesFilter;
import com.garrilia.story.filter.dynamic.MistedFilter;
import com.garrilia.story.filter.dynamic.PhantomFilter;
import com.garrilia.story.filter.dynamic.RainbowPhantomFilter;
import com.garrilia.story.filter.dynamic.RayEmissionFilter;
import com.garrilia.story.filter.dynamic.ScrollEffectFilter;
import com.garrilia.story.filter.dynamic.ShakeTwinkle1Filter;
import com.garrilia.story.filter.dynamic.ShakeTwinkle2Filter;
import com.garrilia.story.filter.dynamic.SkinNeedlingFilter;
import com.garrilia.story.filter.dynamic.SoulScaleFilter;
import com.garrilia.story.filter.dynamic.SplitVideoFilter;
import com.garrilia.story.filter.dynamic.VertigoFilter;
import com.garrilia.story.filter.dynamic.XSignalFilter;
import com.garrilia.story.filter.dynamic.magic.MagicWordsFilterPass0;
import com.garrilia.story.filter.extension.SelfMaskFilter;
import com.garrilia.story.filter.ios.GradientOverlayFilter;
import com.garrilia.story.filter.retro.ColorRadiationFilter;
import com.garrilia.story.filter.retro.CornerJitterFilter;
import com.garrilia.story.filter.retro.GlitchColor1Pass0Filter;
import com.garrilia.story.filter.retro.GlitchColor1Pass3Filter;
import com.garrilia.story.filter.retro.GlitchColor2Pass0Filter;
import com.garrilia.story.filter.retro.GlitchColor2Pass1Filter;
import com.garrilia.story.filter.retro.GlitchColor2Pass2Filter;
import com.garrilia.story.filter.retro.InShotNoiseFilter;
import com.garrilia.story.filter.retro.NinetyFilterPass1;
import com.garrilia.story.filter.retro.NinetyFilterPass2;
import com.garrilia.story.filter.retro.PixelTextureFilterPass0;
import com.garrilia.story.filter.retro.PixelTextureFilterPass1;
import com.garrilia.story.filter.retro.ProjectorShakeFilter;
import com.garrilia.story.filter.retro.SilentColorPass0Filter;
import com.garrilia.story.filter.retro.SilentColorPass1Filter;
import com.garrilia.story.filter.retro.SilentColorPass2Filter;
import com.garrilia.story.filter.retro.VerticalJitterFilter;
import com.garrilia.story.filter.retro.WindowGridFilter;
import com.garrilia.story.filter.retro.sharpening.SharpeningFilterPass0;
import com.garrilia.story.filter.retro.sharpening.SharpeningFilterPass1;
import com.garrilia.story.filter.retro.television.TelevisionFilterPass0;
import com.garrilia.story.filter.retro.television.TelevisionFilterPass1;
import com.garrilia.story.filter.retro.television.TelevisionFilterPass2;
import com.garrilia.story.filter.texture.MattTextureFilter;
import com.garrilia.story.filter.texture.PhotoStyle2Filter;
import com.garrilia.story.filter.texture.Plastic3FilterPass0;
import com.garrilia.story.filter.texture.Plastic3FilterPass1;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.Triple;
import kotlin.collections.CollectionsKt;

/**
 * 特效管理类
 */
public final class FilterManager {

    /**
     * The only instance. All state lives in the static fields below, so every caller going through
     * INSTANCE shares one converter and one worker thread.
     */
    public static final FilterManager INSTANCE = new FilterManager();

    /**
     * Converts an effect name into the resource path handed to the renderers as resPath. It is
     * read inside each build job on the worker thread, not when the caller submits. When it is
     * null, every renderer is built with a null resPath.
     */
    private static StringConverter filterConfig;
    /**
     * Single worker thread for renderer construction. Because each caller waits on its own job,
     * builds run one after another in submission order. It is null before the first
     * setFilterConfig and after release, which makes the apply and add methods skip building
     * entirely. None of those methods may be called from a job running on this thread: the job
     * would wait for a second job that can only start once the first one ends.
     */
    private static ExecutorService executor;

    /**
     * Private so that INSTANCE stays the only instance.
     */
    private FilterManager() {

    }

    /**
     * Creates the single-thread executor when none exists, and otherwise keeps using the current
     * one; config and executor are shared by every user of INSTANCE.
     */
    public final void setFilterConfig(StringConverter filterConfig) {
        // Calling this again replaces the converter used by jobs submitted afterwards and keeps
        // the existing worker thread.
        FilterManager.filterConfig = filterConfig;
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
    }

    /**
     * shutdown lets an already queued build finish but refuses new ones. Clearing the field
     * afterwards makes later calls see no executor and return false or null without submitting.
     * Thanks to the null check, a second release, or one made before any setFilterConfig, only
     * clears the converter.
     */
    public final void release() {
        filterConfig = null;
        if (executor != null) {
            executor.shutdown();
        }
        executor = null;
    }

    /**
     * Maps each of the three IOS template resource names to the matching AD one; for example, the
     * SPLASH_RGB_IOS name becomes the SPLASH_RGB_AD name. Any name other than those three returns
     * null, not the input unchanged. Both names of each pair build the same renderer below, so
     * this mapping only matters to callers that need the AD spelling.
     */
    public final String toAdFilterName(String filter) {
        return Intrinsics.areEqual(filter, PlatformTemplate.SPLASH_RGB_IOS.getResourceName()) ?
                PlatformTemplate.SPLASH_RGB_AD.getResourceName()
                : Intrinsics.areEqual(filter, PlatformTemplate.NINE_GRIDS_IOS.getResourceName()) ?
                PlatformTemplate.NINE_GRIDS_AD.getResourceName()
                : Intrinsics.areEqual(filter, PlatformTemplate.BLR_IOS.getResourceName()) ?
                PlatformTemplate.BLR_AD.getResourceName()
                : null;
    }

    /**
     * True when filter is the name of a default effect, a FilterKind label or a PlatformTemplate
     * resource name. These are checked in that order, stopping at the first hit. BlurType
     * labels count only if they also appear among the default effects. TextUtils.equals treats two
     * nulls as equal, so a null filter matches any entry whose name is null.
     */
    public final boolean isKnownFilter(String filter) {
        boolean isDefaultFilter = false;
        Iterable defaultEffects = EffectCatalog.getDefaultEffects();
        // The Collection test only short-cuts an empty list to "no match". An Iterable that is not
        // a Collection is scanned regardless.
        if (!(defaultEffects instanceof Collection) || !((Collection) defaultEffects).isEmpty()) {
            for (Object element : defaultEffects) {
                // Every element of the default-effect list is assumed to be a FilterItem; anything
                // else throws ClassCastException here.
                FilterItem item = (FilterItem) element;
                if (TextUtils.equals(item.getFilterName(), filter)) {
                    isDefaultFilter = true;
                    break;
                }
            }
        }
        // Each later scan runs only while no match has been found, so the order affects cost but
        // not the result.
        if (!isDefaultFilter) {
            FilterKind[] kinds = FilterKind.values();
            for (FilterKind kind : kinds) {
                if (TextUtils.equals(kind.getLabel(), filter)) {
                    isDefaultFilter = true;
                    break;
                }
            }
            if (!isDefaultFilter) {
                // Templates are matched by resource name, whereas FilterKind entries above are
                // matched by label.
                PlatformTemplate[] templates = PlatformTemplate.values();
                for (PlatformTemplate template : templates) {
                    if (TextUtils.equals(template.getResourceName(), filter)) {
                        isDefaultFilter = true;
                        break;
                    }
                }
            }
        }
        return isDefaultFilter;
    }


    /**
     * Same scan as the first stage of isKnownFilter, but over EffectCatalog.getDefaultFilters and
     * with no FilterKind or PlatformTemplate fallback. An enum label missing from that list
     * therefore returns false, and an empty list gives false.
     */
    public final boolean isSpecialFilter(String filter) {
        boolean isDefaultFilter = false;
        Iterable defaultFilters = EffectCatalog.getDefaultFilters();
        if (!(defaultFilters instanceof Collection) || !((Collection) defaultFilters).isEmpty()) {
            for (Object element : defaultFilters) {
                FilterItem item = (FilterItem) element;
                if (TextUtils.equals(item.getFilterName(), filter)) {
                    isDefaultFilter = true;
                    break;
                }
            }
        }
        return isDefaultFilter;
    }

    /**
     * Builds every pass of the named effect and appends them to the clip in list order. Returns
     * true once at least one renderer was appended, and false when there is no executor, the build
     * throws, or the name is unknown (an empty list). width and height go straight to the builder,
     * where some effects take height / width as an aspect ratio. Unlike appendFilterToClip, this
     * covers multi-pass effects, but it returns no handle to what it appended.
     */
    public final boolean applyFilterToClip(String filterName, NvsVideoClip videoClip, Context context, int width, int height) {
        Future future;
        List effects = null;
        try {
            // The job is submitted to the worker thread and waited on at once, so the call is
            // synchronous for the caller. Only construction moves threads; the appendCustomFx
            // calls stay on the caller's thread.
            future = executor == null ? null : executor.submit(() -> {
                return FilterManager.INSTANCE.buildRenderers(
                        filterName,
                        context,
                        width,
                        height,
                        filterConfig == null ? null : filterConfig.convert(filterName)
                );
            });
        } catch (Exception e) {
            // A rejected submission ends here as "no future" and so as false. This happens, for
            // instance, when release shut the executor down between the null check and submit.
            future = null;
        }
        try {
            // get waits with no timeout. An exception inside the builder arrives as
            // ExecutionException and an interrupt as InterruptedException; both become a null
            // list, so the method reports false.
            effects = future == null ? null : (List) future.get();
        } catch (Exception e) {
            effects = null;
        }
        if (effects != null && !((Collection) effects).isEmpty()) {
            Iterator it = effects.iterator();
            while (it.hasNext()) {
                // Order matters for multi-pass effects. A list such as BlurHorizontalFilter then
                // BlurVerticalFilter is appended in that order, so the second pass sits later in
                // the clip's fx list.
                videoClip.appendCustomFx((NvsCustomVideoFx.Renderer) it.next());
            }
            return true;
        }
        return false;
    }

    /**
     * Single-renderer form: returns the NvsVideoFx that appendCustomFx gives back. Returns null
     * when there is no executor, the build fails, or buildRenderer has no single renderer for the
     * name. Multi-pass effects such as the BLR and blur entries, STAR_RIVER, COLOR_DIFFER,
     * TELEVISION or OIL_PAINTING have no branch in buildRenderer and end up as null here;
     * applyFilterToClip handles those.
     */
    public final NvsVideoFx appendFilterToClip(String filterName, NvsVideoClip videoClip, Context context, int width, int height) {
        Future future;
        NvsCustomVideoFx.Renderer effect = null;
        try {
            future = executor == null ? null : executor.submit(() -> {
                return FilterManager.INSTANCE.buildRenderer(
                        filterName,
                        context,
                        width,
                        height,
                        filterConfig == null ? null : filterConfig.convert(filterName)
                );
            });
        } catch (Exception e) {
            // A submission failure leaves no future and hence a null result.
            future = null;
        }
        try {
            effect = future == null ? null : (NvsCustomVideoFx.Renderer) future.get();
        } catch (Exception e) {
            // A failed or interrupted build yields null, so nothing is appended to the clip.
            effect = null;
        }
        return effect == null ? null : videoClip.appendCustomFx(effect);
    }

    /**
     * Adds every pass of the named effect to the timeline over the same startTime to endTime
     * range, one timeline fx per renderer, and returns true when at least one was added. config is
     * read only for HeartBlingFilter renderers, which the KIRAKIRA name builds. Its first value is
     * the rotate intensity, the second the size intensity and the third the corner count. For
     * other effects, or a null config, the renderers are not tuned here.
     */
    public final boolean applyFilterToTimeline(
            String filterName, Triple<Float, Float, Integer> config,
            NvsTimeline timeline, long startTime, long endTime,
            Context context
    ) {
        // The IntRef boxes let the build lambda read values assigned after the boxes were created,
        // since a Java lambda can only capture effectively final locals. The 720 by 1080 default
        // applies when the timeline has no video resolution, giving the ratio-based effects a
        // height / width of 1080 / 720 = 1.5.
        Ref.IntRef widthRef = new Ref.IntRef();
        widthRef.element = 720;
        Ref.IntRef heightRef = new Ref.IntRef();
        heightRef.element = 1080;
        // When the timeline has a resolution, its image size replaces the defaults; a 1080 by 1920
        // timeline makes the ratio 1920 / 1080 ≈ 1.78.
        if (timeline.getVideoRes() != null) {
            widthRef.element = timeline.getVideoRes().imageWidth;
            heightRef.element = timeline.getVideoRes().imageHeight;
        }

        Future future;
        List effects = null;
        try {
            // Runs on the worker thread like the clip methods; the caller blocks at get below.
            future = executor == null ? null : executor.submit(() -> {
                return buildRenderers(
                        filterName,
                        context,
                        widthRef.element,
                        heightRef.element,
                        filterConfig == null ? null : filterConfig.convert(filterName)
                );
            });
        } catch (Exception e) {
            // A rejected submission leaves no future, so the method returns false.
            future = null;
        }
        try {
            effects = future == null ? null : (List) future.get();
        } catch (Exception e) {
            // Builder exceptions and interrupts both become a null list and a false result.
            effects = null;
        }
        if (effects != null && !((Collection) effects).isEmpty()) {
            Iterator it = effects.iterator();
            while (it.hasNext()) {
                NvsCustomVideoFx.Renderer effect = (NvsCustomVideoFx.Renderer) it.next();
                // The Triple elements are unboxed through Number, so a null element inside a
                // non-null config throws NullPointerException here.
                if (effect instanceof HeartBlingFilter && config != null) {
                    ((HeartBlingFilter) effect).setRotateIntensity(((Number) config.getFirst()).floatValue());
                    ((HeartBlingFilter) effect).setSizeIntensity(((Number) config.getSecond()).floatValue());
                    ((HeartBlingFilter) effect).setCornerCount(((Number) config.getThird()).intValue());
                }
                // The returned timeline fx handle is discarded, so callers cannot reach these fx
                // through this method's result.
                timeline.addCustomTimelineVideoFx(startTime, endTime, effect);
            }
            return true;
        }
        return false;
    }

    /**
     * Single-renderer counterpart of applyFilterToTimeline, with the same 720 by 1080 fallback
     * size. Returns the handle from addCustomTimelineVideoFx. Returns null when there is no
     * executor, the build fails, or the name is one buildRenderer does not cover, which includes
     * the multi-pass effects. It takes no config, so a KIRAKIRA renderer added here is not tuned.
     */
    public final NvsTimelineVideoFx addFilterToTimeline(Context context, NvsTimeline timeline, String filterName, long startTime, long endTime) {
        Ref.IntRef widthRef = new Ref.IntRef();
        widthRef.element = 720;
        Ref.IntRef heightRef = new Ref.IntRef();
        heightRef.element = 1080;
        // Same fallback as in applyFilterToTimeline: the ratio-based renderers get 1080 / 720 =
        // 1.5 when the timeline has no resolution.
        if (timeline.getVideoRes() != null) {
            widthRef.element = timeline.getVideoRes().imageWidth;
            heightRef.element = timeline.getVideoRes().imageHeight;
        }
        Future future;
        NvsCustomVideoFx.Renderer effect = null;
        try {
            future = executor == null ? null : executor.submit(() -> {
                return FilterManager.INSTANCE.buildRenderer(
                        filterName,
                        context,
                        widthRef.element,
                        heightRef.element,
                        filterConfig == null ? null : filterConfig.convert(filterName)
                );
            });
        } catch (Exception e) {
            // A rejected submission leaves no future and the method returns null.
            future = null;
        }
        try {
            effect = future == null ? null : (NvsCustomVideoFx.Renderer) future.get();
        } catch (Exception e) {
            // A failed or interrupted build gives null, and nothing is added to the timeline.
            effect = null;
        }
        return effect == null ? null : timeline.addCustomTimelineVideoFx(startTime, endTime, effect);
    }

    /**
     * Picks the renderers for an effect name by comparing it, branch by branch, with FilterKind
     * and BlurType labels and PlatformTemplate resource names. The first equal branch wins. The
     * list is in the order the renderers must be attached. An unmatched name gives an empty list,
     * never null, which every caller treats as "not applied". A new effect needs a branch here
     * and, if it has a single pass, one in buildRenderer too.
     */
    private List<NvsCustomVideoFx.Renderer> buildRenderers(String name, Context context, int width, int height, String resPath) {
        List effects;
        String effectName = name;
        if (Intrinsics.areEqual(effectName, FilterKind.THREE_GRID_HORIZONTAL.getLabel()) ||
                Intrinsics.areEqual(effectName, BlurType.THREE_GRID_VERTICAL.getLabel())) {
            // ThreeGridFilter gets the matched name, so one class serves both the FilterKind
            // horizontal entry and the BlurType vertical one. The same pattern recurs for
            // SplitScreenFilter, GrayFadeFilter, ZoomInFilter, GlowingEdgesFilter,
            // CenterCropFilter and the name-based LookupTableFilter.
            effects = CollectionsKt.arrayListOf(new ThreeGridFilter[]{new ThreeGridFilter(name)});
        } else if (Intrinsics.areEqual(effectName, BlurType.NINE_GRID_MARQUEE.getLabel())) {
            effects = CollectionsKt.arrayListOf(new NineGridMarqueeFilter[]{new NineGridMarqueeFilter()});
        } else if (Intrinsics.areEqual(effectName, BlurType.SCREEN_SPLIT_1.getLabel()) ||
                Intrinsics.areEqual(effectName, BlurType.SCREEN_SPLIT_2.getLabel()) ||
                Intrinsics.areEqual(effectName, BlurType.SCREEN_SPLIT_3.getLabel()) ||
                Intrinsics.areEqual(effectName, BlurType.SCREEN_SPLIT_4.getLabel()) ||
                Intrinsics.areEqual(effectName, BlurType.SCREEN_SPLIT_5.getLabel()) ||
                Intrinsics.areEqual(effectName, FilterKind.SCREEN_SPLIT_6.getLabel()) ||
                Intrinsics.areEqual(effectName, FilterKind.SCREEN_SPLIT_7.getLabel())) {
            effects = CollectionsKt.arrayListOf(new SplitScreenFilter[]{new SplitScreenFilter(name)});
        } else if (Intrinsics.areEqual(effectName, FilterKind.SCANNING_LIGHT_BAR.getLabel())) {
            // resPath is whatever filterConfig.convert returned for this name, or null when no
            // converter was set.
            effects = CollectionsKt.arrayListOf(new ScanningLightFilter[]{new ScanningLightFilter(resPath)});
        } else if (Intrinsics.areEqual(effectName, PlatformTemplate.SPLASH_RGB_AD.getResourceName()) ||
                Intrinsics.areEqual(effectName, PlatformTemplate.SPLASH_RGB_IOS.getResourceName())) {
            // The AD and IOS names build the same renderer, as do the NINE_GRIDS and BLR pairs
            // below, so converting with toAdFilterName does not change what is built.
            effects = CollectionsKt.arrayListOf(new SplashRGBFilter[]{new SplashRGBFilter()});
        } else if (Intrinsics.areEqual(effectName, PlatformTemplate.BLR_AD.getResourceName()) ||
                Intrinsics.areEqual(effectName, PlatformTemplate.BLR_IOS.getResourceName()) ||
                Intrinsics.areEqual(effectName, FilterKind.BLUR_GRADIENT.getLabel()) ||
                Intrinsics.areEqual(effectName, FilterKind.BLUR_APPEAR.getLabel()) ||
                Intrinsics.areEqual(effectName, BlurType.BASIC_BLUR.getLabel()) ||
                Intrinsics.areEqual(effectName, BlurType.LIGHT_BLUR.getLabel()) ||
                Intrinsics.areEqual(effectName, BlurType.ILLUSION_BLUR.getLabel())) {
            // Two passes, horizontal first and vertical second, both given the name; seven names
            // share this pair. buildRenderer has no counterpart for this branch.
            effects = CollectionsKt.arrayListOf(new NvsCustomVideoFx.Renderer[]{new BlurHorizontalFilter(name), new BlurVerticalFilter(name)});
        } else if (Intrinsics.areEqual(effectName, FilterKind.STAR_RIVER.getLabel())) {
            // FrameBlendFilter takes the resource path and comes before RiverRippleFilter.
            effects = CollectionsKt.arrayListOf(new NvsCustomVideoFx.Renderer[]{new FrameBlendFilter(resPath), new RiverRippleFilter()});
        } else if (Intrinsics.areEqual(effectName, PlatformTemplate.NINE_GRIDS_AD.getResourceName()) ||
                Intrinsics.areEqual(effectName, PlatformTemplate.NINE_GRIDS_IOS.getResourceName())) {
            effects = CollectionsKt.arrayListOf(new NineGridsFilter[]{new NineGridsFilter()});
        } else if (Intrinsics.areEqual(effectName, BlurType.SPLASH_WHITE.getLabel())) {
            effects = CollectionsKt.arrayListOf(new SplashWhiteFilter[]{new SplashWhiteFilter()});
        } else if (Intrinsics.areEqual(effectName, BlurType.COLOR_DIFFER.getLabel())) {
            // Two renderers, Pass0 then Pass3, appended in that order.
            effects = CollectionsKt.arrayListOf(new NvsCustomVideoFx.Renderer[]{new GlitchColor1Pass0Filter(), new GlitchColor1Pass3Filter()});
        } else if (Intrinsics.areEqual(effectName, BlurType.RIPPLE_DIFFER.getLabel())) {
            effects = CollectionsKt.arrayListOf(new ColorRippleFilter[]{new ColorRippleFilter()});
        } else if (Intrinsics.areEqual(effectName, BlurType.SEVENTY.getLabel())) {
            effects = CollectionsKt.arrayListOf(new SeventyFilter[]{new SeventyFilter()});
        } else if (Intrinsics.areEqual(effectName, BlurType.MOSAIC.getLabel())) {
            effects = CollectionsKt.arrayListOf(new MosaicFilter[]{new MosaicFilter()});
        } else if (Intrinsics.areEqual(effectName, BlurType.FROSTED_GLASS.getLabel())) {
            effects = CollectionsKt.arrayListOf(new FrostedGlassFilter[]{new FrostedGlassFilter()});
        } else if (Intrinsics.areEqual(effectName, BlurType.NOISE_PIXEL.getLabel())) {
            effects = CollectionsKt.arrayListOf(new NoisePixelFilter[]{new NoisePixelFilter()});
        } else if (Intrinsics.areEqual(effectName, BlurType.COLOR_DRIFT.getLabel())) {
            effects = CollectionsKt.arrayListOf(new ColorDriftFilter[]{new ColorDriftFilter()});
        } else if (Intrinsics.areEqual(effectName, BlurType.SCREEN_SHAKE.getLabel())) {
            effects = CollectionsKt.arrayListOf(new ScreenShakeFilter[]{new ScreenShakeFilter()});
        } else if (Intrinsics.areEqual(effectName, BlurType.COLOR_FADE.getLabel())) {
            effects = CollectionsKt.arrayListOf(new ColorFadeFilter[]{new ColorFadeFilter()});
        } else if (Intrinsics.areEqual(effectName, BlurType.GRAY_FADE.getLabel()) ||
                Intrinsics.areEqual(effectName, BlurType.GRAY_CONST.getLabel())) {
            // GRAY_FADE and GRAY_CONST share GrayFadeFilter and differ only in the name it
            // receives.
            effects = CollectionsKt.arrayListOf(new GrayFadeFilter[]{new GrayFadeFilter(name)});
        } else if (Intrinsics.areEqual(effectName, BlurType.VERTICAL_BLUR.getLabel())) {
            effects = CollectionsKt.arrayListOf(new BlurVertical2Filter[]{new BlurVertical2Filter()});
        } else if (Intrinsics.areEqual(effectName, BlurType.SLIGHTLY_MOVE.getLabel())) {
            effects = CollectionsKt.arrayListOf(new SlightMoveFilter[]{new SlightMoveFilter()});
        } else if (Intrinsics.areEqual(effectName, BlurType.SLIGHT_ZOOM_IN.getLabel()) ||
                Intrinsics.areEqual(effectName, BlurType.SLIGHTLY_ZOOM_IN.getLabel()) ||
                Intrinsics.areEqual(effectName, BlurType.GRADUATE_ZOOM_IN.getLabel())) {
            // Three zoom names share ZoomInFilter, which receives the matched name.
            effects = CollectionsKt.arrayListOf(new ZoomInFilter[]{new ZoomInFilter(name)});
        } else if (Intrinsics.areEqual(effectName, BlurType.WHITE_OPEN.getLabel())) {
            effects = CollectionsKt.arrayListOf(new WhiteOpenFilter[]{new WhiteOpenFilter()});
        } else if (Intrinsics.areEqual(effectName, BlurType.EXPOSURE_REDUCE.getLabel())) {
            effects = CollectionsKt.arrayListOf(new ExposureReduceFilter[]{new ExposureReduceFilter()});
        } else if (Intrinsics.areEqual(effectName, BlurType.RAINDROP_DIFFUSE.getLabel())) {
            // Two-pass effect, Pass0 before Pass3.
            effects = CollectionsKt.arrayListOf(new NvsCustomVideoFx.Renderer[]{new RaindropPass0Filter(), new RaindropPass3Filter()});
        } else if (Intrinsics.areEqual(effectName, BlurType.DISCO_LIGHT.getLabel())) {
            effects = CollectionsKt.arrayListOf(new DiscoLightFilter[]{new DiscoLightFilter()});
        } else if (Intrinsics.areEqual(effectName, BlurType.DISCO_COLOR.getLabel())) {
            effects = CollectionsKt.arrayListOf(new DiscoColorFilter[]{new DiscoColorFilter()});
        } else if (Intrinsics.areEqual(effectName, BlurType.SKIN_NEEDLING.getLabel())) {
            effects = CollectionsKt.arrayListOf(new SkinNeedlingFilter[]{new SkinNeedlingFilter()});
        } else if (Intrinsics.areEqual(effectName, BlurType.CONTRAST.getLabel())) {
            effects = CollectionsKt.arrayListOf(new ContrastFilter[]{new ContrastFilter()});
        } else if (Intrinsics.areEqual(effectName, BlurType.SPLIT_VIDEO.getLabel())) {
            effects = CollectionsKt.arrayListOf(new SplitVideoFilter[]{new SplitVideoFilter()});
        } else if (Intrinsics.areEqual(effectName, BlurType.GLOWING_EDGES.getLabel()) ||
                Intrinsics.areEqual(effectName, BlurType.GLOWING_EDGES_2.getLabel())) {
            effects = CollectionsKt.arrayListOf(new GlowingEdgesFilter[]{new GlowingEdgesFilter(name)});
        } else if (Intrinsics.areEqual(effectName, BlurType.SCROLL_EFFECT.getLabel())) {
            effects = CollectionsKt.arrayListOf(new ScrollEffectFilter[]{new ScrollEffectFilter()});
        } else if (Intrinsics.areEqual(effectName, BlurType.RAY_EMISSION.getLabel())) {
            effects = CollectionsKt.arrayListOf(new RayEmissionFilter[]{new RayEmissionFilter()});
        } else if (Intrinsics.areEqual(effectName, BlurType.SHAKE_TWINKLE_1.getLabel())) {
            effects = CollectionsKt.arrayListOf(new ShakeTwinkle1Filter[]{new ShakeTwinkle1Filter()});
        } else if (Intrinsics.areEqual(effectName, BlurType.SHAKE_TWINKLE_2.getLabel())) {
            effects = CollectionsKt.arrayListOf(new ShakeTwinkle2Filter[]{new ShakeTwinkle2Filter()});
        } else if (Intrinsics.areEqual(effectName, BlurType.FAKE_3D.getLabel())) {
            effects = CollectionsKt.arrayListOf(new Fake3DFilter[]{new Fake3DFilter()});
        } else if (Intrinsics.areEqual(effectName, BlurType.GLITCH_COLOR_2.getLabel())) {
            // Three passes appended in 0, 1, 2 order; SILENT_COLOR below follows the same layout.
            effects = CollectionsKt.arrayListOf(new NvsCustomVideoFx.Renderer[]{new GlitchColor2Pass0Filter(), new GlitchColor2Pass1Filter(), new GlitchColor2Pass2Filter()});
        } else if (Intrinsics.areEqual(effectName, BlurType.SILENT_COLOR.getLabel())) {
            effects = CollectionsKt.arrayListOf(new NvsCustomVideoFx.Renderer[]{new SilentColorPass0Filter(), new SilentColorPass1Filter(), new SilentColorPass2Filter()});
        } else if (Intrinsics.areEqual(effectName, BlurType.PROJECTOR_SHAKE.getLabel())) {
            effects = CollectionsKt.arrayListOf(new ProjectorShakeFilter[]{new ProjectorShakeFilter()});
        } else if (Intrinsics.areEqual(effectName, BlurType.LOW_PIXEL_1.getLabel()) ||
                Intrinsics.areEqual(effectName, BlurType.LOW_PIXEL_2.getLabel()) ||
                Intrinsics.areEqual(effectName, BlurType.PLASTIC_COVER_1.getLabel()) ||
                Intrinsics.areEqual(effectName, BlurType.PLASTIC_COVER_2.getLabel()) ||
                Intrinsics.areEqual(effectName, BlurType.PLAID_PAPER_1.getLabel()) ||
                Intrinsics.areEqual(effectName, BlurType.PLAID_PAPER_2.getLabel()) ||
                Intrinsics.areEqual(effectName, BlurType.MAGAZINE.getLabel()) ||
                Intrinsics.areEqual(effectName, BlurType.LEAK_NOISE.getLabel()) ||
                Intrinsics.areEqual(effectName, BlurType.KINK_MARK.getLabel())) {
            // Nine texture-style names share CenterCropFilter, which receives both the name and
            // the resource path.
            effects = CollectionsKt.arrayListOf(new CenterCropFilter[]{new CenterCropFilter(name, resPath)});
        } else if (Intrinsics.areEqual(effectName, BlurType.COLOR_RADIATION.getLabel())) {
            effects = CollectionsKt.arrayListOf(new ColorRadiationFilter[]{new ColorRadiationFilter()});
        } else if (Intrinsics.areEqual(effectName, BlurType.SHARPENING.getLabel())) {
            effects = CollectionsKt.arrayListOf(new NvsCustomVideoFx.Renderer[]{new SharpeningFilterPass0(), new SharpeningFilterPass1()});
        } else if (Intrinsics.areEqual(effectName, BlurType.VERTICAL_JITTER.getLabel())) {
            effects = CollectionsKt.arrayListOf(new VerticalJitterFilter[]{new VerticalJitterFilter()});
        } else if (Intrinsics.areEqual(effectName, BlurType.CORNER_JITTER.getLabel())) {
            effects = CollectionsKt.arrayListOf(new CornerJitterFilter[]{new CornerJitterFilter()});
        } else if (Intrinsics.areEqual(effectName, BlurType.PHOTO_STYLE_1.getLabel())) {
            // A lookup-table pass built from a LUTConfig holding 1.0f, the resource path and a LUT
            // resource name. It is followed by a BlendEffect2Filter whose config names two image
            // resources under the same path. The LUT pass is listed, and therefore attached,
            // first.
            effects = CollectionsKt.arrayListOf(new NvsCustomVideoFx.Renderer[]{new LookupTableFilter(
                            new LUTConfig(
                                    1.0f,
                                    resPath,
                                    "filter_texture_photo_style_1_lut"
                            ),
                            null,
                            null,
                            6, null
                    ),
                    new BlendEffect2Filter(new BlendEffect2Config(
                            1021,
                            "filter_texture_photo_style_1_img2",
                            1022,
                            "filter_texture_photo_style_1_img1",
                            1.0f,
                            resPath
                    ))});
        } else if (Intrinsics.areEqual(effectName, BlurType.PHOTO_STYLE_2.getLabel())) {
            effects = CollectionsKt.arrayListOf(new PhotoStyle2Filter[]{new PhotoStyle2Filter(resPath)});
        } else if (Intrinsics.areEqual(effectName, BlurType.MATT_TEXTURE.getLabel())) {
            effects = CollectionsKt.arrayListOf(new MattTextureFilter[]{new MattTextureFilter(resPath)});
        } else if (Intrinsics.areEqual(effectName, BlurType.X_SIGNAL.getLabel())) {
            effects = CollectionsKt.arrayListOf(new XSignalFilter[]{new XSignalFilter(resPath)});
        } else if (Intrinsics.areEqual(effectName, BlurType.WINDOW_GRID.getLabel())) {
            effects = CollectionsKt.arrayListOf(new WindowGridFilter[]{new WindowGridFilter()});
        } else if (Intrinsics.areEqual(effectName, BlurType.NINETY.getLabel())) {
            // Two passes, Pass1 then Pass2.
            effects = CollectionsKt.arrayListOf(new NvsCustomVideoFx.Renderer[]{new NinetyFilterPass1(), new NinetyFilterPass2()});
        } else if (Intrinsics.areEqual(effectName, BlurType.PIXEL_TEXTURE.getLabel())) {
            // Only the first pass receives the resource path.
            effects = CollectionsKt.arrayListOf(new NvsCustomVideoFx.Renderer[]{new PixelTextureFilterPass0(resPath), new PixelTextureFilterPass1()});
        } else if (Intrinsics.areEqual(effectName, BlurType.IN_SHOT_NOISE.getLabel())) {
            effects = CollectionsKt.arrayListOf(new InShotNoiseFilter[]{new InShotNoiseFilter(resPath)});
        } else if (Intrinsics.areEqual(effectName, BlurType.TELEVISION.getLabel())) {
            // Three passes; only the last gets the aspect ratio and the path. The ratio is
            // computed in float, so 720 by 1280 gives 1280f / 720 ≈ 1.78. A width of 0 gives
            // Infinity, or NaN when height is also 0, instead of throwing.
            effects = CollectionsKt.arrayListOf(new NvsCustomVideoFx.Renderer[]{
                    new TelevisionFilterPass0(),
                    new TelevisionFilterPass1(),
                    new TelevisionFilterPass2((float) height / width, resPath)
            });
        } else if (Intrinsics.areEqual(effectName, BlurType.OIL_PAINTING.getLabel())) {
            // The LUT pass comes first, then a BlendEffect1Filter whose config carries the same
            // resPath and an oil-painting resource name.
            effects = CollectionsKt.arrayListOf(new NvsCustomVideoFx.Renderer[]{
                    new LookupTableFilter(new LUTConfig(
                            1.0f,
                            resPath,
                            "filter_texture_oil_painting_lut"
                    ), null, null, 6, null),
                    new BlendEffect1Filter(
                            new BlendEffect1Config(
                                    1009,
                                    resPath,
                                    1.0f,
                                    "filter_texture_oil_painting"
                            )
                    )
            });
        } else if (Intrinsics.areEqual(effectName, BlurType.MAGIC_WORDS.getLabel())) {
            // A single renderer given the height / width ratio and resPath; buildRenderer builds
            // the same one.
            effects = CollectionsKt.arrayListOf(new MagicWordsFilterPass0[]{new MagicWordsFilterPass0(((float) height) / width, resPath)});
        } else if (Intrinsics.areEqual(effectName, BlurType.PLASTIC_COVER_3.getLabel())) {
            // The first pass gets the ratio and the path, the second only the path.
            effects = CollectionsKt.arrayListOf(new NvsCustomVideoFx.Renderer[]{
                    new Plastic3FilterPass0(((float) height) / width, resPath),
                    new Plastic3FilterPass1(resPath)
            });
        } else if (Intrinsics.areEqual(effectName, BlurType.FADE_IN_OPEN.getLabel())) {
            effects = CollectionsKt.arrayListOf(new FadeInOpenFilter[]{new FadeInOpenFilter()});
        } else if (Intrinsics.areEqual(effectName, BlurType.FADE_OUT_CLOSE.getLabel())) {
            effects = CollectionsKt.arrayListOf(new FadeOutCloseFilter[]{new FadeOutCloseFilter()});
        } else if (Intrinsics.areEqual(effectName, BlurType.SOFT_LIGHT.getLabel())) {
            effects = CollectionsKt.arrayListOf(new SoftLightFilter[]{new SoftLightFilter()});
        } else if (Intrinsics.areEqual(effectName, BlurType.VIGNETTE_BLUR.getLabel())) {
            effects = CollectionsKt.arrayListOf(new VignetteBlurFilter[]{new VignetteBlurFilter()});
        } else if (Intrinsics.areEqual(effectName, BlurType.EDGE_GLITCH.getLabel())) {
            effects = CollectionsKt.arrayListOf(new EdgeGlitchFilter[]{new EdgeGlitchFilter()});
        } else if (Intrinsics.areEqual(effectName, BlurType.BLACK_CORNER.getLabel())) {
            // BLACK_CORNER here and FILM_FORMAT below both take height / width in float, e.g. 1.5
            // for the 720 by 1080 timeline fallback.
            effects = CollectionsKt.arrayListOf(new BlackCornerFilter[]{new BlackCornerFilter(((float) height) / width, resPath)});
        } else if (Intrinsics.areEqual(effectName, BlurType.FILM_FORMAT.getLabel())) {
            effects = CollectionsKt.arrayListOf(new FilmFormatFilter[]{new FilmFormatFilter(((float) height) / width, resPath)});
        } else if (Intrinsics.areEqual(effectName, BlurType.SOUL_SCALE.getLabel())) {
            effects = CollectionsKt.arrayListOf(new SoulScaleFilter[]{new SoulScaleFilter()});
        } else if (Intrinsics.areEqual(effectName, BlurType.MISTED.getLabel())) {
            effects = CollectionsKt.arrayListOf(new MistedFilter[]{new MistedFilter()});
        } else if (Intrinsics.areEqual(effectName, BlurType.MERMAID.getLabel())) {
            effects = CollectionsKt.arrayListOf(new MermaidFilter[]{new MermaidFilter()});
        } else if (Intrinsics.areEqual(effectName, BlurType.PHANTOM.getLabel())) {
            effects = CollectionsKt.arrayListOf(new PhantomFilter[]{new PhantomFilter()});
        } else if (Intrinsics.areEqual(effectName, BlurType.VERTIGO.getLabel())) {
            effects = CollectionsKt.arrayListOf(new VertigoFilter[]{new VertigoFilter(resPath)});
        } else if (Intrinsics.areEqual(effectName, BlurType.EDGE_SHINE.getLabel())) {
            effects = CollectionsKt.arrayListOf(new EdgeShineFilter[]{new EdgeShineFilter()});
        } else if (Intrinsics.areEqual(effectName, BlurType.RAINBOW_PHANTOM.getLabel())) {
            effects = CollectionsKt.arrayListOf(new RainbowPhantomFilter[]{new RainbowPhantomFilter(resPath)});
        } else if (Intrinsics.areEqual(effectName, BlurType.BRIGHT_WHITE.getLabel()) ||
                Intrinsics.areEqual(effectName, BlurType.MOOD_DREAM.getLabel()) ||
                Intrinsics.areEqual(effectName, BlurType.MOOD_PINK.getLabel()) ||
                Intrinsics.areEqual(effectName, BlurType.BL1.getLabel()) ||
                Intrinsics.areEqual(effectName, BlurType.OR1.getLabel()) ||
                Intrinsics.areEqual(effectName, BlurType.OR2.getLabel()) ||
                Intrinsics.areEqual(effectName, BlurType.OR3.getLabel())
        ) {
            // Seven names share LookupTableFilter. Here the LUTConfig slot is null and the effect
            // name plus resPath are passed instead, unlike PHOTO_STYLE_1 and OIL_PAINTING, which
            // pass a LUTConfig.
            effects = CollectionsKt.arrayListOf(new LookupTableFilter[]{new LookupTableFilter(null, name, resPath, 1, null)});
        } else if (Intrinsics.areEqual(effectName, BlurType.GRADIENT_OVERLAY.getLabel())) {
            effects = CollectionsKt.arrayListOf(new GradientOverlayFilter[]{new GradientOverlayFilter()});
        } else if (Intrinsics.areEqual(effectName, BlurType.LINEAR_WAVE.getLabel())) {
            effects = CollectionsKt.arrayListOf(new LineWaveFilter[]{new LineWaveFilter()});
        } else if (Intrinsics.areEqual(effectName, BlurType.HFILM_3_H_SCREEN.getLabel())) {
            effects = CollectionsKt.arrayListOf(new TrippleScreenHorizontalFilter[]{new TrippleScreenHorizontalFilter(resPath)});
        } else if (Intrinsics.areEqual(effectName, BlurType.HFILM_3_V_SCREEN.getLabel())) {
            effects = CollectionsKt.arrayListOf(new TrippleScreenVerticalFilter[]{new TrippleScreenVerticalFilter(resPath)});
        } else if (Intrinsics.areEqual(effectName, BlurType.SOUL.getLabel())) {
            effects = CollectionsKt.arrayListOf(new ZoomBlendFilter[]{new ZoomBlendFilter()});
        } else if (Intrinsics.areEqual(effectName, BlurType.GLITCH.getLabel())) {
            effects = CollectionsKt.arrayListOf(new ChromaticPulseFilter[]{new ChromaticPulseFilter()});
        } else if (Intrinsics.areEqual(effectName, BlurType.SIGNAL.getLabel())) {
            effects = CollectionsKt.arrayListOf(new RectInvertFilter[]{new RectInvertFilter()});
        } else if (Intrinsics.areEqual(effectName, BlurType.DISTORTION.getLabel())) {
            effects = CollectionsKt.arrayListOf(new DistortionRenderFilter[]{new DistortionRenderFilter(resPath)});
        } else if (Intrinsics.areEqual(effectName, BlurType.BLUR_CLOSE.getLabel())) {
            effects = CollectionsKt.arrayListOf(new GaussianBlurFilter[]{new GaussianBlurFilter()});
        } else if (Intrinsics.areEqual(effectName, BlurType.BLUR_OPEN.getLabel())) {
            effects = CollectionsKt.arrayListOf(new BlurRenderFilter[]{new BlurRenderFilter()});
        } else if (Intrinsics.areEqual(effectName, BlurType.KIRAKIRA.getLabel())) {
            // The only renderer class that applyFilterToTimeline tunes with its config triple.
            effects = CollectionsKt.arrayListOf(new HeartBlingFilter[]{new HeartBlingFilter(resPath)});
        } else {
            // An unmatched name yields an empty mutable list, which callers report as not applied.
            effects = new ArrayList();
        }
        return effects;
    }

    /**
     * Single-renderer version of buildRenderers, used by the add and append methods. Its branches
     * build the same class with the same arguments as the single-pass branches there. It has no
     * branch for the multi-pass effects: the blur pair, STAR_RIVER, COLOR_DIFFER,
     * RAINDROP_DIFFUSE, GLITCH_COLOR_2, SILENT_COLOR, SHARPENING, PHOTO_STYLE_1, NINETY,
     * PIXEL_TEXTURE, TELEVISION, OIL_PAINTING and PLASTIC_COVER_3. Those names, like any name that
     * matches nothing, return null here.
     */
    private NvsCustomVideoFx.Renderer buildRenderer(String name, Context context, int width, int height, String resPath) {
        String effectName = name;
        NvsCustomVideoFx.Renderer effect;
        if (Intrinsics.areEqual(effectName, FilterKind.THREE_GRID_HORIZONTAL.getLabel()) ||
                Intrinsics.areEqual(effectName, BlurType.THREE_GRID_VERTICAL.getLabel())) {
            // The matched name is passed on, as in buildRenderers.
            effect = new ThreeGridFilter(name);
        } else if (Intrinsics.areEqual(effectName, BlurType.NINE_GRID_MARQUEE.getLabel())) {
            effect = new NineGridMarqueeFilter();
        } else if (Intrinsics.areEqual(effectName, BlurType.SCREEN_SPLIT_1.getLabel()) ||
                Intrinsics.areEqual(effectName, BlurType.SCREEN_SPLIT_2.getLabel()) ||
                Intrinsics.areEqual(effectName, BlurType.SCREEN_SPLIT_3.getLabel()) ||
                Intrinsics.areEqual(effectName, BlurType.SCREEN_SPLIT_4.getLabel()) ||
                Intrinsics.areEqual(effectName, BlurType.SCREEN_SPLIT_5.getLabel()) ||
                Intrinsics.areEqual(effectName, FilterKind.SCREEN_SPLIT_6.getLabel()) ||
                Intrinsics.areEqual(effectName, FilterKind.SCREEN_SPLIT_7.getLabel())) {
            effect = new SplitScreenFilter(name);
        } else if (Intrinsics.areEqual(effectName, FilterKind.SCANNING_LIGHT_BAR.getLabel())) {
            effect = new ScanningLightFilter(resPath);
        } else if (Intrinsics.areEqual(effectName, PlatformTemplate.SPLASH_RGB_AD.getResourceName()) ||
                Intrinsics.areEqual(effectName, PlatformTemplate.SPLASH_RGB_IOS.getResourceName())) {
            effect = new SplashRGBFilter();
        } else if (Intrinsics.areEqual(effectName, PlatformTemplate.NINE_GRIDS_AD.getResourceName()) ||
                Intrinsics.areEqual(effectName, PlatformTemplate.NINE_GRIDS_IOS.getResourceName())) {
            effect = new NineGridsFilter();
        } else if (Intrinsics.areEqual(effectName, BlurType.SPLASH_WHITE.getLabel())) {
            effect = new SplashWhiteFilter();
        } else if (Intrinsics.areEqual(effectName, BlurType.RIPPLE_DIFFER.getLabel())) {
            effect = new ColorRippleFilter();
        } else if (Intrinsics.areEqual(effectName, BlurType.SEVENTY.getLabel())) {
            effect = new SeventyFilter();
        } else if (Intrinsics.areEqual(effectName, BlurType.MOSAIC.getLabel())) {
            effect = new MosaicFilter();
        } else if (Intrinsics.areEqual(effectName, BlurType.FROSTED_GLASS.getLabel())) {
            effect = new FrostedGlassFilter();
        } else if (Intrinsics.areEqual(effectName, BlurType.NOISE_PIXEL.getLabel())) {
            effect = new NoisePixelFilter();
        } else if (Intrinsics.areEqual(effectName, BlurType.COLOR_DRIFT.getLabel())) {
            effect = new ColorDriftFilter();
        } else if (Intrinsics.areEqual(effectName, BlurType.SCREEN_SHAKE.getLabel())) {
            effect = new ScreenShakeFilter();
        } else if (Intrinsics.areEqual(effectName, BlurType.COLOR_FADE.getLabel())) {
            effect = new ColorFadeFilter();
        } else if (Intrinsics.areEqual(effectName, BlurType.GRAY_FADE.getLabel()) ||
                Intrinsics.areEqual(effectName, BlurType.GRAY_CONST.getLabel())) {
            effect = new GrayFadeFilter(name);
        } else if (Intrinsics.areEqual(effectName, BlurType.VERTICAL_BLUR.getLabel())) {
            effect = new BlurVertical2Filter();
        } else if (Intrinsics.areEqual(effectName, BlurType.SLIGHTLY_MOVE.getLabel())) {
            effect = new SlightMoveFilter();
        } else if (Intrinsics.areEqual(effectName, BlurType.SLIGHT_ZOOM_IN.getLabel()) ||
                Intrinsics.areEqual(effectName, BlurType.SLIGHTLY_ZOOM_IN.getLabel()) ||
                Intrinsics.areEqual(effectName, BlurType.GRADUATE_ZOOM_IN.getLabel())) {
            effect = new ZoomInFilter(name);
        } else if (Intrinsics.areEqual(effectName, BlurType.WHITE_OPEN.getLabel())) {
            effect = new WhiteOpenFilter();
        } else if (Intrinsics.areEqual(effectName, BlurType.EXPOSURE_REDUCE.getLabel())) {
            effect = new ExposureReduceFilter();
        } else if (Intrinsics.areEqual(effectName, BlurType.DISCO_LIGHT.getLabel())) {
            effect = new DiscoLightFilter();
        } else if (Intrinsics.areEqual(effectName, BlurType.DISCO_COLOR.getLabel())) {
            effect = new DiscoColorFilter();
        } else if (Intrinsics.areEqual(effectName, BlurType.SKIN_NEEDLING.getLabel())) {
            effect = new SkinNeedlingFilter();
        } else if (Intrinsics.areEqual(effectName, BlurType.CONTRAST.getLabel())) {
            effect = new ContrastFilter();
        } else if (Intrinsics.areEqual(effectName, BlurType.SPLIT_VIDEO.getLabel())) {
            effect = new SplitVideoFilter();
        } else if (Intrinsics.areEqual(effectName, BlurType.GLOWING_EDGES.getLabel()) ||
                Intrinsics.areEqual(effectName, BlurType.GLOWING_EDGES_2.getLabel())) {
            effect = new GlowingEdgesFilter(name);
        } else if (Intrinsics.areEqual(effectName, BlurType.SCROLL_EFFECT.getLabel())) {
            effect = new ScrollEffectFilter();
        } else if (Intrinsics.areEqual(effectName, BlurType.RAY_EMISSION.getLabel())) {
            effect = new RayEmissionFilter();
        } else if (Intrinsics.areEqual(effectName, BlurType.SHAKE_TWINKLE_1.getLabel())) {
            effect = new ShakeTwinkle1Filter();
        } else if (Intrinsics.areEqual(effectName, BlurType.SHAKE_TWINKLE_2.getLabel())) {
            effect = new ShakeTwinkle2Filter();
        } else if (Intrinsics.areEqual(effectName, BlurType.FAKE_3D.getLabel())) {
            effect = new Fake3DFilter();
        } else if (Intrinsics.areEqual(effectName, BlurType.PROJECTOR_SHAKE.getLabel())) {
            effect = new ProjectorShakeFilter();
        } else if (Intrinsics.areEqual(effectName, BlurType.LOW_PIXEL_1.getLabel()) ||
                Intrinsics.areEqual(effectName, BlurType.LOW_PIXEL_2.getLabel()) ||
                Intrinsics.areEqual(effectName, BlurType.PLASTIC_COVER_1.getLabel()) ||
                Intrinsics.areEqual(effectName, BlurType.PLASTIC_COVER_2.getLabel()) ||
                Intrinsics.areEqual(effectName, BlurType.PLAID_PAPER_1.getLabel()) ||
                Intrinsics.areEqual(effectName, BlurType.PLAID_PAPER_2.getLabel()) ||
                Intrinsics.areEqual(effectName, BlurType.MAGAZINE.getLabel()) ||
                Intrinsics.areEqual(effectName, BlurType.LEAK_NOISE.getLabel()) ||
                Intrinsics.areEqual(effectName, BlurType.KINK_MARK.getLabel())) {
            effect = new CenterCropFilter(name, resPath);
        } else if (Intrinsics.areEqual(effectName, BlurType.COLOR_RADIATION.getLabel())) {
            effect = new ColorRadiationFilter();
        } else if (Intrinsics.areEqual(effectName, BlurType.VERTICAL_JITTER.getLabel())
        ) {
            effect = new VerticalJitterFilter();
        } else if (Intrinsics.areEqual(effectName, BlurType.CORNER_JITTER.getLabel()
        )) {
            effect = new CornerJitterFilter();
        } else if (Intrinsics.areEqual(effectName, BlurType.PHOTO_STYLE_2.getLabel())) {
            effect = new PhotoStyle2Filter(resPath);
        } else if (Intrinsics.areEqual(effectName, BlurType.MATT_TEXTURE.getLabel())) {
            effect = new MattTextureFilter(resPath);
        } else if (Intrinsics.areEqual(effectName, BlurType.X_SIGNAL.getLabel())) {
            effect = new XSignalFilter(resPath);
        } else if (Intrinsics.areEqual(effectName, BlurType.WINDOW_GRID.getLabel()
        )) {
            effect = new WindowGridFilter();
        } else if (Intrinsics.areEqual(effectName, BlurType.IN_SHOT_NOISE.getLabel())
        ) {
            effect = new InShotNoiseFilter(resPath);
        } else if (Intrinsics.areEqual(effectName, BlurType.MAGIC_WORDS.getLabel())
        ) {
            // Same ratio as in buildRenderers: height / width computed in float.
            effect = new MagicWordsFilterPass0(((float) height) / width, resPath);
        } else if (Intrinsics.areEqual(effectName, BlurType.FADE_IN_OPEN.getLabel())
        ) {
            effect = new FadeInOpenFilter();
        } else if (Intrinsics.areEqual(effectName, BlurType.FADE_OUT_CLOSE.getLabel())
        ) {
            effect = new FadeOutCloseFilter();
        } else if (Intrinsics.areEqual(effectName, BlurType.SOFT_LIGHT.getLabel())) {
            effect = new SoftLightFilter();
        } else if (Intrinsics.areEqual(effectName, BlurType.VIGNETTE_BLUR.getLabel())) {
            effect = new VignetteBlurFilter();
        } else if (Intrinsics.areEqual(effectName, BlurType.EDGE_GLITCH.getLabel())) {
            effect = new EdgeGlitchFilter();
        } else if (Intrinsics.areEqual(effectName, BlurType.BLACK_CORNER.getLabel())) {
            effect = new BlackCornerFilter(((float) height) / width, resPath);
        } else if (Intrinsics.areEqual(effectName, BlurType.FILM_FORMAT.getLabel())) {
            effect = new FilmFormatFilter(((float) height) / width, resPath);
        } else if (Intrinsics.areEqual(effectName, BlurType.SOUL_SCALE.getLabel())) {
            effect = new SoulScaleFilter();
        } else if (Intrinsics.areEqual(effectName, BlurType.MISTED.getLabel())) {
            effect = new MistedFilter();
        } else if (Intrinsics.areEqual(effectName, BlurType.MERMAID.getLabel())) {
            effect = new MermaidFilter();
        } else if (Intrinsics.areEqual(effectName, BlurType.PHANTOM.getLabel())) {
            effect = new PhantomFilter();
        } else if (Intrinsics.areEqual(effectName, BlurType.VERTIGO.getLabel())) {
            effect = new VertigoFilter(resPath);
        } else if (Intrinsics.areEqual(effectName, BlurType.EDGE_SHINE.getLabel())) {
            effect = new EdgeShineFilter();
        } else if (Intrinsics.areEqual(effectName, BlurType.RAINBOW_PHANTOM.getLabel())) {
            effect = new RainbowPhantomFilter(resPath);
        } else if (Intrinsics.areEqual(effectName, BlurType.BRIGHT_WHITE.getLabel()) ||
                Intrinsics.areEqual(effectName, BlurType.MOOD_DREAM.getLabel()) ||
                Intrinsics.areEqual(effectName, BlurType.MOOD_PINK.getLabel()) ||
                Intrinsics.areEqual(effectName, BlurType.BL1.getLabel()) ||
                Intrinsics.areEqual(effectName, BlurType.OR1.getLabel()) ||
                Intrinsics.areEqual(effectName, BlurType.OR2.getLabel()) ||
                Intrinsics.areEqual(effectName, BlurType.OR3.getLabel())) {
            // Same name-based lookup-table construction as buildRenderers, with a null config
            // slot.
            effect = new LookupTableFilter(null, name, resPath, 1, null);
        } else if (Intrinsics.areEqual(effectName, BlurType.GRADIENT_OVERLAY.getLabel())) {
            effect = new GradientOverlayFilter();
        } else if (Intrinsics.areEqual(effectName, BlurType.LINEAR_WAVE.getLabel())) {
            effect = new LineWaveFilter();
        } else if (Intrinsics.areEqual(effectName, BlurType.HFILM_3_H_SCREEN.getLabel())) {
            effect = new TrippleScreenHorizontalFilter(resPath);
        } else if (Intrinsics.areEqual(effectName, BlurType.HFILM_3_V_SCREEN.getLabel())) {
            effect = new TrippleScreenVerticalFilter(resPath);
        } else if (Intrinsics.areEqual(effectName, BlurType.SOUL.getLabel())) {
            effect = new ZoomBlendFilter();
        } else if (Intrinsics.areEqual(effectName, BlurType.GLITCH.getLabel())) {
            effect = new ChromaticPulseFilter();
        } else if (Intrinsics.areEqual(effectName, BlurType.SIGNAL.getLabel())) {
            effect = new RectInvertFilter();
        } else if (Intrinsics.areEqual(effectName, BlurType.DISTORTION.getLabel())) {
            effect = new DistortionRenderFilter(resPath);
        } else if (Intrinsics.areEqual(effectName, BlurType.BLUR_CLOSE.getLabel())) {
            effect = new GaussianBlurFilter();
        } else if (Intrinsics.areEqual(effectName, BlurType.BLUR_OPEN.getLabel())) {
            effect = new BlurRenderFilter();
        } else if (Intrinsics.areEqual(effectName, BlurType.KIRAKIRA.getLabel())) {
            effect = new HeartBlingFilter(resPath);
        } else {
            // No single renderer exists for this name. Every caller turns this into a null result
            // without touching the clip or timeline.
            effect = null;
        }
        return effect;
    }
    /**
     * Does nothing for a null path or the literal "none". Otherwise it inserts a new
     * SelfMaskFilter at index 0 of the clip's fx list, ahead of any fx already there. Each call
     * inserts another filter, so calling twice leaves two masks. The wrap mode is changed only
     * when a mask is inserted.
     */
    public final void applySelfMask(NvsVideoClip videoClip, String path, PointF coordinateSize) {
        if (path == null) {
            return;
        }
        // TextUtils.equals compares contents, so any string equal to "none" counts, not only the
        // same instance.
        if (TextUtils.equals(path, "none")) {
            return;
        }
        SelfMaskFilter filter = new SelfMaskFilter(path, coordinateSize);
        videoClip.insertCustomFx(filter, 0);
        videoClip.setClipWrapMode(2);
    }

    /**
     * Returns the path of a PNG named after id inside a "mask" folder of the app's external cache
     * directory. It creates the folder if needed but not the file; e.g. id "42" gives
     * <cache>/mask/42.png.
     */
    public final String getMaskPath(Context context, String id) {
        /*
         * 构建存储当前选中Mask图片的本地地址
         * 使用了物料ID
         * */
        String path = context.getExternalCacheDir() + File.separator + "mask" + File.separator;
        // mkdir creates only the last directory level, and its boolean result is ignored. The path
        // is therefore returned even when the folder could not be made, and callers writing the
        // file must handle that.
        if (!new File(path).exists()) {
            new File(path).mkdir();
        }
        // The same id always yields the same path.
        String maskPath = path + id + ".png";
        return maskPath;
    }

}
