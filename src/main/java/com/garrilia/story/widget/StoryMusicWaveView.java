/*
 * Shows a scrollable audio waveform under a fixed selection window and turns the horizontal scroll
 * position into a start offset inside the audio track. setAudioData loads the file and sizes the
 * waveform so that the window width spans videoDuration. It also sets padding for trims and posts
 * a scroll to the requested start. The scale and scroll range live in pixelsPerMicrosecond and
 * canScrollWidth, which the scroll listener, setProgress and setAudioData all read. User scrolls
 * report back through two callbacks: onStartMusicChangeTime on scroll state 1 and
 * onStartMusicChanged with the new start on state 0; right-to-left layouts mirror the waveform and
 * count offsets from the far end.
 */
package com.garrilia.story.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.prime.story.android.R;
import com.garrilia.story.vieka.util.StoryUtil;

import story.presenter.BuildConfig;
import story.presenter.ScreenUtil;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
public final class StoryMusicWaveView extends FrameLayout {

    public static final Companion Companion = new Companion(null);
    private static final boolean DEBUG = BuildConfig.DEBUG;

    /**
     * Width in pixels of each border of the selection window, converted from 30dp; the window is
     * the screen width less two borders.
     */
    private final int borderWidth;
    /**
     * Range of scroll offsets in pixels that maps to start offsets; set by setAudioData and used
     * to flip offsets in right-to-left layouts.
     */
    private int canScrollWidth;
    private int waveMargin;
    /**
     * Audio duration divided by video duration; -1 until setAudioData runs.
     */
    private float durationRatio;
    private final int screenWidth;
    /**
     * Waveform pixels per unit of audio time; -1 until setAudioData runs, so a setProgress call
     * before that yields a negative offset.
     */
    private float pixelsPerMicrosecond;
    /**
     * Current start offset into the audio, in the same time units as audioDuration.
     */
    private long trimIn;
    private long audioDuration;
    private Function0<Unit> onStartMusicChangeTime;
    /**
     * Receives the new start offset when a user scroll reaches state 0.
     */
    private Function1<? super Long, Unit> onStartMusicChanged;

    public final Function0<Unit> getOnStartMusicChangeTime() {
        return this.onStartMusicChangeTime;
    }

    public final void setOnStartMusicChangeTime(Function0<Unit> function0) {
        this.onStartMusicChangeTime = function0;
    }

    @SuppressWarnings("unchecked")
    public final Function1<Long, Unit> getOnStartMusicChanged() {
        return (Function1<Long, Unit>) this.onStartMusicChanged;
    }

    public final void setOnStartMusicChanged(Function1<? super Long, Unit> function1) {
        this.onStartMusicChanged = function1;
    }

    public StoryMusicWaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.borderWidth = ScreenUtil.dpToPx(30.0F);
        this.waveMargin = this.borderWidth;
        this.screenWidth = ScreenUtil.getScreenWidth();
        this.pixelsPerMicrosecond = -1.0F;
        this.durationRatio = -1.0F;
        LayoutInflater.from(context).inflate(cn.prime.story.android.R.layout.ho, this);
        ((CustomHorizontalScrollView) this.findViewById(R.id.scroll_music)).setCustomOnScrollChangedListener(
        (CustomHorizontalScrollView.OnScrollChangedListener)(new CustomHorizontalScrollView.OnScrollChangedListener() {
            // Scroll state changes not flagged byUser are ignored here.
            @Override
            public void onScrollStateChanged(CustomHorizontalScrollView scrollView, int scrollState, boolean byUser) {
                if (StoryMusicWaveView.Companion.isDebug()) Log.d("StoryMusicWaveView", "onScrollStateChanged byUser:" + byUser);
                if (byUser) {
                    switch(scrollState) {
                        // State 0 reads the current scroll position and reports the derived start.
                        case 0:
                            dealWithScroll();
                            break;
                        // State 1 clears the mask progress and signals a change; it falls into
                        // case 2, which does nothing more.
                        case 1:
                            notifyStartMusicChangeTime();
                        case 2:
                            break;
                    }

                }

            }
        }
        ));
        Resources resources = this.getResources();
        Configuration configuration = resources != null ? resources.getConfiguration() : null;
        // Mirror the waveform in right-to-left layouts
        if (configuration != null && configuration.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            ((StoryWaveformView) this.findViewById(R.id.nvs_wave_view)).setScaleX(-1.0F);
            ((StoryWaveformMaskView) this.findViewById(R.id.wave_mask)).setScaleX(-1.0F);
        }
    }

    // Bit 2 of mask defaults attrs to null, bit 4 defaults defStyleAttr to 0
    public StoryMusicWaveView(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public StoryMusicWaveView(Context context, AttributeSet attrs) {
        // Mask 4 keeps attrs and defaults defStyleAttr to 0; this is the constructor used when
        // inflating from XML.
        this(context, attrs, 0, 4, null);
    }

    /**
     * Divides the scroll offset by pixels per time unit and passes the result to
     * onStartMusicChanged. Example: canScrollWidth 900, pixelsPerMicrosecond 0.00006 and scrollX
     * 450 give trimIn 7,500,000. In right-to-left the offset is counted from the far end as (900 -
     * 450) / 0.00006, which is the same here only because 450 is the midpoint.
     */
    private final void dealWithScroll() {
        int scrollX = ((CustomHorizontalScrollView) this.findViewById(R.id.scroll_music)).getScrollX();
        if (DEBUG) {
            Log.d("StoryMusicWaveView", "dealWithScrollState scrollX:" + scrollX);
        }

        Resources resources = this.getResources();
        Configuration configuration = resources != null ? resources.getConfiguration() : null;
        if (configuration != null && configuration.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            this.trimIn = (long) ((float)(this.canScrollWidth - scrollX) / this.pixelsPerMicrosecond);
        } else {
            this.trimIn = (long) ((float) scrollX / this.pixelsPerMicrosecond);
        }

        if (DEBUG) {
            Log.d("StoryMusicWaveView", "dealWithScroll startUs:" + this.trimIn + ",formatVideoTime:" + StoryUtil.INSTANCE.formatDuration(this.trimIn));
        }

        Function1<? super Long, Unit> listener = this.onStartMusicChanged;
        if (listener != null) {
            listener.invoke(this.trimIn);
        }

    }

    /**
     * Runs on scroll state 1: clears the mask's playback progress, then notifies
     * onStartMusicChangeTime.
     */
    private final void notifyStartMusicChangeTime() {
        StoryWaveformMaskView maskView = (StoryWaveformMaskView) this.findViewById(R.id.wave_mask);
        if (maskView != null) {
            maskView.resetProgress();
        }

        Function0<Unit> listener = this.onStartMusicChangeTime;
        if (listener != null) {
            listener.invoke();
        }

    }

    /**
     * Returns the view to the start: trimIn 0, mask progress cleared and scroll offset 0.
     */
    private final void resetScroll() {
        this.trimIn = 0L;
        StoryWaveformMaskView maskView = (StoryWaveformMaskView) this.findViewById(R.id.wave_mask);
        if (maskView != null) {
            maskView.clearProgress();
        }

        this.findViewById(R.id.scroll_music).setScrollX(0);
    }

    // Bits 8, 0x10 and 0x20 of mask default trimIn, leftTrim and rightTrim to 0
    public static void setAudioDataWithDefaults(StoryMusicWaveView view, String musicPath, long videoDuration, String musicName, long trimIn, long leftTrim, long rightTrim, int mask, Object marker) {
        view.setAudioData(musicPath, videoDuration, musicName, (mask & 8) != 0 ? 0L : trimIn, (mask & 0x10) != 0 ? 0L : leftTrim, (mask & 0x20) != 0 ? 0L : rightTrim);
    }

    /**
     * Order matters: the waveform must load the file before getAudioDuration is read, and the
     * scale fields must be set before padding, canScrollWidth and the final scroll offset are
     * computed from them.
     */
    public final void setAudioData(String musicPath, long videoDuration, String musicName, long trimIn, long leftTrim, long rightTrim) {
        if (musicName == null || musicName.length() == 0) {
            ((TextView) this.findViewById(R.id.tv_music_name)).setVisibility(View.GONE);
        } else {
            ((TextView) this.findViewById(R.id.tv_music_name)).setVisibility(View.VISIBLE);
            ((TextView) this.findViewById(R.id.tv_music_name)).setText(musicName);
        }

        ((StoryWaveformView) this.findViewById(R.id.nvs_wave_view)).setAudioFilePath(musicPath);
        // audioDuration comes from the waveform view after loading, not from the caller.
        this.audioDuration = ((StoryWaveformView) this.findViewById(R.id.nvs_wave_view)).getAudioDuration();
        // The duration label shows videoDuration, the length of the selection, and appears only
        // when the audio has a positive length.
        if (this.audioDuration > 0L) {
            ((TextView) this.findViewById(R.id.tv_duration)).setVisibility(View.VISIBLE);
            ((TextView) this.findViewById(R.id.tv_duration)).setText(StoryUtil.INSTANCE.formatDuration(videoDuration));
        } else {
            ((TextView) this.findViewById(R.id.tv_duration)).setVisibility(View.GONE);
        }

        // Example: a 1080 px screen, 90 px borders, audio 30,000,000 and video 15,000,000 give
        // durationRatio 2, selectBorderW 900, waveWidth 1800, pixelsPerMicrosecond 0.00006 and
        // canScrollWidth 900. Because waveWidth is the window scaled by the ratio, the window
        // width stands for videoDuration apart from integer truncation.
        this.durationRatio = (float) this.audioDuration / (float) videoDuration;
        this.waveMargin = this.borderWidth;
        int selectBorderW = this.screenWidth - this.borderWidth * 2;
        int waveWidth = (int) ((float) selectBorderW * this.durationRatio);
        this.pixelsPerMicrosecond = (float) waveWidth / (float) this.audioDuration;
        // abs is how much longer the audio is than the video; setCanScroll receives true only when
        // it exceeds 100000.
        long abs = this.audioDuration - videoDuration;
        if (DEBUG) {
            Log.d("StoryMusicWaveView", "abs:" + abs);
            Log.d("StoryMusicWaveView", "selectBorderW:" + selectBorderW + ",waveWidth:" + waveWidth);
        }

        ((CustomHorizontalScrollView) this.findViewById(R.id.scroll_music)).setCanScroll(abs > 100000L);
        // Scroll range before trims: wave width less window width, which is 900 in the example.
        this.canScrollWidth = waveWidth - selectBorderW;
        // With trims, the borders move from wave margins into scroller padding, which grows the
        // scrollable range.
        if (leftTrim > 0L || rightTrim > 0L) {
            this.waveMargin = 0;
            int leftPadding = 0;
            int rightPadding = 0;
            int marginL = this.borderWidth;
            int marginR = this.borderWidth;
            // A left trim counts only above 100000; its pixel length plus a border becomes left
            // padding, and the wave's left margin drops to 0. Example: leftTrim 2,000,000 at
            // 0.00006 gives 120 + 90 = 210.
            if (leftTrim > 100000L) {
                leftPadding = (int)((float) leftTrim * this.pixelsPerMicrosecond) + this.borderWidth;
                marginL = 0;
            }

            // Right padding is sized from rightTo, the video length less the right trim, and
            // applies only when a right trim is set and rightTo exceeds 100000.
            long rightTo = videoDuration - rightTrim;
            if (rightTrim > 0L && rightTo > 100000L) {
                rightPadding = (int)((float) rightTo * this.pixelsPerMicrosecond) + this.borderWidth;
                marginR = 0;
            }

            // With only the 2,000,000 left trim, the range update below adds 210 + 0 + 0 + 90 -
            // 180 = 120, so canScrollWidth goes from 900 to 1020.
            if (DEBUG) {
                Log.d("StoryMusicWaveView", "leftPadding:" + leftPadding + "，rightPadding:" + rightPadding);
                Log.d("StoryMusicWaveView", "waveMarginL:" + marginL + "，waveMarginR:" + marginR);
            }

            // Both paddings add to the range, less the border margins they replace, so the
            // conversions between scroll offset and time stay aligned with the padded content.
            this.canScrollWidth = this.canScrollWidth + leftPadding + rightPadding + marginL + marginR - this.borderWidth * 2;
            Resources resources = this.getResources();
            Configuration configuration = resources != null ? resources.getConfiguration() : null;
            // setPadding takes absolute left and right sides, so right-to-left swaps them to keep
            // each trim padding at its own end of the mirrored content.
            if (configuration != null && configuration.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                ((CustomHorizontalScrollView) this.findViewById(R.id.scroll_music)).setPadding(rightPadding, 0, leftPadding, 0);
            } else {
                ((CustomHorizontalScrollView) this.findViewById(R.id.scroll_music)).setPadding(leftPadding, 0, rightPadding, 0);
            }

            ((StoryWaveformView) this.findViewById(R.id.nvs_wave_view)).setWidthAndMargins(waveWidth, marginL, marginR);
        } else {
            ((StoryWaveformView) this.findViewById(R.id.nvs_wave_view)).setWidthAndMargins(waveWidth, this.borderWidth, this.borderWidth);
        }

        ((StoryWaveformMaskView) this.findViewById(R.id.wave_mask)).setWidthAndOffset(ScreenUtil.getScreenWidth(), this.borderWidth);
        if (DEBUG) {
            Log.d("StoryMusicWaveView", "needDuration:" + videoDuration + ",audioDuration:" + this.audioDuration + ",formatVideoTime:" + StoryUtil.INSTANCE.formatDuration(this.audioDuration) + ",selectBorderW:" + selectBorderW + ",waveWidth:" + waveWidth + ",trimIn:" + trimIn + ",canScrollWaveWidth:" + this.canScrollWidth);
        }

        // resetScroll zeroes trimIn and the scroll position, so trimIn is set to the requested
        // start right after it.
        this.resetScroll();
        this.trimIn = trimIn;
        final int desScrollX;
        Resources resources = this.getResources();
        Configuration configuration = resources != null ? resources.getConfiguration() : null;
        if (configuration != null && configuration.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            // Right-to-left counts from the far end: with canScrollWidth 900 and trimIn 3,000,000
            // at 0.00006, the target is 900 - 180 = 720, while left-to-right it is 180.
            desScrollX = (int)((float)this.canScrollWidth - (float)trimIn * this.pixelsPerMicrosecond);
        } else {
            desScrollX = (int)((float)trimIn * this.pixelsPerMicrosecond);
        }

        ((CustomHorizontalScrollView) this.findViewById(R.id.scroll_music)).postDelayed(() -> {
            // Runs 10 ms later on the UI thread, after setAudioData has returned, so the scroll
            // happens only after the widths and padding set above have been applied.
            scrollMusicTo(this, desScrollX);
        }, 10L);
        if (DEBUG) {
            Log.d("StoryMusicWaveView", "setAudioData scrollX:" + desScrollX);
        }

    }

    /**
     * Scrolls the music scroller to an absolute pixel offset; used by the deferred scroll in
     * setAudioData.
     */
    private static final void scrollMusicTo(StoryMusicWaveView view, int desScrollX) {
        final CustomHorizontalScrollView musicScroll = (CustomHorizontalScrollView) view.findViewById(R.id.scroll_music);
        musicScroll.scrollTo(desScrollX, 0);
    }

    public final long getAudioDuration() {
        return this.audioDuration;
    }

    /**
     * Converts a playback time to a mask offset in pixels at the waveform's scale; for example,
     * 5,000,000 at 0.00006 gives 300.
     */
    public final void setProgress(long ms) {
        float offsetWidth = this.pixelsPerMicrosecond * (float) ms;
        StoryWaveformMaskView maskView = (StoryWaveformMaskView) this.findViewById(R.id.wave_mask);
        if (maskView != null) {
            maskView.setProgress((int) offsetWidth);
        }

    }

    public final void setWaveAnimating(boolean animating) {
        StoryWaveformView waveView = (StoryWaveformView) this.findViewById(R.id.nvs_wave_view);
        waveView.setLoopMode(animating);
    }

    /**
     * Gives the scroll listener static access to the build's debug flag.
     */
    public static final class Companion {
        private Companion() {
        }

        public final boolean isDebug() {
            return DEBUG;
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
