/*
 * Maps transition names to display lists and to renderer objects for the video SDK's custom
 * transitions. Four fixed categories each yield a freshly built list of TransitionItem entries.
 * collectAllTransitions joins these lists in category order, and the lazy allTransitions field,
 * fed by TransitionsSupplier, computes that joined list once. getTransitionRenderer turns a name
 * into a new NvsCustomVideoTransition.Renderer; for the two names in extraTransitions it first
 * resolves a resource parent path through the NameResolver on a single background thread and
 * blocks until the path is known. The resolver and executor are shared static state: init must run
 * before any path lookup, and after release every path lookup yields null.
 */
package com.garrilia.story.transition;

import android.text.TextUtils;
import android.util.Log;

import cn.prime.story.android.R;

import com.meicam.sdk.NvsCustomVideoTransition;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import story.presenter.AlbumSlideTransition;
import story.presenter.BandWipeTransition;
import story.presenter.BlendMode;
import story.presenter.BlendTransition;
import story.presenter.BlurWipeTransition;
import story.presenter.BounceTransition;
import story.presenter.BoundsTransition;
import story.presenter.BuildConfig;
import story.presenter.CenterSplitTransition;
import story.presenter.ClockWipeTransition;
import story.presenter.ColorOffsetTransition;
import story.presenter.CrossfadeTransition;
import story.presenter.CubeTransition;
import story.presenter.DiagonalBlurTransition;
import story.presenter.DifferenceMixTransition;
import story.presenter.DirectionalBlurMoveTransition;
import story.presenter.DirectionalBlurSlideTransition;
import story.presenter.DirectionalBlurTransition;
import story.presenter.DirectionalSlideTransition;
import story.presenter.EasedFadeTransition;
import story.presenter.FadeToBlackTransition;
import story.presenter.FadeToWhiteTransition;
import story.presenter.FilmMotionTransition;
import story.presenter.FrameSequenceTransition;
import story.presenter.GaussianBlurSwapTransition;
import story.presenter.GaussianBlurTransition;
import story.presenter.GlitchTransition;
import story.presenter.GlitchTransition2;
import story.presenter.HeartTransition;
import story.presenter.HorizontalFlipBlurTransition;
import story.presenter.HorizontalReverseWipeTransition;
import story.presenter.HorizontalWipeTransition;
import story.presenter.KaleidoscopeTransition;
import story.presenter.LiquidHorizontalLeftTransition;
import story.presenter.LiquidHorizontalRightTransition;
import story.presenter.LiquidSlideTransition;
import story.presenter.LiquidVerticalSwapTransition;
import story.presenter.LiquidVerticalTransition;
import story.presenter.Memory2Transition;
import story.presenter.MemoryTransition;
import story.presenter.MotionBlurTransition;
import story.presenter.NoiseDisplaceTransition;
import story.presenter.OpenCurtainTransition;
import story.presenter.PaperTransition;
import story.presenter.PetalTransition;
import story.presenter.PhasedBlurTransition;
import story.presenter.PixelateTransition;
import story.presenter.QuintWipeTransition;
import story.presenter.RadialRevealTransition;
import story.presenter.ReflectionTransition;
import story.presenter.ReverseDirectionalBlurTransition;
import story.presenter.ReverseRadialTransition;
import story.presenter.RotateBlurTransition;
import story.presenter.RotateBlurTransition2;
import story.presenter.SlideDirection;
import story.presenter.SlideTransition;
import story.presenter.SnowflakeVhsTransition;
import story.presenter.SwirlBlurTransition;
import story.presenter.TurnPageTransition;
import story.presenter.TwirlTransitionFilter;
import story.presenter.VerticalCompressTransition;
import story.presenter.VerticalFlipBlurTransition;
import story.presenter.VerticalLineTransition;
import story.presenter.VerticalWipeTransition;
import story.presenter.VoronoiDisplaceTransition;
import story.presenter.Windmill;
import story.presenter.WindowsPaneTransition;
import story.presenter.ZoomBlurTransition;
import story.presenter.ZoomFarBlurTransition;
import story.presenter.ZoomNearBlurTransition;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;

/**
 * Every field is static, so calls made through INSTANCE read and write one shared resolver, one
 * executor and one cached list, and init and release affect every caller at once.
 */
public final class CustomTransitionHelper {
    /**
     * Built only on the first getValue call. Kotlin's lazy with no mode argument is synchronized,
     * so two threads calling at once still build the list only once. Later calls return the same
     * mutable ArrayList, so a caller that changes it also changes what every later caller sees.
     */
    private final static Lazy allTransitions = LazyKt.lazy(TransitionsSupplier.INSTANCE);
    /**
     * Set by init and cleared by release. The submitted tasks read it when they run, not when they
     * are submitted, so if release clears it between submit and execution, the queued task returns
     * null.
     */
    private static NameResolver transConfig;
    /**
     * Has one worker thread, so resolve calls from getAnimationXmlParentPath and
     * getTransitionRenderer run one at a time in submission order. It is null before init and
     * after release, and both lookups then skip resolution and yield null.
     */
    private static ExecutorService executor;
    /**
     * Gates every Log.d call in this class; when it is false, no log strings are built or written.
     */
    private static final boolean debugLog = BuildConfig.DEBUG;
    // Transitions that need extra images downloaded before they can be rendered.
    private static final ArrayList<TransitionItem> extraTransitions = CollectionsKt.arrayListOf(new TransitionItem[]{new TransitionItem("SnowflakesFault", 0, 0, 6, null), new TransitionItem("tearPaper", 0, 0, 6, null)});
    /**
     * collectAllTransitions calls through this field. That works because the lazy list is built
     * only on the first getAllTransitions call, which comes after static initialization has
     * assigned INSTANCE.
     */
    public static final CustomTransitionHelper INSTANCE = new CustomTransitionHelper();

    /**
     * Private, so INSTANCE is the only object of this class.
     */
    private CustomTransitionHelper() {
    }

    // Accessor used by the lazy supplier of all transitions.
    public static final List getAllTransitionsOf(CustomTransitionHelper helper) {
        // Being public and static lets TransitionsSupplier, a separate class, reach the private
        // collectAllTransitions. Each call builds a new list, so calling this directly bypasses
        // the cache held in allTransitions.
        return helper.collectAllTransitions();
    }

    public final List<TransitionItem> getAllTransitions() {
        // The first call runs TransitionsSupplier, which ends in collectAllTransitions. With the
        // category lists below, the result holds 80 items: 33 basic, then 16 camera, 26 effect and
        // 5 mask, in that order. Every later call returns that same list object.
        return (List) allTransitions.getValue();
    }

    /**
     * Must run before getAnimationXmlParentPath, or getTransitionRenderer for an extra transition,
     * can resolve anything; the list getters work without it. A null argument fails the Kotlin
     * null check before any field changes.
     */
    public final void init(NameResolver transConfig) {
        Intrinsics.checkNotNullParameter(transConfig, "transConfig");
        this.transConfig = transConfig;
        // Executors.newSingleThreadExecutor creates its worker on the first submitted task and
        // keeps it until shutdown; release is what ends it.
        this.executor = Executors.newSingleThreadExecutor();
    }

    /**
     * Clears the resolver first, so any tasks still queued see null and return null instead of
     * resolving. shutdown lets queued tasks finish but rejects new submissions. Once the field is
     * nulled below, the lookup methods skip submission entirely.
     */
    public final void release() {
        this.transConfig = null;
        // Read into a local so that the null check and shutdown act on the same object even if
        // another thread replaces the field in between.
        ExecutorService currentExecutor = this.executor;
        if(currentExecutor != null) {
            currentExecutor.shutdown();
        }

        this.executor = null;
    }

    /**
     * Walks getCategories in its fixed order and appends each category's list by name, so the
     * result is ordered first by category and then by position within the category. Every name
     * from getCategories matches a case in getTransitionsByCategory, so no empty list is appended
     * on this path.
     */
    private final List<TransitionItem> collectAllTransitions() {
        List<TransitionItem> list = new ArrayList<>();
        Iterator it = this.getCategories().iterator();

        while(it.hasNext()) {
            TransitionCategory item = (TransitionCategory)it.next();
            // INSTANCE and this are the same singleton here; the call simply goes through the
            // static field.
            list.addAll(INSTANCE.getTransitionsByCategory(item.getName()));
        }

        return list;
    }

    /**
     * Compares names only, so the other TransitionItem fields of the extraTransitions entries play
     * no part. With the two entries set at class load, this returns true only for
     * "SnowflakesFault" and "tearPaper", matched case-sensitively, so "tearpaper" returns false.
     */
    public final boolean isExtraTransition(String trans) {
        Intrinsics.checkNotNullParameter(trans, "trans");
        Iterable items = (Iterable)extraTransitions;
        // Short-circuit for an empty collection; with the two entries set at class load it does
        // not trigger.
        if(items instanceof Collection && ((Collection)items).isEmpty()) {
            return false;
        } else {
            boolean found;
            // Labeled block: breaking out on the first match skips the assignment of false below.
            // Reaching the end of the loop means no entry matched.
            search: {
                Iterator iterator = items.iterator();

                while(iterator.hasNext()) {
                    TransitionItem it = (TransitionItem)iterator.next();
                    // TextUtils.equals treats two nulls as equal and a null against a non-null as
                    // unequal. Since trans has already passed the null check, an entry with a null
                    // name never matches.
                    if(TextUtils.equals(it.getName(), trans)) {
                        found = true;
                        break search;
                    }
                }

                found = false;
            }

            return found;
        }
    }

    /**
     * Builds a new list on every call, so callers may change it freely. The first argument of each
     * entry is the key that getTransitionsByCategory switches on, and the second is the string
     * resource for its label.
     */
    public final List<TransitionCategory> getCategories() {
        return CollectionsKt.mutableListOf(new TransitionCategory[]{new TransitionCategory("basic", R.string.trans_category_basic), new TransitionCategory("camera", R.string.trans_category_camera), new TransitionCategory("effect", R.string.trans_category_effect), new TransitionCategory("mask", R.string.trans_category_mask)});
    }

    /**
     * Asks the resolver for the resource parent path of name and blocks the caller until the
     * background task finishes. Returns null when init has not run, after release, when submission
     * is rejected, or when the resolver itself returns null.
     */
    public final String getAnimationXmlParentPath(String name) {
        try {
            Intrinsics.checkNotNullParameter(name, "name");
            if(debugLog) {
                Log.d("CustomTransitionHelper", "getAnimationXmlParentPath animation name:" + name);
            }

            Future<String> future = null;

            try {
                ExecutorService currentExecutor = this.executor;
                if(currentExecutor != null) {
                    // Submitting to the single thread and then waiting on get keeps resolver calls
                    // serialized. If this method ran on that executor's own thread, the wait would
                    // never end, because the task would queue behind the caller.
                    future = currentExecutor.submit(() -> {
                        NameResolver config = transConfig;
                        return config == null ? null : config.resolve(name);
                    });
                }
            } catch (Exception e) {

                // A RejectedExecutionException raised after shutdown lands here. future stays
                // null, so the method returns null instead of failing.
                if(debugLog) {
                    Log.d("CustomTransitionHelper", "getTransitionRendererByName exception:" + e);
                }
            }

            String resParentPath;
            if(future == null) {
                resParentPath = null;
            } else {
                // get blocks until the task completes. An exception thrown by resolve arrives as
                // an ExecutionException, and an interrupt during the wait arrives as an
                // InterruptedException; both reach the outer catch.
                resParentPath = future.get();
            }

            // Both branches return the value of resParentPath; the test is there only so that a
            // found path gets logged.
            if(resParentPath != null) {
                if(debugLog) {
                    Log.d("CustomTransitionHelper", "getAnimationXmlParentPath resParentPath:" + resParentPath);
                }

                return resParentPath;
            } else {
                return null;
            }
        } catch (Throwable thrown) {
            // Rethrows the exact caught object, checked exceptions from get and the null-check
            // failure alike, without wrapping it.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * A case-sensitive string switch: "Basic", for example, falls to default. A null or unknown
     * category is logged and yields a new empty list. Each call builds new TransitionItem objects
     * and a new list.
     */
    public final List<TransitionItem> getTransitionsByCategory(String category) {
        if(category != null) {
            switch(category) {
            case "camera":
                // Camera category: 16 entries, each with a matching case in getTransitionRenderer.
                return CollectionsKt.mutableListOf(new TransitionItem[]{new TransitionItem("radialRotate", R.string.trans_radial_rotate, 0, 4, null), new TransitionItem("radialRotateCCW", R.string.trans_radial_rotate_ccw, 0, 4, null), new TransitionItem("radialZoom", R.string.trans_radial_zoom, 0, 4, null), new TransitionItem("radialZoomOut", R.string.trans_radial_zoom_out, 0, 4, null), new TransitionItem("up", R.string.trans_up, 0, 4, null), new TransitionItem("down", R.string.trans_down, 0, 4, null), new TransitionItem("left", R.string.trans_left, 0, 4, null), new TransitionItem("right", R.string.trans_right, 0, 4, null), new TransitionItem("bl2tr", R.string.trans_bl2tr, 0, 4, null), new TransitionItem("br2tl", R.string.trans_br2tl, 0, 4, null), new TransitionItem("tl2br", R.string.trans_tl2br, 0, 4, null), new TransitionItem("tr2bl", R.string.trans_tr2bl, 0, 4, null), new TransitionItem("distortionBlurMoveToLeft", R.string.trans_distortionBlurMoveToLeft, 0, 4, null), new TransitionItem("distortionBlurMoveToRight", R.string.trans_distortionBlurMoveToRight, 0, 4, null), new TransitionItem("fishEye", R.string.trans_fishEye, 0, 4, null), new TransitionItem("swirlZoomBlur", R.string.trans_swirlZoomBlur, 0, 4, null)});
            case "effect":
                // Effect category: 26 entries. It includes the two names in extraTransitions,
                // which need a resolved path before getTransitionRenderer will build them.
                return CollectionsKt.mutableListOf(new TransitionItem[]{new TransitionItem("Mosaic", R.string.trans_mosaic, 0, 4, null), new TransitionItem("ColorDissolve", R.string.trans_color_dissolve, 0, 4, null), new TransitionItem("ColorDissolve2", R.string.trans_color_dissolve2, 0, 4, null), new TransitionItem("ColorDissolve3", R.string.trans_color_dissolve3, 0, 4, null), new TransitionItem("Fault", R.string.trans_fault, 0, 4, null), new TransitionItem("ChromaticFault", R.string.trans_chromatic_fault, 0, 4, null), new TransitionItem("HorizontalLine", R.string.trans_horizontal_line, 0, 4, null), new TransitionItem("VerticalLine", R.string.trans_vertical_line, 0, 4, null), new TransitionItem("Radiate", R.string.trans_radiate, 0, 4, null), new TransitionItem("SnowflakesFault", R.string.trans_snowflakes_fault, 0, 4, null), new TransitionItem("filmMotionBlur", R.string.trans_film_motion_blur, 0, 4, null), new TransitionItem("blurEraseShowFromLeft", R.string.trans_erase_show_l, 0, 4, null), new TransitionItem("blurEraseShowFromRight", R.string.trans_erase_show_r, 0, 4, null), new TransitionItem("blurEraseShowFromTop", R.string.trans_erase_show_t, 0, 4, null), new TransitionItem("blurEraseShowFromBottom", R.string.trans_erase_show_b, 0, 4, null), new TransitionItem("blurEraseHideFromLeft", R.string.trans_erase_hide_l, 0, 4, null), new TransitionItem("blurEraseHideFromRight", R.string.trans_erase_hide_r, 0, 4, null), new TransitionItem("blurEraseHideFromTop", R.string.trans_erase_hide_t, 0, 4, null), new TransitionItem("blurEraseHideFromBottom", R.string.trans_erase_hide_b, 0, 4, null), new TransitionItem("linearEraseFromLeft", R.string.trans_erase_linear_l, 0, 4, null), new TransitionItem("linearEraseFromRight", R.string.trans_erase_linear_r, 0, 4, null), new TransitionItem("linearEraseFromTop", R.string.trans_erase_linear_t, 0, 4, null), new TransitionItem("linearEraseFromBottom", R.string.trans_erase_linear_b, 0, 4, null), new TransitionItem("shakeBlur", R.string.trans_shakeBlur, 0, 4, null), new TransitionItem("tearPaper", R.string.trans_tearPaper, 0, 4, null), new TransitionItem("swirl", R.string.trans_swirl, 0, 4, null)});
            case "mask":
                // Mask category: 5 entries.
                return CollectionsKt.mutableListOf(new TransitionItem[]{new TransitionItem("Kaleidoscope", R.string.trans_kaleidoscope, 0, 4, null), new TransitionItem("StarCover", R.string.trans_star_cover, 0, 4, null), new TransitionItem("CircleCover", R.string.trans_circle_cover, 0, 4, null), new TransitionItem("CircleCover2", R.string.trans_circle_cover2, 0, 4, null), new TransitionItem("circleScan", R.string.trans_circleScan, 0, 4, null)});
            case "basic":
                // Basic category: 33 entries, the largest list and the first one in the combined
                // list.
                return CollectionsKt.mutableListOf(new TransitionItem[]{new TransitionItem("black", R.string.trans_black, 0, 4, null), new TransitionItem("white", R.string.trans_white, 0, 4, null), new TransitionItem("splitH", R.string.trans_split_h, 0, 4, null), new TransitionItem("splitV", R.string.trans_split_v, 0, 4, null), new TransitionItem("spreadB", R.string.trans_spread_b, 0, 4, null), new TransitionItem("spreadT", R.string.trans_spread_t, 0, 4, null), new TransitionItem("spreadR", R.string.trans_spread_r, 0, 4, null), new TransitionItem("spreadL", R.string.trans_spread_l, 0, 4, null), new TransitionItem("WindowsPane", R.string.trans_windows_pane, 0, 4, null), new TransitionItem("Bounce", R.string.trans_bounce, 0, 4, null), new TransitionItem("Reflection", R.string.trans_reflection, 0, 4, null), new TransitionItem("Windmill", R.string.trans_windmill, 0, 4, null), new TransitionItem("TurnPage", R.string.trans_turn_page, 0, 4, null), new TransitionItem("Memory", R.string.trans_memory, 0, 4, null), new TransitionItem("Memory2", R.string.trans_memory2, 0, 4, null), new TransitionItem("OpenCurtain", R.string.trans_open_curtain, 0, 4, null), new TransitionItem("Cube", R.string.trans_open_cube, 0, 4, null), new TransitionItem("VerticalCompress", R.string.trans_vertical_compress, 0, 4, null), new TransitionItem("SlideLeft", R.string.trans_slide_left, 0, 4, null), new TransitionItem("Dissolve", R.string.trans_dissolve, 0, 4, null), new TransitionItem("MoveUp", R.string.trans_move_up, 0, 4, null), new TransitionItem("MoveDown", R.string.trans_move_down, 0, 4, null), new TransitionItem("MoveLeft", R.string.trans_move_left, 0, 4, null), new TransitionItem("MoveRight", R.string.trans_move_right, 0, 4, null), new TransitionItem("whitening", R.string.trans_whitening, 0, 4, null), new TransitionItem("blurry", R.string.trans_blurry, 0, 4, null), new TransitionItem("horizontalFly", R.string.trans_horizontalFly, 0, 4, null), new TransitionItem("verticalFly", R.string.trans_verticalFly, 0, 4, null), new TransitionItem("horizontalSlice", R.string.trans_horizontalSlice, 0, 4, null), new TransitionItem("verticalSlice", R.string.trans_verticalSlice, 0, 4, null), new TransitionItem("vkFade", R.string.trans_lysis, 0, 4, null), new TransitionItem("colorMove", R.string.trans_colorMove, 0, 4, null), new TransitionItem("film", R.string.trans_film, 0, 4, null)});
            default:
                break;
            }
        }

        if(debugLog) {
            Log.d("CustomTransitionHelper", category + " No mapping found Transition Category");
        }

        // A new mutable ArrayList rather than a shared constant, so callers can change it just
        // like the other results.
        return new ArrayList<>();
    }

    /**
     * Each call constructs a new renderer and nothing is cached, so the caller owns the returned
     * instance. Returns null for an unknown name and for an extra transition whose path cannot be
     * resolved.
     */
    public final NvsCustomVideoTransition.Renderer getTransitionRenderer(String name) {
        try {
            Intrinsics.checkNotNullParameter(name, "name");
            if(debugLog) {
                Log.d("CustomTransitionHelper", "getTransitionRendererByName name:" + name);
            }

            String resParentPath;
            // Only the two extra transitions take the blocking path lookup. Every other name skips
            // the executor and works without init.
            if(this.isExtraTransition(name)) {
                if(debugLog) {
                    Log.d("CustomTransitionHelper", "getTransitionRendererByName 该转场需要下载额外图片 name:" + name);
                }

                Future<String> future;
                try {
                    ExecutorService currentExecutor = this.executor;
                    if(currentExecutor != null) {
                        future = currentExecutor.submit(() -> {
                            NameResolver config = transConfig;
                            return config == null ? null : config.resolve(name);
                        });
                    } else {
                        future = null;
                    }
                } catch (Exception e) {
                    // Reached when submission is rejected, for example after shutdown. The lookup
                    // falls back to a null future, so the method returns null below.
                    if(debugLog) {
                        Log.d("CustomTransitionHelper", "getTransitionRendererByName exception:" + e);
                    }

                    future = null;
                }

                if(future == null) {
                    resParentPath = null;
                } else {
                    // Blocks the caller like getAnimationXmlParentPath. A checked exception from
                    // get goes to the outer catch and is rethrown unchanged.
                    resParentPath = future.get();
                }

                // Without a path the extra transition's renderer is not built, so the
                // SnowflakeVhsTransition and PaperTransition constructors only ever receive
                // non-null paths.
                if(resParentPath == null) {
                    return null;
                }
            } else {
                // Renderers for other names never read resParentPath; here it is used only by the
                // log line below.
                resParentPath = null;
            }

            if(debugLog) {
                Log.d("CustomTransitionHelper", "getTransitionRendererByName resParentPath:" + resParentPath);
            }

            // Case-sensitive: "Mosaic" yields a PixelateTransition, while "mosaic" falls to
            // default and returns null. Keys and renderer class names often differ, so find a
            // key's renderer here rather than guessing from the class name.
            switch(name) {
            case "spreadB":
                return (NvsCustomVideoTransition.Renderer)(new QuintWipeTransition());
            case "spreadL":
                return (NvsCustomVideoTransition.Renderer)(new HorizontalReverseWipeTransition());
            case "spreadR":
                return (NvsCustomVideoTransition.Renderer)(new HorizontalWipeTransition());
            case "spreadT":
                return (NvsCustomVideoTransition.Renderer)(new VerticalWipeTransition());
            case "Memory":
                return (NvsCustomVideoTransition.Renderer)(new MemoryTransition());
            case "Mosaic":
                return (NvsCustomVideoTransition.Renderer)(new PixelateTransition());
            case "MoveUp":
                return (NvsCustomVideoTransition.Renderer)(new LiquidVerticalSwapTransition());
            case "radialRotateCCW":
                return (NvsCustomVideoTransition.Renderer)(new RotateBlurTransition());
            case "shakeBlur":
                return (NvsCustomVideoTransition.Renderer)(new FrameSequenceTransition());
            case "linearEraseFromRight":
                // The linearErase cases all use hide mode with true as the third argument and
                // differ only in direction: FromLeft maps to leftToRight, FromRight to
                // rightToLeft, FromTop to topToBottom, and FromBottom to bottomToTop.
                return (NvsCustomVideoTransition.Renderer)(new DirectionalBlurTransition(DirectionalBlurTransition.TransitionMode.hide, SlideDirection.rightToLeft, true));
            case "ColorDissolve":
                return (NvsCustomVideoTransition.Renderer)(new DifferenceMixTransition());
            case "OpenCurtain":
                return (NvsCustomVideoTransition.Renderer)(new OpenCurtainTransition());
            case "Memory2":
                return (NvsCustomVideoTransition.Renderer)(new Memory2Transition());
            case "VerticalCompress":
                return (NvsCustomVideoTransition.Renderer)(new VerticalCompressTransition());
            case "Radiate":
                return (NvsCustomVideoTransition.Renderer)(new ZoomBlurTransition());
            case "whitening":
                return (NvsCustomVideoTransition.Renderer)(new EasedFadeTransition());
            case "ChromaticFault":
                return (NvsCustomVideoTransition.Renderer)(new GlitchTransition());
            case "distortionBlurMoveToRight":
                // The two distortionBlurMove cases pass the same trailing arguments and differ
                // only in the Side value, right here and left further down.
                return (NvsCustomVideoTransition.Renderer)(new DirectionalSlideTransition(DirectionalSlideTransition.Direction.Side.right, 0.0, 2, null));
            case "ColorDissolve2":
                return (NvsCustomVideoTransition.Renderer)(new ColorOffsetTransition());
            case "ColorDissolve3":
                return (NvsCustomVideoTransition.Renderer)(new VoronoiDisplaceTransition());
            case "blurry":
                return (NvsCustomVideoTransition.Renderer)(new GaussianBlurTransition());
            case "MoveRight":
                return (NvsCustomVideoTransition.Renderer)(new LiquidHorizontalLeftTransition());
            case "verticalSlice":
                // verticalSlice and horizontalSlice share SlideTransition and differ only in the
                // edge passed, top here and left further down.
                return (NvsCustomVideoTransition.Renderer)(new SlideTransition(SlideTransition.DirectionConfig.Edge.top));
            case "circleScan":
                return (NvsCustomVideoTransition.Renderer)(new ClockWipeTransition());
            case "blurEraseHideFromLeft":
                // The blurErase cases pass false and the same trailing arguments. Show or hide
                // mode follows the name, and the direction is mapped the same way as in the
                // linearErase cases.
                return (NvsCustomVideoTransition.Renderer)(new DirectionalBlurTransition(DirectionalBlurTransition.TransitionMode.hide, SlideDirection.leftToRight, false, 4, null));
            case "Windmill":
                return (NvsCustomVideoTransition.Renderer)(new Windmill());
            case "filmMotionBlur":
                return (NvsCustomVideoTransition.Renderer)(new MotionBlurTransition());
            case "linearEraseFromLeft":
                return (NvsCustomVideoTransition.Renderer)(new DirectionalBlurTransition(DirectionalBlurTransition.TransitionMode.hide, SlideDirection.leftToRight, true));
            case "splitH":
                return (NvsCustomVideoTransition.Renderer)(new BandWipeTransition());
            case "splitV":
                return (NvsCustomVideoTransition.Renderer)(new CenterSplitTransition());
            case "fishEye":
                return (NvsCustomVideoTransition.Renderer)(new PhasedBlurTransition());
            case "vkFade":
                return (NvsCustomVideoTransition.Renderer)(new BlendTransition(BlendMode.normal, null, 2, null));
            case "SnowflakesFault":
                // resParentPath is non-null here, because the extra-transition branch above has
                // already returned null when no path was found.
                return (NvsCustomVideoTransition.Renderer)(new SnowflakeVhsTransition(resParentPath));
            case "WindowsPane":
                return (NvsCustomVideoTransition.Renderer)(new WindowsPaneTransition());
            case "radialZoomOut":
                return (NvsCustomVideoTransition.Renderer)(new ZoomFarBlurTransition());
            case "blurEraseShowFromBottom":
                return (NvsCustomVideoTransition.Renderer)(new DirectionalBlurTransition(DirectionalBlurTransition.TransitionMode.show, SlideDirection.bottomToTop, false, 4, null));
            case "radialZoom":
                return (NvsCustomVideoTransition.Renderer)(new ZoomNearBlurTransition());
            case "horizontalFly":
                // horizontalFly and verticalFly share LiquidSlideTransition and differ only in the
                // direction constant; the trailing arguments are the same.
                return (NvsCustomVideoTransition.Renderer)(new LiquidSlideTransition(LiquidSlideTransition.DirectionConfig.Direction.horizontal, null, 2, null));
            case "linearEraseFromTop":
                return (NvsCustomVideoTransition.Renderer)(new DirectionalBlurTransition(DirectionalBlurTransition.TransitionMode.hide, SlideDirection.topToBottom, true));
            case "StarCover":
                return (NvsCustomVideoTransition.Renderer)(new PetalTransition());
            case "tearPaper":
                // The second extra transition; like SnowflakesFault, it gets the path resolved
                // above.
                return (NvsCustomVideoTransition.Renderer)(new PaperTransition(resParentPath));
            case "MoveDown":
                return (NvsCustomVideoTransition.Renderer)(new LiquidVerticalTransition());
            case "MoveLeft":
                return (NvsCustomVideoTransition.Renderer)(new LiquidHorizontalRightTransition());
            case "blurEraseHideFromTop":
                return (NvsCustomVideoTransition.Renderer)(new DirectionalBlurTransition(DirectionalBlurTransition.TransitionMode.hide, SlideDirection.topToBottom, false, 4, null));
            case "up":
                return (NvsCustomVideoTransition.Renderer)(new BlurWipeTransition());
            case "Cube":
                return (NvsCustomVideoTransition.Renderer)(new CubeTransition());
            case "down":
                return (NvsCustomVideoTransition.Renderer)(new VerticalFlipBlurTransition());
            case "film":
                return (NvsCustomVideoTransition.Renderer)(new FilmMotionTransition());
            case "left":
                return (NvsCustomVideoTransition.Renderer)(new HorizontalFlipBlurTransition());
            case "Fault":
                return (NvsCustomVideoTransition.Renderer)(new GlitchTransition2());
            case "bl2tr":
                return (NvsCustomVideoTransition.Renderer)(new DiagonalBlurTransition());
            case "black":
                return (NvsCustomVideoTransition.Renderer)(new FadeToBlackTransition());
            case "br2tl":
                return (NvsCustomVideoTransition.Renderer)(new DirectionalBlurSlideTransition());
            case "right":
                return (NvsCustomVideoTransition.Renderer)(new GaussianBlurSwapTransition());
            case "swirl":
                return (NvsCustomVideoTransition.Renderer)(new TwirlTransitionFilter());
            case "tl2br":
                return (NvsCustomVideoTransition.Renderer)(new ReverseDirectionalBlurTransition());
            case "tr2bl":
                return (NvsCustomVideoTransition.Renderer)(new DirectionalBlurMoveTransition());
            case "white":
                return (NvsCustomVideoTransition.Renderer)(new FadeToWhiteTransition());
            case "VerticalLine":
                return (NvsCustomVideoTransition.Renderer)(new VerticalLineTransition());
            case "TurnPage":
                return (NvsCustomVideoTransition.Renderer)(new TurnPageTransition());
            case "Dissolve":
                return (NvsCustomVideoTransition.Renderer)(new CrossfadeTransition());
            case "blurEraseShowFromTop":
                return (NvsCustomVideoTransition.Renderer)(new DirectionalBlurTransition(DirectionalBlurTransition.TransitionMode.show, SlideDirection.topToBottom, false, 4, null));
            case "LoveHeart":
                return (NvsCustomVideoTransition.Renderer)(new HeartTransition());
            case "Reflection":
                return (NvsCustomVideoTransition.Renderer)(new ReflectionTransition());
            case "blurEraseShowFromRight":
                return (NvsCustomVideoTransition.Renderer)(new DirectionalBlurTransition(DirectionalBlurTransition.TransitionMode.show, SlideDirection.rightToLeft, false, 4, null));
            case "horizontalSlice":
                return (NvsCustomVideoTransition.Renderer)(new SlideTransition(SlideTransition.DirectionConfig.Edge.left));
            case "Kaleidoscope":
                return (NvsCustomVideoTransition.Renderer)(new KaleidoscopeTransition());
            case "SlideLeft":
                return (NvsCustomVideoTransition.Renderer)(new AlbumSlideTransition());
            case "blurEraseHideFromBottom":
                return (NvsCustomVideoTransition.Renderer)(new DirectionalBlurTransition(DirectionalBlurTransition.TransitionMode.hide, SlideDirection.bottomToTop, false, 4, null));
            case "radialRotate":
                return (NvsCustomVideoTransition.Renderer)(new RotateBlurTransition2());
            case "swirlZoomBlur":
                return (NvsCustomVideoTransition.Renderer)(new SwirlBlurTransition());
            case "CircleCover":
                return (NvsCustomVideoTransition.Renderer)(new RadialRevealTransition());
            case "blurEraseHideFromRight":
                return (NvsCustomVideoTransition.Renderer)(new DirectionalBlurTransition(DirectionalBlurTransition.TransitionMode.hide, SlideDirection.rightToLeft, false, 4, null));
            case "CircleCover2":
                return (NvsCustomVideoTransition.Renderer)(new ReverseRadialTransition());
            case "distortionBlurMoveToLeft":
                return (NvsCustomVideoTransition.Renderer)(new DirectionalSlideTransition(DirectionalSlideTransition.Direction.Side.left, 0.0, 2, null));
            case "HorizontalLine":
                return (NvsCustomVideoTransition.Renderer)(new NoiseDisplaceTransition());
            case "blurEraseShowFromLeft":
                return (NvsCustomVideoTransition.Renderer)(new DirectionalBlurTransition(DirectionalBlurTransition.TransitionMode.show, SlideDirection.leftToRight, false, 4, null));
            case "colorMove":
                return (NvsCustomVideoTransition.Renderer)(new BoundsTransition());
            case "Bounce":
                return (NvsCustomVideoTransition.Renderer)(new BounceTransition());
            case "linearEraseFromBottom":
                return (NvsCustomVideoTransition.Renderer)(new DirectionalBlurTransition(DirectionalBlurTransition.TransitionMode.hide, SlideDirection.bottomToTop, true));
            case "verticalFly":
                return (NvsCustomVideoTransition.Renderer)(new LiquidSlideTransition(LiquidSlideTransition.DirectionConfig.Direction.vertial, null, 2, null));
            default:
                break;
            }

            if(debugLog) {
                Log.d("CustomTransitionHelper", name + " No mapping found Transition");
            }

            // Callers must handle this null; with debugLog set, the unmatched name has already
            // been logged.
            return (NvsCustomVideoTransition.Renderer)null;
        } catch (Throwable thrown) {
            // Same rethrow as in getAnimationXmlParentPath, so a checked exception from get
            // reaches the caller as the same object.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions from Future.get() without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Because of erasure, the cast to T is not checked at run time, so the original Throwable
        // is thrown as it is. The RuntimeException return type exists only so callers can write
        // throw sneakyThrow(thrown) and Java treats that branch as ending there.
        throw (T) thrown;
    }

}
