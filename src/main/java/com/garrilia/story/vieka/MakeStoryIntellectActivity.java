/*
 * Previews an auto-edited video built from template stories and picked media, and lets the user
 * switch templates, remove the watermark and export. Companion.startActivity parks both lists in
 * static fields; restoreState checks them and initView wires the template strip, dialogs and
 * callbacks. A chosen story goes through TemplateUseManager to parseStoryToTemplate, the
 * downloaded template arrives in onTemplateError, bindEvent stores the filled data container, and
 * a playback start posts createTimeline to build the preview. Export runs exportVideo into
 * MakeStoryPresenter2.makeStory, with results handled in finishStoryCompile. Two maps keyed by
 * story id keep each story's output mode and watermark removal; loadingFormat tells reward
 * callbacks what a reward unlocks.
 */
package com.garrilia.story.vieka;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.ObservableBoolean;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.garrilia.story.ad.AdManagerBase;
import com.garrilia.story.ad.AdUnitIds;
import com.garrilia.story.ad.AdWrapper;
import com.garrilia.story.ad.InterstitialAdManager;
import com.garrilia.story.ad.NativeAdUnitIds;
import com.garrilia.story.ad.RewardAdUnitIds;
import com.garrilia.story.bean.MediaResource;
import com.garrilia.story.bean.MyStoryData;
import com.garrilia.story.bean.Story;
import com.garrilia.story.bean.StoryTemplate;
import com.garrilia.story.billing.bill.BillingPropKt;
import com.garrilia.story.billing.bill.SubHelper;
import com.garrilia.story.dialog.DownloadIntellectTemplateDialog;
import com.garrilia.story.dialog.MakeStoryConfirmDialog;
import com.garrilia.story.dialog.RewardVideoForExportDialog;
import com.garrilia.story.dialog.TemplateDownloadDialog;
import com.garrilia.story.share.VideoShareActivity;
import com.garrilia.story.statistics.EventLogKt;
import com.garrilia.story.utils.FakeProgressAnimator;
import com.garrilia.story.utils.TemplateUseManager;
import com.garrilia.story.utils.UsageMode;
import com.garrilia.story.vieka.adapter.IntellectTemplateAdapter;
import com.garrilia.story.vieka.util.AncestralBean;
import com.garrilia.story.vieka.util.StatisticsReporter;
import com.garrilia.story.vieka.util.StoryEditorBase;
import com.garrilia.story.vieka.util.StoryTimelineBuilder;
import com.garrilia.story.vieka.util.StoryUtil;
import com.garrilia.story.vieka.widget.CenterLayoutManager;
import com.garrilia.story.vieka.widget.IntellectItemDecoration;
import com.garrilia.story.vieka.widget.StoryExpertView;
import com.garrilia.story.vieka.widget.StoryVideoIntellectWindow;
import com.garrilia.story.widget.LoadingDialog;
import com.garrilia.story.widget.WidgetUtilsKt;

import defPackage.LiveWallpaperPreviewActivity;
import defPackage.MainActivity;
import defPackage.SubscriptionActivity;

import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLProtocolException;

import com.liulishuo.okdownload.core.exception.NetworkPolicyException;
import story.presenter.AppSettings;
import story.presenter.BuildConfig;
import story.presenter.ClickGuard;
import story.presenter.DensityUtils;
import story.presenter.DialogUtils;
import story.presenter.EntryType;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Lazy;
import kotlin.LazyKt;
import story.presenter.MakeStoryIntellectPresenter;
import story.presenter.MakeStoryPresenter2;
import story.presenter.MessageEvent;
import story.presenter.MusicLoadView;
import kotlin.Pair;
import story.presenter.PlaybackListener;
import story.presenter.PrefsUtils;
import story.presenter.StoryDownloadPresenter2;
import story.presenter.StoryPublishView;
import story.presenter.StoryRecommendHelper;
import story.presenter.StoryShareView;
import com.liulishuo.okdownload.core.exception.PreAllocateException;
import story.presenter.StoryTemplateView;
import kotlin.text.StringsKt;
import story.presenter.SubscriptionRewardPresenter;
import story.presenter.ToastUtils;
import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Screen for picking a template and exporting; it serves as the view for four presenter
 * interfaces, so several overrides such as hideEmptyView or setHasMore carry reward-ad meaning
 * rather than what their names suggest.
 */
public final class MakeStoryIntellectActivity extends BaseMakeStoryActivity implements StoryShareView, StoryPublishView, MusicLoadView, StoryTemplateView {

    /**
     * Static so Companion.startActivity can hand the list over without putting it in the Intent;
     * every instance reads the same list, and Companion.clearData empties and nulls it when a
     * finishing instance pauses.
     */
    private static ArrayList<Story> storyList;

    /**
     * Picked media shared the same way as storyList; onTemplateError fills a downloaded template
     * with it, and nothing is filled while it is null.
     */
    private static ArrayList<MediaResource> resourceList;

    public static final MakeStoryIntellectActivity.Companion companion = new MakeStoryIntellectActivity.Companion();

    private static final String TAG = "make_story_intellect";

    private static final boolean DEBUG = BuildConfig.DEBUG;

    /**
     * String form of the bound template's id, set in bindEvent and null when the container has no
     * template; passed to the share screen and the watermark subscription page.
     */
    private String templateId;

    /**
     * Output mode per story id, written by saveExportType and read back by restoreStoryState so
     * switching templates and returning keeps each story's chosen quality.
     */
    private final HashMap<Long, Integer> storyExportTypes;

    /**
     * Records stories whose watermark was removed; only the keys matter, since restoreStoryState
     * uses containsKey and every stored value is true.
     */
    private final HashMap<Long, Boolean> watermarkRemovedMap;

    private RewardVideoForExportDialog rewardVideoDialog;

    /**
     * Starts true and is cleared by the export callback set in initExportController;
     * showPreExportAd shows nothing while it is false, and nothing in this class sets it back.
     */
    private boolean interstitialEnabled;

    private final StoryTimelineBuilder timelineBuilder;

    private final Lazy templateAdapter$delegate;

    /**
     * Kept by the lifecycle observer added in initView; true only right after ON_RESUME, so
     * finishStoryCompile opens the next screen only when a compile finishes while this screen is
     * in front.
     */
    private boolean resumed3;

    /**
     * Built by createTimeline and null until the first build; watermark deletion null-checks it,
     * and exportVideo reads its position and grabs a frame from it.
     */
    private NvsTimeline timeline;

    /**
     * Shared with progressController, which receives it at construction; exportVideo sets it false
     * before starting fake progress and a live-wallpaper success sets it true.
     */
    private ObservableBoolean exportingState;

    private final FakeProgressAnimator progressController;

    /**
     * Filled template data, null until bindEvent runs; almost every method checks it for null and
     * quietly does nothing without it.
     */
    private StoryEditorBase dataContainer;

    /**
     * Read from the "ancestral" Intent extra; all statistics reporting in this class is skipped
     * while it is null.
     */
    private AncestralBean ancestralBean;

    /**
     * Set by exportVideo from bit 0x10 of the chosen export type and read by finishStoryCompile to
     * pick between the wallpaper preview and the share screen.
     */
    private boolean liveWallpaper;

    private StoryDownloadPresenter2<StoryTemplateView> storyParser;

    private MakeStoryIntellectPresenter templatePresenter;

    private TemplateUseManager exportController;

    private DownloadIntellectTemplateDialog downloadDialog;

    private TemplateDownloadDialog templateDownloadDialog;

    /**
     * Kept as one Runnable so the handler can post it with a delay and stopPlayback can drop
     * pending runs through removeCallbacksAndMessages.
     */
    private final Runnable createTimelineTask;

    private MakeStoryPresenter2 expertPresenter;

    private SubscriptionRewardPresenter<MusicLoadView> rewardPresenter;

    /**
     * Last story tapped in the template strip; after the subscription page for request 106 returns
     * and the user is VIP, this story is parsed again.
     */
    private Story pendingStory;

    private LoadingDialog loadingDialog;

    /**
     * Chooses how the exit dialog leaves: true finishes back to the caller, false opens
     * MainActivity and finishes.
     */
    private boolean fromStoryEntry;

    /**
     * Why the reward ad was asked for: 2 removes the watermark from the preview, 3 during export.
     */
    private Integer loadingFormat;

    public final Integer getLoadingFormat() {
        return this.loadingFormat;
    }

    public final void setLoadingFormat(Integer loadingFormat) {
        this.loadingFormat = loadingFormat;
    }

    /**
     * Static entry point that forwards every argument unchanged to the Companion.
     */
    public static void startActivity(Context context, ArrayList<Story> storyList, ArrayList<MediaResource> resourceList, EntryType fromType, AncestralBean ancestral, boolean fromStoryEntry) {
        companion.startActivity(context, storyList, resourceList, fromType, ancestral, fromStoryEntry);
    }

    /**
     * Opened from a story entry (fromStoryEntry true), as when the argument is left out.
     */
    public static void start(Context context, ArrayList<Story> storyList, ArrayList<MediaResource> resourceList, EntryType fromType, AncestralBean ancestral) {
        companion.startActivity(context, storyList, resourceList, fromType, ancestral, true);
    }

    /**
     * The adapter is built on first access, so the activity instance it receives is already
     * constructed.
     */
    private final IntellectTemplateAdapter getTemplateAdapter() {
        return (IntellectTemplateAdapter) this.templateAdapter$delegate.getValue();
    }

    /**
     * The loading flag is ignored; the blocking reward-ad loading dialog is handled by
     * hideEmptyView and showContent instead.
     */
    @Override
    public void setLoading(boolean loading) {
    }

    public final void setResumed(boolean resumed) {
        this.resumed3 = resumed;
    }

    public final ObservableBoolean getExportingState() {
        return this.exportingState;
    }

    public final FakeProgressAnimator getProgressController() {
        return this.progressController;
    }

    public final void setLiveWallpaper(boolean liveWallpaper) {
        this.liveWallpaper = liveWallpaper;
    }

    public final boolean isLiveWallpaper() {
        return this.liveWallpaper;
    }

    public final void setTemplateDownloadDialog(TemplateDownloadDialog templateDownloadDialog) {
        this.templateDownloadDialog = templateDownloadDialog;
    }

    public final TemplateDownloadDialog getTemplateDownloadDialog() {
        return this.templateDownloadDialog;
    }

    /**
     * Static and given the activity explicitly so createTimelineTask can call it. Dismisses the
     * download dialog, builds a timeline sized to the live window from the current data container,
     * hands it to the window, then selects and scrolls to the adapter item matching the bound
     * story's id. With no container the timeline is not rebuilt, but the selection step still runs
     * with a null id.
     */
    private static void createTimeline(final MakeStoryIntellectActivity activity) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        if (DEBUG) {
            Log.d(TAG, "createTimeline");
        }
        DialogUtils.dismissDialog(activity.downloadDialog);
        StoryEditorBase storyEditorBase = activity.dataContainer;
        if (storyEditorBase != null) {
            NvsTimeline nvsTimeline = activity.timelineBuilder.buildTimeline(storyEditorBase,
                    ((StoryVideoIntellectWindow) activity.findViewById(com.garrilia.story.android.R.id.story_video_window)).getLiveWindowWidth(), ((StoryVideoIntellectWindow) activity.findViewById(com.garrilia.story.android.R.id.story_video_window)).getLiveWindowHeight());
            activity.timeline = nvsTimeline;
            // A failed build leaves the window on its old timeline, yet the field is overwritten
            // with null either way.
            if (nvsTimeline != null) {
                ((StoryVideoIntellectWindow) activity.findViewById(com.garrilia.story.android.R.id.story_video_window)).initTimeline(activity.timelineBuilder, nvsTimeline, activity.isResumed());
            }
        }
        final StoryEditorBase storyEditorBase1 = activity.dataContainer;
        Long l = null;
        if (storyEditorBase1 != null) {
            Story story = storyEditorBase1.getStory();
            if (story != null) {
                l = Long.valueOf(story.getId());
            }
        }
        // valid is true here, unlike the failure path in onTemplateError which passes false for
        // the story that could not load.
        activity.updateAdapterSelection(true, l);
        ((RecyclerView) activity.findViewById(com.garrilia.story.android.R.id.recycler_template)).smoothScrollToPosition(activity.getTemplateAdapter().getSelectedPosition());
    }

    /**
     * Builds the per-story maps, the timeline builder, the lazy adapter, the fake progress
     * animator and the timeline task; fromStoryEntry starts true until handleIntent reads the
     * Intent.
     */
    public MakeStoryIntellectActivity() {
        this.storyExportTypes = new HashMap<>();
        this.watermarkRemovedMap = new HashMap<>();
        this.interstitialEnabled = true;
        this.timelineBuilder = new StoryTimelineBuilder();
        this.templateAdapter$delegate = LazyKt.lazy(new Function0() {

           public final IntellectTemplateAdapter invoke() {
                return new IntellectTemplateAdapter((MakeStoryIntellectActivity) MakeStoryIntellectActivity.this);
            }
        });
        this.exportingState = new ObservableBoolean();
        // The first callback forwards each progress value as an int to the wallpaper download
        // dialog when one is set; the second dismisses that dialog when the animator calls it.
        this.progressController = new FakeProgressAnimator(this.exportingState, 100, new Function1() {

            public Object invoke(Object object) {
                TemplateDownloadDialog dialog = getTemplateDownloadDialog();
                if (dialog != null) {
                    dialog.updateProgress(((Number) (object)).intValue());
                }
                return Unit.INSTANCE;
            }
        }, new Function0() {

            public Object invoke() {
                DialogUtils.dismissDialog(getTemplateDownloadDialog());
                return Unit.INSTANCE;
            }
        });
        MakeStoryIntellectActivity fragment = this;
        this.createTimelineTask = () -> MakeStoryIntellectActivity.createTimeline(fragment);
        this.fromStoryEntry = true;
    }

    @Override
    protected int getLayoutId() {
        return cn.prime.story.android.R.layout.w;
    }

    /**
     * Creates and attaches four presenters; the template presenter gets a Context and the compile
     * presenter the activity itself, and each is also kept in a field for direct calls.
     */
    @Override
    protected void initPresenter() {
        MakeStoryIntellectPresenter makeStoryIntellectPresenter = new MakeStoryIntellectPresenter(((Context) this));
        this.attachPresenter(makeStoryIntellectPresenter);
        this.templatePresenter = makeStoryIntellectPresenter;
        StoryDownloadPresenter2<StoryTemplateView> storyDownloadPresenter2 = new StoryDownloadPresenter2<StoryTemplateView>();
        this.storyParser = storyDownloadPresenter2;
        if (storyDownloadPresenter2 != null) {
            this.attachPresenter(storyDownloadPresenter2);
        }
        this.expertPresenter = new MakeStoryPresenter2(((AppCompatActivity) this));
        MakeStoryPresenter2 makeStoryPresenter2 = expertPresenter;
        if (makeStoryPresenter2 != null){
            this.attachPresenter(makeStoryPresenter2);
        }
        SubscriptionRewardPresenter<MusicLoadView> subscriptionRewardPresenter = new SubscriptionRewardPresenter<MusicLoadView>();
        this.rewardPresenter = subscriptionRewardPresenter;
        if (subscriptionRewardPresenter != null) {
            this.attachPresenter(subscriptionRewardPresenter);
        }
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        // Both static lists must be non-empty; static fields do not survive a process restart, so
        // a recreated instance finds them null and finishes at once.
        super.restoreState(savedInstanceState);
        boolean invalid = storyList == null || storyList.isEmpty();
        boolean resourceListIsEmpty = resourceList == null || resourceList.isEmpty();
        if (!invalid && !resourceListIsEmpty) {
            // The EventBus registration happens only on this path. It is undone in onPause when
            // the activity is finishing, or in onDestroy otherwise.
            EventBus.getDefault().register(this);
            return;
        }
        if (DEBUG) {
            Log.d(TAG, "initBundleData finish");
        }
        this.finish();
    }

    @Override
    protected void initView() {
        MakeStoryIntellectActivity activity = this;
        ((ImageView) this.findViewById(com.garrilia.story.android.R.id.iv_back)).setOnClickListener(view -> onBackClick(activity, view));
        // Every lifecycle event updates the flag, so ON_PAUSE, ON_STOP and every other event set
        // it to false and only ON_RESUME sets it true.
        this.getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                Intrinsics.checkNotNullParameter(source, "source");
                Intrinsics.checkNotNullParameter(event, "event");
                boolean cond = event == Lifecycle.Event.ON_RESUME;
                setResumed(cond);
            }
        });
        this.mirrorBackIconForRtl();
        // Order matters: initTemplates selects the first story through exportController and
        // parseStoryToTemplate shows downloadDialog, so both must exist before initTemplates runs.
        this.initExportController();
        // Also installs the playback listener whose onStart posts createTimelineTask, so the
        // preview timeline depends on this call.
        this.initDownloadDialog();
        this.initExportButton();
        this.initExpertView();
        this.initTemplates();
        // Runs after the templates are set up so a VIP user's preview starts without the
        // watermark.
        this.removeWatermarkIfVip();
        this.initWatermarkListener();
        StoryExpertView storyExpertView = ((StoryExpertView) this.findViewById(com.garrilia.story.android.R.id.expert_view));
        // Passes the ad container inside the expert view, or null when that view is absent.
        this.requestNativeAd((storyExpertView == null ? null : storyExpertView.findViewById(com.garrilia.story.android.R.id.fl_ad_container)));
    }

    /**
     * Back arrow click; always asks for confirmation rather than leaving directly.
     */
    private static void onBackClick(MakeStoryIntellectActivity activity, View view) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        activity.showExitConfirm();
    }

    /**
     * In right-to-left layouts a scaleX of -1 mirrors the back arrow so it points the reading
     * direction.
     */
    private final void mirrorBackIconForRtl() {
        if (this.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            ((ImageView) this.findViewById(com.garrilia.story.android.R.id.iv_back)).setScaleX(-1f);
        }
    }

    @Override
    protected void initListener() {
        // After the base listeners, shows the album interstitial, preloads the export
        // interstitial, and reports the screen entry when an ancestral bean exists.
        super.initListener();
        this.showAlbumAd();
        this.preloadExportInterstitialAd();
        AncestralBean bean = this.ancestralBean;
        if (bean != null) {
            StatisticsReporter.reportResourceEvent$default(((Context) this), cn.prime.story.android.R.string.xf, bean, null, 8, null);
        }
    }

    private final void removeWatermarkIfVip() {
        if (SubHelper.INSTANCE.isVip()) {
            ((StoryVideoIntellectWindow) this.findViewById(com.garrilia.story.android.R.id.story_video_window)).clearWaterMark();
        }
    }

    /**
     * Builds the TemplateUseManager that decides whether a story may be used or exported and calls
     * back here. The use callback parses the story for USE or opens the quality dialog otherwise;
     * the export callback merges the chosen quality and exports; the action callback opens the
     * subscription page with request 106 or 107; the story and story-used callbacks parse the
     * story; the quality callback exports directly.
     */
    private final void initExportController() {
        TemplateUseManager templateUseManager = new TemplateUseManager(this, "pg_auto_edit_preview", "pg_auto_edit_preview", this.getSupportFragmentManager(), this.ancestralBean);
        templateUseManager.setTemplateUseCallback(new Function2() {

            // Refreshes the export icon and the strip first so lock badges reflect the new state
            // before the story is parsed or the dialog opens.
            public Object invoke0(Object object, Object object1) {
                Story story = (Story) object;
                UsageMode scenes = (UsageMode) object1;
                Intrinsics.checkNotNullParameter(story, "story");
                Intrinsics.checkNotNullParameter(scenes, "scenes");
                MakeStoryIntellectActivity.this.updateExportButtonIcon();
                MakeStoryIntellectActivity.this.getTemplateAdapter().notifyDataSetChanged();
                if (scenes == UsageMode.USE) {
                    MakeStoryIntellectActivity.this.parseStoryToTemplate(story);
                } else {
                    TemplateUseManager templateUseManager0 = MakeStoryIntellectActivity.this.exportController;
                    if (templateUseManager0 != null) {
                        // Opens the quality dialog for this story with output mode 2 as the
                        // starting choice.
                        templateUseManager0.showSdHdDialog(Long.valueOf(story.getId()), 2);
                    }
                }
                return Unit.INSTANCE;
            }

            public Object invoke(Object object, Object object1) {
                return invoke0(object, object1);
            }
        });
        templateUseManager.setExportCallback(new Function1() {

            // ORs the chosen quality bit into the container's output mode. Example: mode 2 with
            // choice 4 becomes 2 | 4 = 6, and 6 is stored for this story by saveExportType. With
            // no container the default 2 is passed, but saveExportType then stores nothing.
            public Object invoke0(int it) {
                final StoryEditorBase storyEditorBase = MakeStoryIntellectActivity.this.dataContainer;
                if (storyEditorBase != null) {
                    int outputMode = storyEditorBase.getOutputMode();
                    final StoryEditorBase storyEditorBase2 = MakeStoryIntellectActivity.this.dataContainer;
                    if (storyEditorBase2 != null) {
                        storyEditorBase2.setOutputMode(outputMode | it);
                    }
                }

                MakeStoryIntellectActivity mainActivity1 = MakeStoryIntellectActivity.this;
                StoryEditorBase storyEditorBase1 = MakeStoryIntellectActivity.this.dataContainer;
                int integer1 = 2;
                if (storyEditorBase1 != null) {
                    integer1 = storyEditorBase1.getOutputMode();
                }
                mainActivity1.saveExportType(integer1);
                // Exports started from this callback skip the pre-export interstitial for the rest
                // of this screen's life.
                MakeStoryIntellectActivity.this.interstitialEnabled = false;
                // Only the newly chosen bit goes to exportVideo, not the merged mode saved above.
                MakeStoryIntellectActivity.this.exportVideo(0, it);
                return Unit.INSTANCE;
            }

            public Object invoke(Object object) {
                return invoke0(((Number) (object)).intValue());
            }
        });
        templateUseManager.setTemplateActionCallback(new Function3() {

            // Opens the subscription page with the story id as text or null; 106 is used for USE
            // and 107 for any other mode, and onActivityResult matches on those two codes.
            public Object invoke0(Object object, Object object1, Object object2) {
                String from = (String) object;
                Long storyId = (Long) object1;
                UsageMode usage = (UsageMode) object2;
                Intrinsics.checkNotNullParameter(from, "from");
                String s = null;
                if (usage == UsageMode.USE) {
                    SubscriptionActivity.Companion.startActivityWithExtras$default(SubscriptionActivity.companion, (Activity) MakeStoryIntellectActivity.this, from, storyId != null ? storyId.toString() : s, 106, false, 16, null);
                } else {
                    SubscriptionActivity.Companion.startActivityWithExtras$default(SubscriptionActivity.companion, (Activity) MakeStoryIntellectActivity.this, from, storyId != null ? storyId.toString() : s, 107, false, 16, null);
                }
                return Unit.INSTANCE;
            }

            public Object invoke(Object object, Object object1, Object object2) {
                return invoke0(object, object1, object2);
            }
        });
        templateUseManager.setStoryCallback(new Function1() {

            public Object invoke0(Object object) {
                Story story = (Story) object;
                Intrinsics.checkNotNullParameter(story, "it");
                MakeStoryIntellectActivity.this.getTemplateAdapter().notifyDataSetChanged();
                MakeStoryIntellectActivity.this.parseStoryToTemplate(story);
                return Unit.INSTANCE;
            }

            public Object invoke(Object object) {
                return invoke0(object);
            }
        });
        templateUseManager.setSdHdCallback(new Function1() {

            // Type 0 marks an ordinary export, as opposed to type 1 used after the watermark was
            // removed.
            public Object invoke0(int it) {
                MakeStoryIntellectActivity.this.exportVideo(0, it);
                return Unit.INSTANCE;
            }

            public Object invoke(Object object) {
                return invoke0(((Number) (object)).intValue());
            }
        });
        templateUseManager.setStoryUsedCallback(new Function1() {

            public Object invoke0(Object object) {
                Story story = (Story) object;
                Intrinsics.checkNotNullParameter(story, "it");
                MakeStoryIntellectActivity.this.parseStoryToTemplate(story);
                return Unit.INSTANCE;
            }

            public Object invoke(Object object) {
                return invoke0(object);
            }
        });
        this.exportController = templateUseManager;
    }

    /**
     * Feeds the shared story list to the adapter and handles taps: an album item hands the current
     * container, the story and the media to the template presenter, and any other item logs the
     * click and selects the story. Then sets up the strip's layout, spacing and scroll listener
     * and selects the first story automatically.
     */
    private final void initTemplates() {
        IntellectTemplateAdapter intellectTemplateAdapter1 = this.getTemplateAdapter();
        intellectTemplateAdapter1.setStories(storyList);
        intellectTemplateAdapter1.setOnTemplateClickListener(new IntellectTemplateAdapter.OnTemplateClickListener() {
            @Override
            public void onTemplateClick(int position, Story story, boolean isAlbum) {
                Intrinsics.checkNotNullParameter(story, "story");
                if (companion.isDebug()) {
                    Log.d(companion.getTag(), Intrinsics.stringPlus("---onItemClick---position：", Integer.valueOf(position)));
                }
                // Kept before branching so a later subscription result for request 106 can
                // re-parse this exact story; the preview is paused while the new template loads.
                pendingStory = story;
                ((StoryVideoIntellectWindow) findViewById(com.garrilia.story.android.R.id.story_video_window)).pause();
                if (isAlbum) {
                    MakeStoryIntellectPresenter makeStoryIntellectPresenter = templatePresenter;
                    if (makeStoryIntellectPresenter != null) {
                        MakeStoryIntellectActivity mainActivity = MakeStoryIntellectActivity.this;
                        StoryEditorBase iDataContainer = mainActivity.dataContainer;
                        ArrayList<MediaResource> mediaResources = companion.getResourceList();
                        makeStoryIntellectPresenter.fillDataBeforeJumpToMakeStoryActivity(((Activity) mainActivity), iDataContainer, story, mediaResources, getEditMode());
                    }
                } else {
                    EventLogKt.logClick$default("cl_auto_template_use", null, null, null, null, null, null, null, null, null, null, null, Integer.valueOf(position), null, null, 28670, null);
                    selectStory(story);
                }
            }
        });
        RecyclerView recyclerView1 = (RecyclerView) this.findViewById(com.garrilia.story.android.R.id.recycler_template);
        Context context0 = recyclerView1.getContext();
        Intrinsics.checkNotNullExpressionValue(context0, "context");
        recyclerView1.setLayoutManager(new CenterLayoutManager(context0, 0, false));
        recyclerView1.setAdapter(this.getTemplateAdapter());
        float f = 8f;
        float f1 = 2f;
        // Spacing values are given in dp and converted to pixels with the strip's own context
        // before building the decoration.
        int b = (int) DensityUtils.dpToPx(f, recyclerView1.getContext());
        int f2 = (int) DensityUtils.dpToPx(f1, recyclerView1.getContext());
        int f3 = (int) DensityUtils.dpToPx(f1, recyclerView1.getContext());
        recyclerView1.addItemDecoration(new IntellectItemDecoration(b, f2, f3));
        recyclerView1.addOnScrollListener(new RecyclerView.OnScrollListener() {
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
                super.onScrollStateChanged(recyclerView, newState);
           }
        });
        // Auto-selects index 0 and logs it like a click at position 0, so the preview starts
        // without user input; an empty or null list selects nothing.
        ArrayList<Story> storyList = companion.getStoryList();
        if (storyList != null && !(storyList.isEmpty())) {
            EventLogKt.logClick$default("cl_auto_template_use", null, null, null, null, null, null, null, null, null, null, null, Integer.valueOf(0), null, null, 28670, null);
            Story story = storyList.get(0);
            Intrinsics.checkNotNullExpressionValue(story, "it[0]");
            this.selectStory(story);
        }
    }

    /**
     * Skipped once the activity is destroyed; otherwise hides the expert view and seeks the
     * preview back to the last saved timestamp.
     */
    @Override
    public void refreshStories() {
        if (this.isDestroyed()) {
            if (DEBUG) {
                Log.d(TAG, "updateTemplate isDestroyed");
            }
            return;
        }
        ((StoryExpertView) this.findViewById(com.garrilia.story.android.R.id.expert_view)).hide(false);
        ((StoryVideoIntellectWindow) this.findViewById(com.garrilia.story.android.R.id.story_video_window)).seekTimeline(this.getLastTimestamp(), 0);
    }

    /**
     * Hands the story to TemplateUseManager; this screen only learns the outcome through the
     * callbacks set in initExportController. Does nothing before that controller exists.
     */
    private final void selectStory(Story story) {
        TemplateUseManager templateUseManager = this.exportController;
        if (templateUseManager != null) {
            templateUseManager.toUseStory(story, false);
        }
    }

    /**
     * Dismissing before showing keeps one download dialog on screen even when a second story is
     * picked mid-download; the parser then starts loading the template, which comes back through
     * onTemplateError.
     */
    private final void parseStoryToTemplate(Story story) {
        if (DEBUG) {
            Log.d(TAG, "-parseStoryToTemplate-");
        }
        DialogUtils.dismissDialog(this.downloadDialog);
        DownloadIntellectTemplateDialog dialog = this.downloadDialog;
        if (dialog != null) {
            FragmentManager supportFragmentManager = this.getSupportFragmentManager();
            Intrinsics.checkNotNullExpressionValue(supportFragmentManager, "supportFragmentManager");
            dialog.showIn(supportFragmentManager);
        }
        StoryDownloadPresenter2<StoryTemplateView> parser = this.storyParser;
        if (parser != null) {
            parser.paddingTemplate(story, ((Context) this));
        }
    }

    /**
     * Receives the template load outcome for both cases: a null template is a failure, which shows
     * an error toast, clears the selection for that story and closes the dialog. A loaded template
     * records the story id on the ancestral bean and fills the template with the shared media; the
     * dialog stays up until createTimeline dismisses it.
     */
    @Override
    public void onTemplateError(StoryTemplate template, Story story, Throwable t) {
        Intrinsics.checkNotNullParameter(story, "story");
        if (template == null) {
            if (MakeStoryIntellectActivity.DEBUG) {
                Log.d(TAG, Intrinsics.stringPlus("downFinish fail name:", story.getName()));
            }
            this.showExportError(t);
            this.updateAdapterSelection(false, story.getId());
            DialogUtils.dismissDialog(this.downloadDialog);
        } else {
            if (DEBUG) {
                Log.d(TAG, Intrinsics.stringPlus("downFinish name:", story.getName()));
            }
            AncestralBean bean = this.ancestralBean;
            if (bean != null) {
                bean.setFilePath(String.valueOf(story.getId()));
            }
            // With no shared media the fill step is skipped and nothing further is triggered here.
            ArrayList<MediaResource> mediaResources = resourceList;
            if (mediaResources != null) {
                MakeStoryIntellectPresenter makeStoryIntellectPresenter = this.templatePresenter;
                if (makeStoryIntellectPresenter != null) {
                    makeStoryIntellectPresenter.fillDataToTemplate(template, story, mediaResources);
                }
            }
        }
    }

    /**
     * Maps the failure to one of three messages: network and TLS exceptions share one,
     * PreAllocateException gets its own, and anything else, including a null error, falls to the
     * third. The text is shown in a custom toast view.
     */
    private final void showExportError(Throwable error) {
        int messageRes = (error instanceof SocketTimeoutException || error instanceof NetworkPolicyException
                || error instanceof UnknownHostException || error instanceof ConnectException
                || error instanceof SocketException || error instanceof SSLException
                || error instanceof SSLProtocolException || error instanceof SSLHandshakeException)
                ? cn.prime.story.android.R.string.sk
                : error instanceof PreAllocateException ? cn.prime.story.android.R.string.w2 : cn.prime.story.android.R.string.h0;
        Context context = (Context) this;
        View view = LayoutInflater.from(context).inflate(cn.prime.story.android.R.layout.hz, null);
        ((TextView) view.findViewById(cn.prime.story.android.R.id.agn)).setText(messageRes);
        ToastUtils.showView(context, view, 0);
    }

    /**
     * Stores the filled container, then restoreStoryState must run before the watermark and icon
     * updates because it sets the output mode and loaded flag they read.
     */
    @Override
    public void bindEvent(StoryEditorBase iDataContainer) {
        Intrinsics.checkNotNullParameter(iDataContainer, "iDataContainer");
        if (DEBUG) {
            Log.d(TAG, "finishFillTemplate");
        }
        this.dataContainer = iDataContainer;
        restoreStoryState();
        StoryTemplate template4 = iDataContainer.getTemplate();
        // Example: a template with id 42 gives "42"; no template gives null.
        this.templateId = template4 == null ? null : Long.valueOf(template4.getId()).toString();
        ((StoryVideoIntellectWindow) this.findViewById(com.garrilia.story.android.R.id.story_video_window)).applyRatioLayout(iDataContainer);
        this.removeWatermarkIfNeeded();
        this.updateExportButtonIcon();
    }

    /**
     * Opens the full editor with a fresh bean labelled "auto" that copies start time and music
     * path from the current bean, using request 108 so onActivityResult can apply the editor's
     * quality and watermark results.
     */
    @Override
    public void showStory(Story story) {
        Intrinsics.checkNotNullParameter(story, "story");
        AncestralBean ancestralBean0 = new AncestralBean();
        ancestralBean0.setLabel("auto");
        ancestralBean0.setFilePath(String.valueOf(story.getId()));
        AncestralBean ancestralBean1 = this.ancestralBean;
        ancestralBean0.setStartTime(ancestralBean1 == null ? null : ancestralBean1.getStartTime());
        AncestralBean ancestralBean2 = this.ancestralBean;
        ancestralBean0.setMusicPath((ancestralBean2 == null ? null : ancestralBean2.getMusicPath()));
        MakeStoryActivity.Companion companion0 = MakeStoryActivity.Companion;
        EntryType EntryType0 = this.getEditMode();
        companion0.startActivityForResult(this, EntryType0, 108, ancestralBean0);
    }

    /**
     * Called when compilation ends; result 0 is success. A success opens the wallpaper preview or
     * the share screen only while resumed, a failure shows feedback, and in both cases statistics
     * are reported when a bean exists.
     */
    @Override
    public void finishStoryCompile(int result, String path, String err, long startTime, int type1, MyStoryData mediaData) {
        String desc = err; // null on success (MakeStoryPresenter2)
        // Stays empty unless a failure finds a bound template, in which case it is logged with the
        // error.
        String templateName1 = "";
        if (result == 0) {
            // A success while the screen is not in front opens nothing and skips resetProcessing,
            // but the statistics below still run.
            if (this.resumed3) {
                if (this.liveWallpaper) {
                    // Marks the shared exporting flag for the progress animator, closes the
                    // progress dialog and remembers the output path under the live-wallpaper
                    // preference key before opening the preview.
                    this.getExportingState().set(true);
                    DialogUtils.dismissDialog(this.templateDownloadDialog);
                    PrefsUtils.INSTANCE.put("sp_key_set_live_wallpaper_path", path);
                    LiveWallpaperPreviewActivity.Companion.startActivity(this, path);
                } else {
                    VideoShareActivity.Companion companion0 = VideoShareActivity.companion;
                    Activity activity0 = this;
                    String id = this.templateId;
                    StoryEditorBase storyEditorBase = this.dataContainer;
                    String templateName = null;
                    if (storyEditorBase != null) {
                        StoryTemplate template = storyEditorBase.getTemplate();
                        if (template != null) {
                            templateName = template.getName();
                        }
                    }
                    StoryEditorBase storyEditorBase1 = this.dataContainer;
                    String thumb = null;
                    // The thumbnail is the story's static URL when a story is bound, otherwise the
                    // saved story data's thumbnail, and null without either.
                    if ((storyEditorBase1 == null ? null : storyEditorBase1.getStory()) == null) {
                        StoryEditorBase storyEditorBase2 = this.dataContainer;
                        if (storyEditorBase2 != null) {
                            MyStoryData data = storyEditorBase2.getStoryData();
                            if (data != null) {
                                thumb = data.getThumb();
                            }
                        }
                    } else {
                        StoryEditorBase storyEditorBase5 = this.dataContainer;
                        if (storyEditorBase5 != null) {
                            Story story = storyEditorBase5.getStory();
                            if (story != null) {
                                thumb = story.getStaticUrl();
                            }
                        }
                    }
                    StoryUtil storyUtil = StoryUtil.INSTANCE;
                    StoryEditorBase storyEditorBase10 = this.dataContainer;
                    companion0.startActivity(activity0, path, id, templateName, thumb, storyUtil.getRatioValue(storyEditorBase10 != null ? storyEditorBase10.getRatioType() : null), this.getEditMode(), this.ancestralBean);
                    // Posts code 20 to EventBus; onMessageEvent here has no branch for 20, so only
                    // other subscribers react.
                    EventBus.getDefault().post(new MessageEvent("", 20));
                    final StoryEditorBase storyEditorBase8 = this.dataContainer;
                    if (storyEditorBase8 != null) {
                        // Keeps the compiled data on the container and lets the controller accept
                        // a new request.
                        storyEditorBase8.setStoryData(mediaData);
                    }
                    TemplateUseManager templateUseManager = this.exportController;
                    if (templateUseManager != null) {
                        templateUseManager.resetProcessing();
                    }
                }
            }
        } else if (this.liveWallpaper) {
            DialogUtils.dismissDialog(this.templateDownloadDialog);
            if (StringsKt.contains(err, "ENOSPC", false)) {
                ToastUtils.showToast(this, cn.prime.story.android.R.string.w2);
            } else {
                ToastUtils.showToast(this, cn.prime.story.android.R.string.i9);
            }
        } else {
            StoryExpertView storyExpertView = (StoryExpertView) this.findViewById(com.garrilia.story.android.R.id.expert_view);
            Intrinsics.checkNotNullExpressionValue(storyExpertView, "expert_view");
            // Failed ordinary export hides the expert view; only an "ENOSPC" error gets a toast
            // here.
            storyExpertView.hide(false);
            if (StringsKt.contains(err, "ENOSPC", false)) {
                ToastUtils.showToast(this, cn.prime.story.android.R.string.w2);
            }
        }
        AncestralBean bean5 = this.ancestralBean;
        if (bean5 != null) {
            String actionResult = "default";
            String status = "fail";
            // Status mapping: 0 gives "done", 1 or 2 keep "fail", 3 gives "cancel" and any other
            // value gives "default".
            if (result != 0) {
                if (result != 1 && result != 2) {
                    if (result != 3) {
                        status = "default";
                    } else {
                        status = "cancel";
                    }
                }
            } else {
                status = "done";
            }
            // type1 matches exportVideo's type, so 0 reports an ordinary export and anything else
            // a watermark-removal export.
            if (type1 == 0) {
                StatisticsReporter.reportResourceEvent(((Context) this), cn.prime.story.android.R.string.xe, bean5, status);
            } else {
                StatisticsReporter.reportNamedEvent("watermark_remove_exporting", bean5, status);
            }
            // Only failures log an export_error; the description is "templateName-err" when a
            // template is bound, else the raw error.
            if (result != 0) {
                StoryEditorBase iDataContainer = this.dataContainer;
                if (iDataContainer != null) {
                    StoryTemplate template1 = iDataContainer.getTemplate();
                    if (template1 != null) {
                        templateName1 = template1.getName();
                        desc = templateName1 + "-" + err;
                    }
                }
                if (MakeStoryIntellectActivity.DEBUG) {
                    Log.d(TAG, Intrinsics.stringPlus("finishStoryCompile templateName:", templateName1));
                }
                if (result != 1) {
                    if (result != 2) {
                        if (result == 3) {
                            // A cancel logs elapsed time instead of the error. Example: startTime
                            // 10000 and now 12500 give "2500".
                            desc = String.valueOf(System.currentTimeMillis() - startTime);
                            actionResult = "cancel";
                        }
                    } else {
                        actionResult = "fail_vike";
                    }
                } else {
                    actionResult = "fail_mei";
                }
                EventLogKt.logOperation$default("export_error", bean5.getLabel(), actionResult, bean5.getMusicPath(), null, null, null, null, desc, templateName1, null, null, null, 7408, null);
            }
        }
    }

    /**
     * Reports a hard compile error: status is always "fail" and the action "fail_hard_error", with
     * the description prefixed by the template name when one is bound.
     */
    @Override
    public void updateStoryState(String err, int type) {
        Intrinsics.checkNotNullParameter(err, "reason");
        String description = err;
        StoryEditorBase iDataContainer = this.dataContainer;
        String templateName = "";
        if (iDataContainer != null) {
            StoryTemplate template = iDataContainer.getTemplate();
            if (template != null) {
                templateName = template.getName();
                description = template.getName() + "-" + err;
            }
        }
        AncestralBean bean = this.ancestralBean;
        if (bean != null) {
            final int flag_media = 0;
            String status_fail = "fail";
            if (type == flag_media) {
                StatisticsReporter.reportResourceEvent(((Context) this), cn.prime.story.android.R.string.xe, bean, status_fail);
            } else {
                StatisticsReporter.reportNamedEvent("watermark_remove_exporting", bean, status_fail);
            }
            EventLogKt.logOperation$default("export_error", bean.getLabel(), "fail_hard_error", bean.getMusicPath(), null, null, null, null, description, templateName, null, null, null, 7408, null);
        }
    }

    /**
     * Selects the adapter item for the id, then shows the preview placeholder only when the first
     * item ends up selected.
     */
    private final void updateAdapterSelection(boolean valid, Long id) {
        this.getTemplateAdapter().selectById(valid, id);
        ((StoryVideoIntellectWindow) this.findViewById(com.garrilia.story.android.R.id.story_video_window)).setPlaceholderVisible(this.getTemplateAdapter().isFirstSelected());
    }

    /**
     * Builds the download dialog once and makes it non-dismissible; its confirm action cancels
     * both the template download and the template fill. Every call also installs the playback
     * listener whose onStart posts createTimelineTask after 500 ms.
     */
    private final void initDownloadDialog() {
        if (this.downloadDialog == null) {
            DownloadIntellectTemplateDialog fragment0 = DownloadIntellectTemplateDialog.Companion.create();
            this.downloadDialog = fragment0;

            if (fragment0 != null) {
                DownloadIntellectTemplateDialog dialog0 = fragment0.setDismissible(false);
                if (dialog0 != null) {
                    dialog0.setActionListener(new DownloadIntellectTemplateDialog.ActionListener() {

                        @Override
                        public void onCancel() {
                            DownloadIntellectTemplateDialog.ActionListener.DefaultImpls.apply(this);
                        }

                        @Override
                        public void onConfirm() {
                            StoryDownloadPresenter2<StoryTemplateView> storyDownloadPresenter21 = storyParser;
                            if (storyDownloadPresenter21 != null) {
                                storyDownloadPresenter21.cancelPaddingTemplate();
                            }
                            MakeStoryIntellectPresenter makeStoryIntellectPresenter = templatePresenter;
                            if (makeStoryIntellectPresenter != null) {
                                makeStoryIntellectPresenter.cancelFillData();
                            }
                        }
                    });
                }
            }
        }
        ((StoryVideoIntellectWindow)this.findViewById(com.garrilia.story.android.R.id.story_video_window)).setIVideoWindowListener(new PlaybackListener() {

            @Override
            public void onProgress(long currentTimestamp) {
                PlaybackListener.DefaultImpls.onProgress(this, currentTimestamp);
            }

            @Override
            public void onTimelineChanged(NvsTimeline timeLine) {
                PlaybackListener.DefaultImpls.onTimelineChanged(this, timeLine);
            }

            @Override
            public void onStart() {
                // Each start posts another run, so several starts within 500 ms rebuild the
                // timeline several times.
                getHandler().postDelayed(createTimelineTask, 500L);
            }

            @Override
            public void onStop() {
            }

            @Override
            public void onState(int state) {
            }
        });
    }

    public final RewardVideoForExportDialog getRewardVideoDialog() {
        return this.rewardVideoDialog;
    }

    public final void setRewardVideoDialog(RewardVideoForExportDialog rewardVideoForExportDialog) {
        this.rewardVideoDialog = rewardVideoForExportDialog;
    }

    /**
     * Handles a tap on the preview watermark once a template is bound. VIP users lose it at once;
     * for the video-VIP billing type a reward dialog offers an ad or the subscription page, and
     * everyone else goes straight to the subscription page.
     */
    private final void initWatermarkListener() {
        ((StoryVideoIntellectWindow)this.findViewById(com.garrilia.story.android.R.id.story_video_window)).setMWaterMarkDeleteListener(new Function0() {

            public final Object invoke() {
                if (!ClickGuard.canClick()) {
                    return Unit.INSTANCE;
                }
                StoryEditorBase dataContainer1 = dataContainer;
                if ((dataContainer1 == null ? null : dataContainer1.getTemplate()) == null) {
                    return Unit.INSTANCE;
                }
                if (SubHelper.INSTANCE.isVip()) {
                    ((StoryVideoIntellectWindow) findViewById(com.garrilia.story.android.R.id.story_video_window)).clearWaterMark();
                } else if (BillingPropKt.isVideoVipType()) {
                    SubscriptionRewardPresenter<MusicLoadView> rewardPresenter1 = rewardPresenter;
                    // While a reward ad is still loading a toast is shown and no second dialog or
                    // request starts.
                    if (rewardPresenter1 != null && rewardPresenter1.getLoadingAd()) {
                        if (companion.isDebug()) {
                            Log.d(companion.getTag(), "mRewardPresenter?.isLoadAd----");
                        }
                        ToastUtils.showToast(((Context) MakeStoryIntellectActivity.this), cn.prime.story.android.R.string.vp);
                        return Unit.INSTANCE;
                    }
                    MakeStoryIntellectActivity.this.setRewardVideoDialog(RewardVideoForExportDialog.companion.create(1, "preview").withVipListener(new RewardVideoForExportDialog.VipListener() {
                        @Override
                        public void onVipClick() {
                            openWatermarkPage();
                        }
                    }).withAdListener(new RewardVideoForExportDialog.AdListener() {
                        @Override
                        public void onAdClick() {
                            // Marks the request as preview removal so setLoadingMore only clears
                            // the preview watermark.
                            MakeStoryIntellectActivity.this.setLoadingFormat(Integer.valueOf(2));
                            SubscriptionRewardPresenter<MusicLoadView> rewardPresenter = MakeStoryIntellectActivity.this.rewardPresenter;
                            if (rewardPresenter != null) {
                                rewardPresenter.queryRewardVideo((Context) MakeStoryIntellectActivity.this, "id_reward_ad_un_mark", RewardAdUnitIds.INSTANCE.getUnmarkUnitId());
                            }
                        }
                    }).withShowCallback(new Function1() {

                        public Object invoke0(Object object) {
                            boolean shown = (Boolean)object;
                            // Once the dialog is actually shown, a reward ad for the same unit is
                            // preloaded so the ad button has one ready.
                            if (shown){
                                AdWrapper.preloadRewardAd(RewardAdUnitIds.INSTANCE.getUnmarkUnitId(), null);
                            }
                            return Unit.INSTANCE;
                        }

                        public Object invoke(Object object) {
                            return invoke0(object);
                        }
                    }).withCancelable(false));
                    RewardVideoForExportDialog rewardVideoForExportDialog = getRewardVideoDialog();
                    if (rewardVideoForExportDialog != null) {
                        FragmentManager supportFragmentManager = getSupportFragmentManager();
                        Intrinsics.checkNotNullExpressionValue(supportFragmentManager, "supportFragmentManager");
                        rewardVideoForExportDialog.showDialog(supportFragmentManager);
                    }
                } else {
                    openWatermarkPage();
                }
                return Unit.INSTANCE;
            }
        });
    }

    private final void initExportButton() {
        MakeStoryIntellectActivity activity = this;
        ((TextView) this.findViewById(com.garrilia.story.android.R.id.tv_story_export)).setOnClickListener(view -> onExportClick(activity, view));
    }

    /**
     * Ignores rapid repeat taps and preloads the native ads used by the export and share pages.
     * Export needs a bound template and a selected story; it reports the click, records the
     * story's use and asks the controller to export with the container's output mode, which falls
     * back to 2.
     */
    private static void onExportClick(MakeStoryIntellectActivity activity, View view) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        if (!ClickGuard.canClick()) {
            return;
        }

        AdWrapper.preloadNativeAd("id_native_ad_export_page_top", NativeAdUnitIds.INSTANCE.getExportPageUnitId());
        AdWrapper.preloadNativeAd("id_native_ad_share_page_top", NativeAdUnitIds.INSTANCE.getSharePageUnitId());
        StoryEditorBase iDataContainer = activity.dataContainer;
        if (iDataContainer != null && iDataContainer.getTemplate() != null) {
            AncestralBean bean = activity.ancestralBean;
            if (bean != null) {
                StatisticsReporter.reportEvent$default(((Context) activity), cn.prime.story.android.R.string.x9, bean, null, null, 24, null);
            }
            Story story1 = activity.getTemplateAdapter().getSelectedStory();
            if (story1 != null) {
                StoryRecommendHelper.INSTANCE.recordStoryUse(story1, 0);
                TemplateUseManager templateUseManager = activity.exportController;
                if (templateUseManager != null) {
                    Story story2 = story1;
                    Object usedPageSource = null;
                    Pair pair = new Pair(story2, usedPageSource);
                    StoryEditorBase storyEditorBase = activity.dataContainer;
                    int integer1 = storyEditorBase == null ? 2 : storyEditorBase.getOutputMode();
                    templateUseManager.toExportVideo(pair, integer1);
                }
            }
        }
    }

    /**
     * Only for editor source entry types; the interstitial manager is created on first use and
     * kept on the base activity.
     */
    private final void showAlbumAd() {
        if (AdWrapper.isEditorSourceType(this.getEditMode())) {
            if (this.getInterstitialAd() == null) {
                this.setInterstitialAd(new InterstitialAdManager());
            }
            InterstitialAdManager interstitialAdManager1 = this.getInterstitialAd();
            if (interstitialAdManager1 != null) {
                AdUnitIds adUnitIds = AdUnitIds.INSTANCE;
                AdManagerBase.showAd$default(interstitialAdManager1, ((Context) this), "id_interstitial_ad_album", adUnitIds.getAlbumUnitId(), null, 8, null);
            }
        }
    }

    /**
     * While the first-compile preference is still true, or missing, the export interstitial is
     * preloaded only when ads are enabled; once it is false it is always preloaded.
     */
    private final void preloadExportInterstitialAd() {
        if (PrefsUtils.INSTANCE.getBoolean("sp_key_first_compile_video", true)) {
            if (AppSettings.INSTANCE.isAdEnabled()) {
                AdWrapper.preloadInterstitialAd("id_interstitial_ad_export", AdUnitIds.INSTANCE.getExportUnitId());
            }
        } else {
            AdWrapper.preloadInterstitialAd("id_interstitial_ad_export", AdUnitIds.INSTANCE.getExportUnitId());
        }
    }

    /**
     * Does nothing when the layout has no expert view. Preview start stops the streaming context
     * and seeks back to the last timestamp; watermark removal asks for a reward ad marked as
     * export removal; an ad refresh reloads the native ad into the same container.
     */
    private final void initExpertView() {
        StoryExpertView storyExpertView = (StoryExpertView) findViewById(com.garrilia.story.android.R.id.expert_view);
        if (storyExpertView == null) {
            return;
        }
        storyExpertView.setOnExpertListener(new StoryExpertView.OnExpertListener() {
            @Override
            public void onPreviewStart() {
                // The argument to stop is passed unchanged to the streaming context.
                NvsStreamingContext.getInstance().stop(4);
                ((StoryVideoIntellectWindow) findViewById(com.garrilia.story.android.R.id.story_video_window)).seekTimeline(getLastTimestamp(), 0);
            }

            @Override
            public void onWatermarkRemoveClick() {
                setLoadingFormat(Integer.valueOf(3));
                SubscriptionRewardPresenter<MusicLoadView> subscriptionRewardPresenter1 = rewardPresenter;
                if (subscriptionRewardPresenter1 != null) {
                    subscriptionRewardPresenter1.queryRewardVideo(((Context) MakeStoryIntellectActivity.this), "id_reward_ad_un_mark", RewardAdUnitIds.INSTANCE.getUnmarkUnitId());
                }
                EventLogKt.logClick$default("cl_remove_watermark", null, null, null, null, null, null, null, null, null, "pg_exporting", null, null, null, null, 31742, null);
            }

            @Override
            public void onAdRefresh() {
                StoryExpertView view = (StoryExpertView) MakeStoryIntellectActivity.this.findViewById(com.garrilia.story.android.R.id.expert_view);
                requestNativeAd(view == null ? null : view.findViewById(com.garrilia.story.android.R.id.fl_ad_container));
            }
        });
    }

    /**
     * Shows the VIP badge left of the export text for a paid story when the user is not VIP; in
     * every other case all compound drawables are cleared. Example: isPayed 1 and not VIP shows
     * the badge, isPayed 0 clears it.
     */
    private final void updateExportButtonIcon() {
        StoryEditorBase iDataContainer = dataContainer;
        Story story = iDataContainer == null ? null : iDataContainer.getStory();
        if (story != null && story.isPayed() != 0 && !SubHelper.INSTANCE.isVip()) {
            Resources resources = getResources();
            Intrinsics.checkNotNullExpressionValue(resources, "resources");
            Drawable current = WidgetUtilsKt.loadDrawable(resources, com.vieka.dialog.R.drawable.ic_edit_page_template_for_vip, null, 2, null);
            ((TextView) findViewById(com.garrilia.story.android.R.id.tv_story_export)).setCompoundDrawablesWithIntrinsicBounds(current, null, null, null);
            return;
        }
        ((TextView) findViewById(com.garrilia.story.android.R.id.tv_story_export)).setCompoundDrawables(null, null, null, null);

    }

    /**
     * Opens the subscription page with source "watermark" and the current template id.
     */
    private final void openWatermarkPage() {
        SubscriptionActivity.Companion.startActivity$default(SubscriptionActivity.companion, ((Context) this), "watermark", this.templateId, false, 8, null);
    }

    /**
     * Starts an export; type 0 is ordinary and 1 follows watermark removal. Needs a bound
     * template. Reports statistics, freezes playback and grabs the frame at the saved position,
     * then either compiles a live wallpaper behind a progress dialog or shows the expert view,
     * which starts compiling through its callback.
     */
    private final void exportVideo(int type, Integer sdOrHd) {
        String statusDoing = "doing";

        StoryEditorBase storyEditorBase = dataContainer;
        if (storyEditorBase == null || storyEditorBase.getTemplate() == null) {
            return;
        }

        AncestralBean bean3 = ancestralBean;
        if(bean3 != null) {
            if(type == 0) {
                StatisticsReporter.reportResourceEvent(((Context) this), cn.prime.story.android.R.string.xe, bean3, statusDoing);
            }
            else {
                StatisticsReporter.reportNamedEvent("watermark_remove_exporting", bean3, statusDoing);
            }
            StoryEditorBase iDataContainer = dataContainer;
            if((iDataContainer == null ? null : iDataContainer.getStory()) != null) {
                // Values are compared exactly, not as bits: 4 gives "HD", 8 "FHD", 16
                // "LIVE_WALLPAPER", and null or any other value, such as 20, gives "SD".
                String s = sdOrHd == null || sdOrHd.intValue() != 4 ? sdOrHd == null || sdOrHd.intValue() != 8 ? sdOrHd == null || sdOrHd.intValue() != 16 ? "SD" : "LIVE_WALLPAPER" : "FHD" : "HD";
                StatisticsReporter.reportResourceEvent(((Context) this), cn.prime.story.android.R.string.xd, bean3, s);
            }
        }

        NvsStreamingContext nvsStreamingContext = NvsStreamingContext.getInstance();
        // Playback stops first so the position saved next, and the frame grabbed at it, match what
        // was on screen.
        nvsStreamingContext.stop();
        setLastTimestamp(nvsStreamingContext.getTimelineCurrentPosition(timeline));
        if (DEBUG) {
            Log.d(TAG, Intrinsics.stringPlus("context.getTimelineCurrentPosition(mTimeline):", Long.valueOf(getLastTimestamp())));
        }
        final Bitmap bitmap = nvsStreamingContext.grabImageFromTimeline(timeline, getLastTimestamp(), new NvsRational(1, 1));
        // Tests bit 0x10 alone. Example: 16 and 20 select the wallpaper path, 8 and null do not.
        setLiveWallpaper(sdOrHd != null && (sdOrHd.intValue() & 0x10) != 0);
        if (isLiveWallpaper()) {
            final TemplateDownloadDialog templateDownloadDialog = TemplateDownloadDialog.FACTORY.create(true);
            // Closing the progress dialog pauses the running compile.
            templateDownloadDialog.setOnDismissCallback(new Function0() {

               public final Object invoke() {
                    NvsStreamingContext.getInstance().pauseCompiling();
                    return Unit.INSTANCE;
                }
            });
            setTemplateDownloadDialog(templateDownloadDialog);
            TemplateDownloadDialog dialog = getTemplateDownloadDialog();
            if(dialog != null) {
                FragmentManager supportFragmentManager = getSupportFragmentManager();
                Intrinsics.checkNotNullExpressionValue(supportFragmentManager, "supportFragmentManager");
                dialog.showIn(supportFragmentManager);
            }
            MakeStoryPresenter2 expertPresenter = this.expertPresenter;
            if (expertPresenter != null) {
                StoryEditorBase iDataContainer = dataContainer;
                NvsTimeline mTimeline = timeline;
                StoryExpertView storyExpertView = (StoryExpertView)findViewById(com.garrilia.story.android.R.id.expert_view);
                Intrinsics.checkNotNullExpressionValue(storyExpertView, "expert_view");
                // The 4 fallback is never used here, since this branch needs a non-null sdOrHd.
                int integer1 = sdOrHd == null ? 4 : sdOrHd.intValue();
                expertPresenter.makeStory(iDataContainer, mTimeline, bitmap, storyExpertView, type, integer1);
            }
            // Resets the shared flag before the fake progress starts driving the dialog.
            this.getExportingState().set(false);
            this.getProgressController().startFakeProgress();
        } else {
            StoryExpertView storyExpertView = (StoryExpertView)findViewById(com.garrilia.story.android.R.id.expert_view);
            Intrinsics.checkNotNullExpressionValue(storyExpertView, "expert_view");
            StoryUtil utils = StoryUtil.INSTANCE;
            StoryEditorBase loaded = dataContainer;
            float ratio = utils.getRatioValue(loaded == null ? null : loaded.getRatioType());
            StoryEditorBase ratio2 = dataContainer;

            // The third argument is true when the data container holds no saved story, including
            // when there is no container at all.
            storyExpertView.show(bitmap, ratio, (ratio2 != null ? ratio2.getStoryData() : null) == null, new Function0() {

                // Runs the compile with the frame grabbed above, using 16 when no quality was
                // given, then offers the pre-export interstitial.
                public Object invoke() {
                    MakeStoryPresenter2 expertPresenter = MakeStoryIntellectActivity.this.expertPresenter;
                    if (expertPresenter != null) {
                        StoryEditorBase dataContainer = MakeStoryIntellectActivity.this.dataContainer;
                        NvsTimeline timeline = MakeStoryIntellectActivity.this.timeline;
                        StoryExpertView expertView = (StoryExpertView) MakeStoryIntellectActivity.this.findViewById(com.garrilia.story.android.R.id.expert_view);
                        Intrinsics.checkNotNullExpressionValue(expertView, "expert_view");
                        expertPresenter.makeStory(dataContainer, timeline, bitmap, expertView, type, sdOrHd == null ? 16 : sdOrHd.intValue());
                    }
                    MakeStoryIntellectActivity.this.showPreExportAd();
                    return Unit.INSTANCE;
                }
            });

        }
    }


    /**
     * Shows a blocking, non-cancelable loading dialog created once and reused. Back cancels the
     * pending reward request and, for an export-time removal (format 3), tells the expert view
     * removal stopped.
     */
    @Override
    public void hideEmptyView() {
        if (this.loadingDialog == null) {
            LoadingDialog loadingDialog1 = new LoadingDialog();
            this.loadingDialog = loadingDialog1;
            if (loadingDialog1 != null) {
                LoadingDialog dialog0 = loadingDialog1.setDialogCancelable(false);
                if (dialog0 != null) {
                    dialog0.setOnBackPressListener(new LoadingDialog.OnBackPressListener() {

                        @Override
                        public void onBackPress() {
                            SubscriptionRewardPresenter<MusicLoadView> rewardPresenter = MakeStoryIntellectActivity.this.rewardPresenter;
                            if (rewardPresenter != null) {
                                rewardPresenter.cancelOnBackPress();
                            }
                            Integer loadingFormat = MakeStoryIntellectActivity.this.getLoadingFormat();
                            if (loadingFormat != null && loadingFormat.intValue() == 3) {
                                StoryExpertView expertView = (StoryExpertView) MakeStoryIntellectActivity.this.findViewById(com.garrilia.story.android.R.id.expert_view);
                                expertView.setRemovingWatermark(false);
                            }
                        }
                    });
                }
            }
        }
        LoadingDialog loadingDialog = this.loadingDialog;
        if (loadingDialog != null) {
            FragmentManager supportFragmentManager = this.getSupportFragmentManager();
            Intrinsics.checkNotNullExpressionValue(supportFragmentManager, "supportFragmentManager");
            loadingDialog.showDialog(supportFragmentManager);
        }
    }

    @Override
    public void showContent() {
        // Closes the loading dialog without touching the watermark state.
        DialogUtils.dismissDialog(this.loadingDialog);
    }

    @Override
    public void showEmptyView() {
        // Closes the loading dialog and, for an export-time removal, resets the expert view's
        // removing state.
        DialogUtils.dismissDialog(this.loadingDialog);
        Integer n = this.getLoadingFormat();
        if (n != null && n == 3) {
            ((StoryExpertView)this.findViewById(com.garrilia.story.android.R.id.expert_view)).setRemovingWatermark(false);
        }
    }

    @Override
    public void setHasMore(boolean hasMore) {
        if (DEBUG) {
            Log.d(TAG, Intrinsics.stringPlus("queryRewardVideoClose isReward:", Boolean.valueOf(hasMore)));
        }
        // An ad closed without a reward during export-time removal resets the expert view's
        // removing state; preview removal is left as is.
        if (this.getLoadingFormat() != null && this.getLoadingFormat().intValue() == 3 && !hasMore) {
            ((StoryExpertView) findViewById(com.garrilia.story.android.R.id.expert_view)).setRemovingWatermark(false);
        }
    }

    /**
     * Reward granted: both dialogs close. For preview removal (2) the story is marked and the
     * preview watermark cleared, with a toast when reward is false. For export removal (3) the
     * watermark is removed from window and timeline and the export restarts as type 1 with the
     * controller's export type; any other format does nothing more.
     */
    @Override
    public void setLoadingMore(boolean reward) {
        if (DEBUG) {
            Log.d(TAG, "onReward");
        }
        DialogUtils.dismissDialog(this.loadingDialog);
        DialogUtils.dismissDialog(this.rewardVideoDialog);
        Integer n = this.getLoadingFormat();
        if (n == null || n != 2) {
            Integer n2 = this.getLoadingFormat();
            if (n2 != null && n2 == 3) {
                final StoryEditorBase iDataContainer1 = dataContainer;
                if (iDataContainer1 != null){
                    // Sets the flag even when no story is bound, since markWatermarkRemoved only
                    // does so for a bound story.
                    iDataContainer1.setLoaded(true);
                }
                markWatermarkRemoved(false);
                ((StoryVideoIntellectWindow) findViewById(com.garrilia.story.android.R.id.story_video_window)).clearWaterMark();
                NvsTimeline mTimeline = timeline;
                if (mTimeline != null) {
                    mTimeline.deleteWatermark();
                }
                TemplateUseManager templateUseManager = this.exportController;
                exportVideo(1, templateUseManager == null ? null : Integer.valueOf(templateUseManager.getExportType()));
            }
        } else {
            markWatermarkRemoved(false);
            if (!reward) {
                ToastUtils.showToast(((Context) this), cn.prime.story.android.R.string.vb);
            }
            ((StoryVideoIntellectWindow) findViewById(com.garrilia.story.android.R.id.story_video_window)).clearWaterMark();
        }
    }

    /**
     * Records the bound story's id as watermark-free and sets the container's loaded flag; with no
     * story nothing changes.
     */
    private final void markWatermarkRemoved(boolean all) {
        StoryEditorBase iDataContainer = this.dataContainer;
        if (iDataContainer != null) {
            Story story = iDataContainer.getStory();
           if (story != null) {
                final StoryEditorBase iDataContainer1 = this.dataContainer;
                if (iDataContainer1 != null) {
                     iDataContainer1.setLoaded(true);
                 }
                 this.watermarkRemovedMap.put(story.getId(), true);
             }
        }
    }

    /**
     * Stores the mode for the bound story only; a later save for the same id overwrites it.
     */
    private final void saveExportType(int type) {
        StoryEditorBase iDataContainer = this.dataContainer;
        if (iDataContainer != null) {
            Story story1 = iDataContainer.getStory();
            if (story1 != null) {
             this.storyExportTypes.put(story1.getId(), type);
         }
    }
    }

    /**
     * Restores the per-story state onto a freshly bound container. Example: story 42 saved with 6
     * gets output mode 6, a story never saved gets 2, and loaded is true only if 42 is in
     * watermarkRemovedMap.
     */
    private final void restoreStoryState() {
        StoryEditorBase iDataContainer = this.dataContainer;
        if(iDataContainer != null) {
            Story story1 = iDataContainer.getStory();
            if(story1 != null) {
                final StoryEditorBase iDataContainer1 = this.dataContainer;
                   if(iDataContainer1 != null) {
                       Integer n = this.storyExportTypes.get(story1.getId());
                       iDataContainer1.setOutputMode(n == null ? 2 : n.intValue());
                   }
                final StoryEditorBase iDataContainer2 = this.dataContainer;
                if(iDataContainer2 != null) {
                    iDataContainer2.setLoaded(this.watermarkRemovedMap.containsKey(Long.valueOf(story1.getId())));
                }
            }
        }
    }

    private final void showPreExportAd() {
        AdUnitIds adUnitIds;

        // Requires ads enabled, the interstitial flag still set and an editor source entry type;
        // the export interstitial manager is created on first use.
        if (AppSettings.INSTANCE.isAdEnabled() && this.interstitialEnabled && AdWrapper.isEditorSourceType(this.getEditMode())) {
            if (this.getExportInterstitialAd() == null) {
                this.setExportInterstitialAd(new InterstitialAdManager());
            }
            InterstitialAdManager interstitialAdManager1 = this.getExportInterstitialAd();
            if (interstitialAdManager1 != null) {
                adUnitIds = AdUnitIds.INSTANCE;
                interstitialAdManager1.showAd(((Context)this), "id_interstitial_ad_export", adUnitIds.getExportUnitId(), new Function0() {

                    // Callback handed to showAd that shows a toast when the ad manager calls it.
                    public final Object invoke() {
                        ToastUtils.showToast(((Context) MakeStoryIntellectActivity.this), cn.prime.story.android.R.string.ik);
                        return Unit.INSTANCE;
                    }
                });

           }
        }
    }

    @Override
    protected void handleIntent(Intent intent, boolean fromSavedInstanceState) {
        // The "from_type" extra must be an EntryType ordinal as written by
        // Companion.startActivity; missing means NONE. A missing "from" extra counts as true.
        Intrinsics.checkNotNullParameter(intent, "intent");
        this.setEditMode(EntryType.values()[intent.getIntExtra("from_type", EntryType.NONE.ordinal())]);
        this.ancestralBean = (AncestralBean)intent.getParcelableExtra("ancestral");
        this.fromStoryEntry = intent.getBooleanExtra("from", true);
    }

    /**
     * Receives EventBus events on the main thread while registered. Codes 4 and 18 refresh VIP
     * state everywhere, 5 closes the screen, 8 and 26 refresh the export icon and strip, 22
     * refreshes only the expert view, and any other code is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onMessageEvent(MessageEvent<?> event) {
        Intrinsics.checkNotNullParameter(event, "event");
        if (DEBUG) {
            Log.d(TAG, "onSubsEvent");
        }
        int code = event.getCode();

        if (code == 4 || code == 18) {
            removeWatermarkIfVip();
            updateExportButtonIcon();
            getTemplateAdapter().notifyDataSetChanged();
            StoryExpertView storyExpertView = (StoryExpertView)findViewById(com.garrilia.story.android.R.id.expert_view);
            if(storyExpertView != null) {
                storyExpertView.refreshVipState();
            }
        } else {
            if (code == 5) {
                finish();
            } else{

                if (code == 8) {
                    updateExportButtonIcon();
                    getTemplateAdapter().notifyDataSetChanged();

                } else{
                    if (code == 22) {
                        StoryExpertView storyExpertView = (StoryExpertView) findViewById(com.garrilia.story.android.R.id.expert_view);
                        if (storyExpertView != null) {
                            storyExpertView.refreshVipState();
                        }
                    } else {
                        if (code == 26) {
                            updateExportButtonIcon();
                            getTemplateAdapter().notifyDataSetChanged();
                        }
                    }
                }
            }
        }

    }

    /**
     * Passes the current entry type along, then finishes this screen.
     */
    private final void openActivityAndFinish(Class<?> activityClass) {
        Intent intent = new Intent(((Context)this), activityClass);
        intent.putExtra("from_type", this.getEditMode().ordinal());
        // With CLEAR_TOP and SINGLE_TOP an existing
        // instance of the target is brought forward instead of stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.startActivity(intent);
        this.finish();
    }

    /**
     * Applies results from pages opened here. 106 re-parses the pending story once the user is
     * VIP. 107 exports directly for export type 4 or 8, otherwise reopens the quality dialog. 108
     * applies the editor's quality and watermark results. 100 with RESULT_OK removes the watermark
     * and re-exports as type 1.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode != 100) {
            switch (requestCode) {
                case 106:
                    if (SubHelper.INSTANCE.isVip()) {
                        Story pendingStory = this.pendingStory;
                        if (pendingStory == null) {
                            break;
                        }
                        parseStoryToTemplate(pendingStory);
                    }
                    break;
                case 107:
                    if (SubHelper.INSTANCE.isVip()) {
                        TemplateUseManager controller = this.exportController;
                        boolean typeFHD = controller != null && controller.getExportType() == 4;
                        boolean type8 = controller != null && controller.getExportType() == 8;
                        // Types other than 4 and 8 go back to the quality dialog, prefilled with
                        // the bound story and its output mode.
                        if (!typeFHD && !type8) {
                            if (controller == null) {
                                break;
                            }
                            Long storyId = null;
                            StoryEditorBase iDataContainer = this.dataContainer;
                            if (iDataContainer != null) {
                                Story story = iDataContainer.getStory();
                                if (story != null) {
                                    storyId = Long.valueOf(story.getId());
                                }
                            }
                            StoryEditorBase iDataContainer1 = this.dataContainer;
                            controller.showSdHdDialog(storyId, iDataContainer1 != null ? iDataContainer1.getOutputMode() : 2);
                            break;
                        }
                        TemplateUseManager controller1 = this.exportController;
                        exportVideo(0, controller1 == null ? null : Integer.valueOf(controller1.getExportType()));
                    }
                    break;
                case 108:
                    if (resultCode == -1) {
                        if (DEBUG) {
                            Log.d(TAG, "onActivityResult");
                        }

                        int type;
                        if (data == null) {
                            type = 2;
                        } else {
                            // A missing extra gives 2, which leaves the output mode untouched.
                            type = data.getIntExtra("reward_hd", 2);
                        }

                        boolean removeWatermark = data == null ? false : data.getBooleanExtra("reward_watermark", false);
                        if (type != 2) {
                            StoryEditorBase iDataContainer = this.dataContainer;
                            if (iDataContainer != null) {
                                iDataContainer.setOutputMode(type);
                            }
                            saveExportType(type);
                        }

                        if (removeWatermark) {
                            markWatermarkRemoved(false);
                        }

                        // Re-applies the current selection so the strip redraws the selected item.
                        getTemplateAdapter().setSelectedPosition(getTemplateAdapter().getSelectedPosition());
                        removeWatermarkIfNeeded();
                        updateExportButtonIcon();
                    }
                    break;
                default:
                    break;
            }
        } else if (resultCode == -1) {
            if (DEBUG) {
                Log.d(TAG, "result for remove watermark success");
            }
            ((StoryVideoIntellectWindow) findViewById(com.garrilia.story.android.R.id.story_video_window)).clearWaterMark();
            NvsTimeline mTimeline = this.timeline;
            if (mTimeline != null) {
                mTimeline.deleteWatermark();
            }
            markWatermarkRemoved(false);
            TemplateUseManager templateUseManager = this.exportController;
            exportVideo(1, templateUseManager != null ? Integer.valueOf(templateUseManager.getExportType()) : null);
        }
    }

    /**
     * While the expert view is visible it consumes back; otherwise the exit confirmation appears.
     */
    @Override
    public void onBackPressed() {
        if (((StoryExpertView) findViewById(com.garrilia.story.android.R.id.expert_view)).getVisibility() == View.VISIBLE) {
            ((StoryExpertView) findViewById(com.garrilia.story.android.R.id.expert_view)).handleBackPressed();
        } else {
            this.showExitConfirm();
        }
    }

    @Override
    protected void onResume() {
        // Resumes the expert view and registers the preview window's playback callbacks.
        super.onResume();
        ((StoryExpertView) findViewById(com.garrilia.story.android.R.id.expert_view)).resume();
        ((StoryVideoIntellectWindow) findViewById(com.garrilia.story.android.R.id.story_video_window)).registerPlaybackCallbacks();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MakeStoryPresenter2 expertPresenter = this.expertPresenter;
        // The preview keeps running while a compile is in progress and is paused in every other
        // case.
        if (!(expertPresenter == null ? false : expertPresenter.isCompiling())) {
            ((StoryVideoIntellectWindow) findViewById(com.garrilia.story.android.R.id.story_video_window)).pause();
        }
        StoryExpertView storyExpertView = ((StoryExpertView) this.findViewById(com.garrilia.story.android.R.id.expert_view));
        if(storyExpertView != null) {
            storyExpertView.pause();

        }

        // Cleanup happens here rather than in onDestroy when finishing: the container is released,
        // shared lists cleared, pending loads and reward ads cancelled, and EventBus unregistered.
        if(isFinishing()) {
            releaseDataContainer();
            // Empties the shared lists themselves, so any other holder of the same list objects
            // also sees them empty.
            companion.clearData();
            stopPlayback();
            StoryDownloadPresenter2<StoryTemplateView> storyParser = this.storyParser;
            if(storyParser != null) {
                storyParser.cancelPaddingTemplate();
            }
            MakeStoryIntellectPresenter templatePresenter = this.templatePresenter;
            if(templatePresenter != null) {
                templatePresenter.cancelFillData();
            }
            SubscriptionRewardPresenter<MusicLoadView> rewardPresenter = this.rewardPresenter;
            if(rewardPresenter != null) {
                rewardPresenter.hide();
            }
            TemplateUseManager exportController = this.exportController;
            if(exportController != null) {
                exportController.destroyAd();
            }
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Drops every pending handler message, including queued createTimelineTask runs, then releases
     * the expert view.
     */
    private final void stopPlayback() {
        this.getHandler().removeCallbacksAndMessages(null);
        StoryExpertView storyExpertView = (StoryExpertView) this.findViewById(com.garrilia.story.android.R.id.expert_view);
        if(storyExpertView != null) {
            storyExpertView.release();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Covers destroys that were not a finish, where onPause did not unregister.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Skips the player and ad cleanup when isLeaving() reports true.
        if(!this.isLeaving()) {
            stopPlayback();
            SubscriptionRewardPresenter<MusicLoadView> rewardPresenter = this.rewardPresenter;
            if(rewardPresenter != null) {
                rewardPresenter.hide();
            }
            TemplateUseManager exportController = this.exportController;
            if(exportController != null) {
                exportController.destroyAd();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Builds the exit confirmation; its negative action releases the container, then finishes or
     * goes to MainActivity depending on fromStoryEntry.
     */
    private final void showExitConfirm() {
        MakeStoryConfirmDialog fragment0 = new MakeStoryConfirmDialog();
        fragment0.setTitleRes(Integer.valueOf(cn.prime.story.android.R.string.a00));
        fragment0.setSummaryRes(Integer.valueOf(cn.prime.story.android.R.string.a0d));
        fragment0.setPositiveTextRes(Integer.valueOf(cn.prime.story.android.R.string.lj));
        fragment0.setNegativeTextRes(cn.prime.story.android.R.string.zz);
        fragment0.setNegativeListener(new Function0() {
            public final Object invoke() {
                MakeStoryIntellectActivity.this.releaseDataContainer();
                if(MakeStoryIntellectActivity.this.fromStoryEntry) {
                    MakeStoryIntellectActivity.this.finish();
                } else {
                    openActivityAndFinish(MainActivity.class);
                }
                return Unit.INSTANCE;
            }
        });
        FragmentManager supportFragmentManager = this.getSupportFragmentManager();
        Intrinsics.checkNotNullExpressionValue(supportFragmentManager, "supportFragmentManager");
        fragment0.showSafely(supportFragmentManager);
    }

    /**
     * The container's loaded flag marks a story whose watermark was removed, so both the window
     * and the timeline watermark are cleared.
     */
    private final void removeWatermarkIfNeeded() {
        StoryEditorBase dataContainer = this.dataContainer;
        boolean isLoaded = dataContainer == null ? false:dataContainer.isLoaded();
        if(isLoaded) {
            ((StoryVideoIntellectWindow)this.findViewById(com.garrilia.story.android.R.id.story_video_window)).clearWaterMark();
            NvsTimeline timeline = this.timeline;
            if(timeline != null) {
                timeline.deleteWatermark();
            }
        }
    }

    /**
     * Runs initTimeline, resetState and releaseTimeline in that order, re-reading the field before
     * each call.
     */
    private final void releaseDataContainer() {
        StoryEditorBase dataContainer = this.dataContainer;
        if(dataContainer != null) {
            dataContainer.initTimeline();
        }
        StoryEditorBase dataContainer1 = this.dataContainer;
        if (dataContainer1 != null) {
            dataContainer1.resetState();
        }
        StoryEditorBase dataContainer2 = this.dataContainer;
        if(dataContainer2 != null) {
            dataContainer2.releaseTimeline();
        }

    }

    /**
     * Holds the shared static lists and the launch helpers.
     */
    public static final class Companion {
        private Companion() {
        }

        public final String getTag() {
            return MakeStoryIntellectActivity.TAG;
        }

        public final boolean isDebug() {
            return MakeStoryIntellectActivity.DEBUG;
        }

        public final void setStoryList(ArrayList<Story> list) {
            MakeStoryIntellectActivity.storyList = list;
        }

        public final ArrayList<Story> getStoryList() {
            return MakeStoryIntellectActivity.storyList;
        }

        public final void setResourceList(ArrayList<MediaResource> list) {
            MakeStoryIntellectActivity.resourceList = list;
        }

        public final ArrayList<MediaResource> getResourceList() {
            return MakeStoryIntellectActivity.resourceList;
        }

        /**
         * Clearing before nulling also empties the list objects for anyone else still holding
         * them.
         */
        public final void clearData() {
            // Drops the shared lists to release memory
            ArrayList<Story> storyList = this.getStoryList();
            if(storyList != null) {
                storyList.clear();
            }

            this.setStoryList(null);

            ArrayList<MediaResource> resourceList = this.getResourceList();
            if(resourceList != null) {
                resourceList.clear();
            }

            this.setResourceList(null);

        }

        /**
         * Bit 0x20 marks fromStoryEntry as left out, forcing true. Example: v = 0x20 starts the
         * screen with fromStoryEntry true whatever f was.
         */
        public static void startActivity$default(MakeStoryIntellectActivity.Companion mainActivity$Companion0, Context context1, ArrayList arrayList0, ArrayList arrayList1, EntryType EntryType2, AncestralBean ancestralBean, boolean f, int v, Object object0) {
            if((v & 0x20) != 0) {
                f = true;
            }

            mainActivity$Companion0.startActivity(context1, arrayList0, arrayList1, EntryType2, ancestralBean, f);
        }

        /**
         * Clears the old shared lists, stores the new ones statically and starts the screen; only
         * the entry type ordinal, the ancestral bean and the flag travel in the Intent.
         */
        public final void startActivity(Context context0, ArrayList<Story> storylist, ArrayList<MediaResource> resourceList1, EntryType editMode, AncestralBean ancestral, boolean fromStoryEntry) {
            Intrinsics.checkNotNullParameter(context0, "context");
            Intrinsics.checkNotNullParameter(storylist, "storyList");
            Intrinsics.checkNotNullParameter(resourceList1, "resourceList");
            Intrinsics.checkNotNullParameter(editMode, "fromType");

            // remove old data first
            ArrayList<Story> storyList1 = this.getStoryList();
            if(storyList1 != null) {
                storyList1.clear();
            }

            ArrayList<MediaResource> resourceList = this.getResourceList();

            if(resourceList != null) {
                resourceList.clear();
            }

            this.setStoryList(storylist);
            this.setResourceList(resourceList1);

            Intent intent0 = new Intent(context0, MakeStoryIntellectActivity.class);
            intent0.putExtra("from_type", editMode.ordinal());
            intent0.putExtra("ancestral", ((Parcelable)ancestral));
            intent0.putExtra("from", fromStoryEntry);
            context0.startActivity(intent0);
        }

    }

}
