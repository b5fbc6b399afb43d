/*
 * Base for story-making screens that ties filter registration, two ad managers and an export-guide
 * overlay to the activity lifecycle. restoreState clears the leaving flag, may schedule the export
 * guide for the next layout pass, and registers filters. When onPause runs while the activity is
 * finishing, it unregisters filters and destroys the ads, and it sets leaving so onDestroy skips
 * that cleanup. Otherwise onDestroy does the cleanup. Several accessor pairs share fields:
 * FromType is another name for editMode, InterstitialAd and AlbumInterstitialAd share one field,
 * and ExportInterstitialAd reads and writes bannerAd.
 */
package com.garrilia.story.vieka;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.garrilia.story.ad.InterstitialAdManager;
import com.garrilia.story.android.R;
import com.garrilia.story.base.activity.BaseMVPActivity;
import com.garrilia.story.utils.GuideHelper;
import com.garrilia.story.utils.ResourceHelper;
import com.garrilia.story.widget.guideview.GuideView;

import story.presenter.BuildConfig;
import story.presenter.EntryType;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Base for story-making screens. Each ResourceHelper.registerFilters gets one matching unregisterFilters, ads are
 * destroyed once, and the export guide is shown at most once per restore.
 */
public abstract class BaseMakeStoryActivity extends BaseMVPActivity {

    public static final Companion Companion = new Companion(null);
    private static final String storyTag = "make_story";
    private static final boolean debugEnabled = BuildConfig.DEBUG;

    /**
     * Created with no Looper argument, so it posts to the thread that constructs the activity.
     */
    private Handler handler = new Handler();
    /**
     * True between onResume and onPause.
     */
    private boolean resumed;
    /**
     * Set when finishing-time cleanup ran in onPause, so onDestroy does not unregister filters or
     * destroy ads a second time. restoreState resets it.
     */
    private boolean leaving;
    private Integer savedIndex;
    private long lastTimestamp;
    /**
     * Set to true once the export-guide layout listener is about to be attached.
     */
    private boolean exportPending;
    /**
     * Starts as NONE and is never null through the setter. VIDEO_CLIP suppresses the export guide.
     */
    private EntryType editMode = EntryType.NONE;
    /**
     * Overlay returned by showExportVideoGuide. The guide's callback sets it back to null, after
     * which showGuide and setGuideVisible do nothing.
     */
    private GuideView guideView;
    private InterstitialAdManager bannerAd;
    /**
     * Written by both setInterstitialAd and setAlbumInterstitialAd, so whichever is called last
     * wins and only that manager is destroyed at teardown.
     */
    private InterstitialAdManager interstitialAd;

    public static final class Companion {
        private Companion() {
        }

        public final String getStoryTag() {
            return BaseMakeStoryActivity.getStoryTag();
        }

        public final boolean isDebugEnabled() {
            return BaseMakeStoryActivity.isDebugEnabled();
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Static so the anonymous listener and callback below can assign the private field.
     */
    public static final void setGuideView(BaseMakeStoryActivity activity, GuideView guideView) {
        activity.guideView = guideView;
    }

    public static final String getStoryTag() {
        return storyTag;
    }

    public static final boolean isDebugEnabled() {
        return debugEnabled;
    }

    public final void setSavedIndex(Integer savedIndex) {
        this.savedIndex = savedIndex;
    }

    public final Integer getSavedIndex() {
        return this.savedIndex;
    }

    public final void setLastTimestamp(long lastTimestamp) {
        this.lastTimestamp = lastTimestamp;
    }

    public final long getLastTimestamp() {
        return this.lastTimestamp;
    }

    public final Handler getHandler() {
        return this.handler;
    }

    public final void setExportPending(boolean exportPending) {
        this.exportPending = exportPending;
    }

    public final boolean isExportPending() {
        return this.exportPending;
    }

    public final void setEditMode(EntryType entryType) {
        Intrinsics.checkNotNullParameter(entryType, "<set-?>");
        this.editMode = entryType;
    }

    public final EntryType getEditMode() {
        return this.editMode;
    }

    public final void setFromType(EntryType entryType) {
        setEditMode(entryType);
    }

    public final EntryType getFromType() {
        return this.editMode;
    }

    public final boolean isLeaving() {
        return this.leaving;
    }

    public final void setExportInterstitialAd(InterstitialAdManager bannerAd) {
        this.bannerAd = bannerAd;
    }

    public final InterstitialAdManager getExportInterstitialAd() {
        return this.bannerAd;
    }

    public final void setInterstitialAd(InterstitialAdManager interstitialAd) {
        this.interstitialAd = interstitialAd;
    }

    public final InterstitialAdManager getInterstitialAd() {
        return this.interstitialAd;
    }

    /**
     * Same field as setInterstitialAd; this replaces any ad set there without destroying it.
     */
    public final void setAlbumInterstitialAd(InterstitialAdManager interstitialAd) {
        this.interstitialAd = interstitialAd;
    }

    public final InterstitialAdManager getAlbumInterstitialAd() {
        return this.interstitialAd;
    }

    @Override
    protected void restoreState(Bundle bundle) {
        super.restoreState(bundle);
        // Reset after super so that a leaving flag left from an earlier finishing pause does not
        // make onDestroy skip cleanup for this restore.
        this.leaving = false;
        attachExportLayoutListener();
        // Matched by exactly one unregisterFilters, either in a finishing onPause or in onDestroy.
        ResourceHelper.registerFilters();
    }

    /**
     * Does nothing in VIDEO_CLIP mode, when GuideHelper says the guide is not needed, or when the
     * export button is absent. Otherwise it waits for the next global layout so the button has its
     * final size and position before the guide is anchored to it.
     */
    private final void attachExportLayoutListener() {
        TextView exportButton;

        if (this.editMode == EntryType.VIDEO_CLIP) {
            return;
        }
        // The button lookup in this condition runs only after the guide check passes.
        if (!com.garrilia.story.helper.GuideHelper.shared.needExportVideoGuide() || (exportButton = (TextView) findViewById(R.id.tv_story_export)) == null) {
            return;
        }
        final View exportButtonRef = exportButton;
        this.exportPending = true;
        TextView exportButtonLayout = (TextView) findViewById(R.id.tv_story_export);
        ViewTreeObserver observer3 = exportButtonLayout != null ? exportButtonLayout.getViewTreeObserver() : null;
        if (observer3 == null) {
            return;
        }
        observer3.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewTreeObserver obs;
                TextView exportButtonLayout = (TextView) BaseMakeStoryActivity.this.findViewById(R.id.tv_story_export);
                if (exportButtonLayout != null && (obs = exportButtonLayout.getViewTreeObserver()) != null) {
                    // Removing the listener on its first call limits the guide to one showing per
                    // restore. Without it, every later layout pass would create another overlay.
                    obs.removeOnGlobalLayoutListener(this);
                }
                BaseMakeStoryActivity activity = BaseMakeStoryActivity.this;
                // Stores the returned overlay so showGuide and setGuideVisible can act on it. The
                // callback clears it again when GuideHelper invokes it.
                BaseMakeStoryActivity.setGuideView(activity, GuideHelper.showExportVideoGuide(exportButtonRef, activity, new Function0() {
                    @Override
                    public Object invoke() {
                        BaseMakeStoryActivity.setGuideView(BaseMakeStoryActivity.this, null);
                        return Unit.INSTANCE;
                    }
                }));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.resumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.resumed = false;
        // A pause without finishing, such as when another screen covers this one, keeps filters
        // and ads alive.
        if (isFinishing()) {
            // Set before cleanup so the later onDestroy sees that cleanup is already done.
            this.leaving = true;
            ResourceHelper.unregisterFilters();
            InterstitialAdManager banner = this.bannerAd;
            if (banner != null) {
                banner.destroyAd();
            }
            InterstitialAdManager interstitial = this.interstitialAd;
            if (interstitial != null) {
                interstitial.destroyAd();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Covers teardown when onPause did not see isFinishing, for example when the activity is
        // destroyed without having been finished.
        if (!this.leaving) {
            ResourceHelper.unregisterFilters();
            InterstitialAdManager banner = this.bannerAd;
            if (banner != null) {
                banner.destroyAd();
            }
            InterstitialAdManager interstitial = this.interstitialAd;
            if (interstitial != null) {
                interstitial.destroyAd();
            }
        }
    }

    public final void showGuide() {
        GuideView guideView2 = this.guideView;
        // Does nothing when no guide is shown or it has already been dismissed.
        if (guideView2 != null) {
            guideView2.show(160);
        }
    }

    public final void setGuideVisible(boolean boolValue) {
        GuideView guideView2 = this.guideView;
        // Does nothing while guideView is null.
        if (guideView2 != null) {
            guideView2.setVisible(boolValue);
        }
    }

    public final void requestNativeAd(View view) {
    }
}
