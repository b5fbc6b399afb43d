/*
 * Builds the editor home page: entry buttons that open album or music pickers for different
 * editing modes, an optional one-tap quick-build entry, and two draft pages under a TabLayout.
 * initView logs the page view and then sets these up. Each entry click passes ClickGuard and logs
 * an event. It then asks MainActivity's permission checker to request storage access with the
 * entry's own request code. If a request was started, the launch waits for onActivityResult, which
 * maps the code back to the same open method; otherwise the editor opens at once. Every editor
 * open method sets two guide flags in preferences, and onResume shows the editor guide only while
 * the first flag is unset.
 */
package com.garrilia.story.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.gyf.immersionbar.ImmersionBar;
import com.garrilia.story.adapter.ViewPager2FragmentPagerAdapter;
import com.garrilia.story.album.select.AlbumSelectActivity;
import cn.prime.story.android.R;
import com.garrilia.story.base.fragment.BaseMVPFragment;
import com.garrilia.story.permission.PermissionChecker;
import com.garrilia.story.statistics.EventLogKt;
import com.garrilia.story.utils.GuideHelper;
import com.garrilia.story.vieka.util.AncestralBean;

import defPackage.MainActivity;
import defPackage.MusicSelectActivity;
import defPackage.WebViewActivity;

import java.util.ArrayList;

import story.presenter.AppContext;
import story.presenter.AppSettings;
import story.presenter.ClickGuard;
import kotlin.jvm.internal.DefaultConstructorMarker;
import story.presenter.EntryType;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Pair;
import story.presenter.PrefsUtils;

public final class EditFragment extends BaseMVPFragment {
    public static final Companion Companion = new Companion(null);
    /**
     * Read once when the fragment is constructed; initQuickEntry uses it to show or hide ll_quick.
     */
    private final boolean quickEntryEnabled = AppSettings.INSTANCE.isQuickEntryEnabled();

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final EditFragment newInstance() {
            return new EditFragment();
        }
    }

    @Override
    protected int getLayoutId() {
        return cn.prime.story.android.R.layout.cy;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        // ImmersionBar gives iv_establish a top margin for the status bar; getView() already
        // returns the view passed in here.
        ImmersionBar bar = ImmersionBar.with(this);
        View root = getView();
        bar.titleBarMarginTop(root == null ? null : root.findViewById(R.id.iv_establish)).init();
        super.onViewCreated(view, bundle);
    }

    @Override
    protected void injectPresenters() {
    }

    @Override
    protected void initView() {
        super.initView();
        EventLogKt.logPageView("pg_editor", (String) null, (String) null, (String) null, (String) null,
                (String) null, (Long) null, (String) null, (String) null, 510, (Object) null);
        // Order is creator row, quick entry, draft tabs, then editor buttons; each step finds its
        // views through getView() and several casts are used without null checks, so initView
        // needs the view to exist.
        initCreatorEntry();
        initQuickEntry();
        setupTabs();
        bindEditorEntries();
    }

    /**
     * The rl_creator lookups are cast without a null check, so the layout must contain that row;
     * its click handler is attached whatever visibility it ends with.
     */
    private final void initCreatorEntry() {
        if (AppSettings.INSTANCE.isCreatorEntryEnabled()) {
            View view = getView();
            ((RelativeLayout) (view == null ? null : view.findViewById(R.id.rl_creator))).setVisibility(View.VISIBLE);
        } else {
            View view2 = getView();
            ((RelativeLayout) (view2 == null ? null : view2.findViewById(R.id.rl_creator))).setVisibility(View.GONE);
        }
        View view3 = getView();
        ((RelativeLayout) (view3 == null ? null : view3.findViewById(R.id.rl_creator))).setVisibility(View.GONE);
        View view4 = getView();
        ((RelativeLayout) (view4 != null ? view4.findViewById(R.id.rl_creator) : null)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view5) {
                EditFragment.onCreatorClick(view5);
            }
        });
    }

    /**
     * Static, with the context taken from the clicked view, so it needs no fragment reference; it
     * opens the creator page in WebViewActivity under the tag creator and then logs cl_write.
     */
    private static final void onCreatorClick(View view) {
        WebViewActivity.Companion companion = WebViewActivity.companion;
        Context context = view.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "it.context");
        companion.startActivity(context, "http://act.studio.example/act/creater-2021/index.html#/", "creator");
        EventLogKt.logEvent("cl_write", null, null, null, null, null, null, null, null, null, null, null, null, null, null, 32766, null);
    }

    /**
     * ll_quick is visible only when quickEntryEnabled is true; its click handler is attached
     * either way.
     */
    private final void initQuickEntry() {
        View view = getView();
        ((ConstraintLayout) (view == null ? null : view.findViewById(R.id.ll_quick))).setVisibility(this.quickEntryEnabled ? View.VISIBLE : View.GONE);
        View view2 = getView();
        ((ConstraintLayout) (view2 != null ? view2.findViewById(R.id.ll_quick) : null)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view3) {
                EditFragment.onQuickClick(EditFragment.this, view3);
            }
        });
    }

    /**
     * Applies the same test as checkPermission, but inline with request code 1010. requested stays
     * 1 only when the host is MainActivity, has a permission checker, and requestStoragePermission
     * returns true; then the build waits for onActivityResult(1010). For example, a host that is
     * not MainActivity gives mainActivity null, requested 0, and openQuickBuild runs at once.
     */
    private static final void onQuickClick(EditFragment editFragment, View view) {
        Activity activity;
        PermissionChecker permissionManager;
        Intrinsics.checkNotNullParameter(editFragment, "this$0");
        if (!ClickGuard.canClick()) {
            return;
        }
        EventLogKt.logEvent("onetap", "quick", null, null, null, null, null, null, null, null, null, null, null, null, null, 32764, null);
        if (editFragment.getActivity() instanceof MainActivity) {
            activity = editFragment.getActivity();
        } else {
            activity = null;
        }
        MainActivity mainActivity = (MainActivity) activity;
        // Non-zero when a storage permission request is pending
        int requested = 1;
        if (mainActivity == null || (permissionManager = mainActivity.getPermissionManager()) == null || !permissionManager.requestStoragePermission(editFragment, 1010)) {
            requested = 0;
        }
        if (requested != 0) {
            return;
        }
        editFragment.openQuickBuild();
    }

    /**
     * Starts AlbumSelectActivity in AUTO_BUILD mode for EntryType.AUTO_QUICK with label onetap and
     * path quick, passing 1000 where the editor entries pass -1. Unlike those entries, it does not
     * set the guide flags.
     */
    private final void openQuickBuild() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        AncestralBean ancestralBean = new AncestralBean();
        ancestralBean.setLabel("onetap");
        ancestralBean.setMusicPath("quick");
        AlbumSelectActivity.Companion.startActivity(context, EntryType.AUTO_QUICK, ancestralBean, AlbumSelectActivity.AlbumMode.AUTO_BUILD, 1000);
    }

    /**
     * ll_editor is cast and used without a null check, so the layout must contain it; the other
     * four entries are optional and are skipped when absent.
     */
    private final void bindEditorEntries() {
        View view = getView();
        View findViewById = view == null ? null : view.findViewById(R.id.ll_editor);
        ConstraintLayout constraintLayout = (ConstraintLayout) findViewById;
        constraintLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view2) {
                EditFragment.onEditorClick(EditFragment.this, view2);
            }
        });
        View view2 = getView();
        TextView ratioEntry = (TextView) (view2 == null ? null : view2.findViewById(R.id.edit_change_ratio));
        if (ratioEntry != null) {
            ratioEntry.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view3) {
                    EditFragment.onRatioClick(EditFragment.this, view3);
                }
            });
        }
        View view3 = getView();
        TextView videoClipEntry = (TextView) (view3 == null ? null : view3.findViewById(R.id.edit_video_clip));
        if (videoClipEntry != null) {
            videoClipEntry.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view4) {
                    EditFragment.onVideoClipClick(EditFragment.this, view4);
                }
            });
        }
        View view4 = getView();
        TextView extractAudioEntry = (TextView) (view4 == null ? null : view4.findViewById(R.id.edit_extract_audio));
        if (extractAudioEntry != null) {
            extractAudioEntry.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view5) {
                    EditFragment.onExtractAudioClick(EditFragment.this, view5);
                }
            });
        }
        View view5 = getView();
        TextView pipEntry = (TextView) (view5 == null ? null : view5.findViewById(R.id.edit_pic_in_pic));
        if (pipEntry != null) {
            pipEntry.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view6) {
                    EditFragment.onPipClick(EditFragment.this, view6);
                }
            });
        }
    }

    /**
     * Every editor entry follows these steps with its own event name and request code: create
     * 1004, frame 1006, video 1007, audio 1008, pip 1009. onActivityResult maps the same codes
     * back.
     */
    private static final void onEditorClick(EditFragment editFragment, View view) {
        Intrinsics.checkNotNullParameter(editFragment, "this$0");
        if (!ClickGuard.canClick()) {
            return;
        }
        EventLogKt.logEvent("editor", "editor_create", null, null, null, null, null, null, null, null, null, null, null, null, null, 32764, null);
        // A true result means a permission request is pending, so opening is left to
        // onActivityResult.
        if (!editFragment.checkPermission(1004)) {
            editFragment.openCreateEditor();
        }
    }

    private static final void onRatioClick(EditFragment editFragment, View view) {
        Intrinsics.checkNotNullParameter(editFragment, "this$0");
        if (!ClickGuard.canClick()) {
            return;
        }
        EventLogKt.logEvent("editor", "editor_frame", null, null, null, null, null, null, null, null, null, null, null, null, null, 32764, null);
        if (!editFragment.checkPermission(1006)) {
            editFragment.openFrameEditor();
        }
    }

    private static final void onVideoClipClick(EditFragment editFragment, View view) {
        Intrinsics.checkNotNullParameter(editFragment, "this$0");
        if (!ClickGuard.canClick()) {
            return;
        }
        EventLogKt.logEvent("editor", "editor_video", null, null, null, null, null, null, null, null, null, null, null, null, null, 32764, null);
        if (!editFragment.checkPermission(1007)) {
            editFragment.openVideoEditor();
        }
    }

    private static final void onExtractAudioClick(EditFragment editFragment, View view) {
        Intrinsics.checkNotNullParameter(editFragment, "this$0");
        if (!ClickGuard.canClick()) {
            return;
        }
        EventLogKt.logEvent("editor", "editor_audio", null, null, null, null, null, null, null, null, null, null, null, null, null, 32764, null);
        if (!editFragment.checkPermission(1008)) {
            editFragment.openAudioEditor();
        }
    }

    private static final void onPipClick(EditFragment editFragment, View view) {
        Intrinsics.checkNotNullParameter(editFragment, "this$0");
        if (!ClickGuard.canClick()) {
            return;
        }
        EventLogKt.logEvent("editor", "editor_pip", null, null, null, null, null, null, null, null, null, null, null, null, null, 32764, null);
        if (!editFragment.checkPermission(1009)) {
            editFragment.openPipEditor();
        }
    }

    // Returns true when a storage permission request was started instead
    private final boolean checkPermission(int requestCode) {
        Activity activity;
        PermissionChecker permissionManager;
        if (getActivity() instanceof MainActivity) {
            activity = getActivity();
        } else {
            activity = null;
        }
        MainActivity mainActivity = (MainActivity) activity;
        // Returns false unless the host is MainActivity with a non-null checker whose
        // requestStoragePermission returns true; any other host skips the request and opens the
        // editor at once.
        if (mainActivity == null || (permissionManager = mainActivity.getPermissionManager()) == null || !permissionManager.requestStoragePermission(this, requestCode)) {
            return false;
        }
        return true;
    }

    /**
     * Opens MusicSelectActivity with the flag true and label editor / editor_audio; markGuideShown
     * runs even when no activity is present.
     */
    private final void openAudioEditor() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            AncestralBean ancestralBean = new AncestralBean();
            ancestralBean.setLabel("editor");
            ancestralBean.setMusicPath("editor_audio");
            MusicSelectActivity.Companion.startActivity((Context) activity, true, ancestralBean);
        }
        markGuideShown();
    }

    /**
     * Guarded on getActivity() rather than getContext(); like openAudioEditor, it sets the guide
     * flags even when nothing was launched.
     */
    private final void openPipEditor() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            AncestralBean ancestralBean = new AncestralBean();
            ancestralBean.setLabel("editor");
            ancestralBean.setMusicPath("editor_pip");
            AlbumSelectActivity.Companion.startActivity((Context) activity, EntryType.EDITOR_PIP, ancestralBean, AlbumSelectActivity.AlbumMode.EDITOR, -1);
        }
        markGuideShown();
    }

    /**
     * Each album-based open method builds an AncestralBean whose label is the event category and
     * whose music path is the event name. It then starts AlbumSelectActivity in EDITOR mode with
     * -1 as the last argument. Only the EntryType differs among create, frame and video, and
     * without a context neither the launch nor the guide flags happen.
     */
    private final void openCreateEditor() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        AncestralBean ancestralBean = new AncestralBean();
        ancestralBean.setLabel("editor");
        ancestralBean.setMusicPath("editor_create");
        AlbumSelectActivity.Companion.startActivity(context, EntryType.EDITOR, ancestralBean, AlbumSelectActivity.AlbumMode.EDITOR, -1);
        markGuideShown();
    }

    private final void openFrameEditor() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        AncestralBean ancestralBean = new AncestralBean();
        ancestralBean.setLabel("editor");
        ancestralBean.setMusicPath("editor_frame");
        AlbumSelectActivity.Companion.startActivity(context, EntryType.RATIO_CROP, ancestralBean, AlbumSelectActivity.AlbumMode.EDITOR, -1);
        markGuideShown();
    }

    private final void openVideoEditor() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        AncestralBean ancestralBean = new AncestralBean();
        ancestralBean.setLabel("editor");
        ancestralBean.setMusicPath("editor_video");
        AlbumSelectActivity.Companion.startActivity(context, EntryType.VIDEO_CLIP, ancestralBean, AlbumSelectActivity.AlbumMode.EDITOR, -1);
        markGuideShown();
    }

    /**
     * Pairs each draft page with its tab title; the list order, edit drafts first and template
     * drafts second, is both the page order and the tab order.
     */
    private final void setupTabs() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        ArrayList dataList = new ArrayList();
        DraftEditFragment draftEditFragment = new DraftEditFragment();
        DraftTemplateFragment draftTemplateFragment = new DraftTemplateFragment();
        dataList.add(new Pair(context.getResources().getString(cn.prime.story.android.R.string.gj), draftEditFragment));
        dataList.add(new Pair(context.getResources().getString(cn.prime.story.android.R.string.ze), draftTemplateFragment));
        ViewPager2FragmentPagerAdapter viewPager2FragmentPagerAdapter = new ViewPager2FragmentPagerAdapter(dataList, this);
        // An offscreen limit equal to the page count (2) keeps both draft pages alive once
        // created, so switching tabs does not rebuild them.
        View view = getView();
        ((ViewPager2) (view == null ? null : view.findViewById(R.id.view_pager_category))).setOffscreenPageLimit(dataList.size());
        View view2 = getView();
        ((ViewPager2) (view2 == null ? null : view2.findViewById(R.id.view_pager_category))).setAdapter(viewPager2FragmentPagerAdapter);
        View view3 = getView();
        TabLayout tabLayout = (TabLayout) (view3 == null ? null : view3.findViewById(R.id.indicator_tab));
        View view4 = getView();
        ViewPager2 viewPager = (ViewPager2) (view4 != null ? view4.findViewById(R.id.view_pager_category) : null);
        // attach() links tab selection with paging; the lambda names each tab from the same
        // dataList index, e.g. position 1 gets the title paired with DraftTemplateFragment.
        new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> onConfigureTab(dataList, tab, position)).attach();
    }

    /**
     * Finds agi in the tab's custom view and sets the title from the Pair at this position; if the
     * custom layout lacks agi, the tab shows no text.
     */
    private static final void onConfigureTab(ArrayList dataList, TabLayout.Tab tab, int position) {
        Intrinsics.checkNotNullParameter(dataList, "$dataList");
        Intrinsics.checkNotNullParameter(tab, "tab");
        // setCustomView(kn) runs only while getCustomView() returns null, so repeated configuration
        // reuses what is already set.
        if (tab.getCustomView() == null) {
            tab.setCustomView(cn.prime.story.android.R.layout.kn);
        }
        View customView = tab.getCustomView();
        TextView textView = customView == null ? null : (TextView) customView.findViewById(cn.prime.story.android.R.id.agi);
        if (textView != null) {
            textView.setText((CharSequence) ((Pair) dataList.get(position)).getFirst());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK; any other result, and request code 1005 or any unlisted code,
        // opens nothing.
        if (resultCode == -1) {
            switch (requestCode) {
                case 1004:
                    openCreateEditor();
                    return;
                case 1005:
                default:
                    return;
                case 1006:
                    openFrameEditor();
                    return;
                case 1007:
                    openVideoEditor();
                    return;
                case 1008:
                    openAudioEditor();
                    return;
                case 1009:
                    openPipEditor();
                    return;
                case 1010:
                    openQuickBuild();
                    return;
            }
        }
    }

    /**
     * Marks both editor guides as seen once an editor flow opens, so later onResume calls stop
     * scheduling the guide; each flag is written only while it is still false.
     */
    private final void markGuideShown() {
        if (!PrefsUtils.INSTANCE.getBoolean("new_user_editor_4_fun_guide", false)) {
            PrefsUtils.INSTANCE.put("new_user_editor_4_fun_guide", Boolean.valueOf(true));
        }
        if (!PrefsUtils.INSTANCE.getBoolean("new_user_editor_fun_guide", false)) {
            PrefsUtils.INSTANCE.put("new_user_editor_fun_guide", Boolean.valueOf(true));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The guide is scheduled only while new_user_editor_4_fun_guide is false; when AppContext
        // reports that guides cannot show, that flag is set instead, so no later resume tries
        // again.
        if (!PrefsUtils.INSTANCE.getBoolean("new_user_editor_4_fun_guide", false)) {
            if (!AppContext.canShowGuide()) {
                PrefsUtils.INSTANCE.put("new_user_editor_4_fun_guide", Boolean.valueOf(true));
                return;
            }
            View view = getView();
            ConstraintLayout constraintLayout = (ConstraintLayout) (view == null ? null : view.findViewById(R.id.layout_edit_items));
            if (constraintLayout != null) {
                // requestLayout forces a new layout pass, so the global-layout listener added
                // below fires even if nothing else changes.
                constraintLayout.requestLayout();
            }
            View view2 = getView();
            ConstraintLayout constraintLayout2 = (ConstraintLayout) (view2 != null ? view2.findViewById(R.id.layout_edit_items) : null);
            if (constraintLayout2 == null) {
                return;
            }
            ViewTreeObserver viewTreeObserver = constraintLayout2.getViewTreeObserver();
            if (viewTreeObserver == null) {
                return;
            }
            // Show the editor guide once the items have been laid out
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    View view3 = EditFragment.this.getView();
                    ConstraintLayout constraintLayout3 = (ConstraintLayout) (view3 == null ? null : view3.findViewById(R.id.layout_edit_items));
                    if (constraintLayout3 != null) {
                        ViewTreeObserver viewTreeObserver2 = constraintLayout3.getViewTreeObserver();
                        if (viewTreeObserver2 != null) {
                            // The listener removes itself before showing the guide, so one
                            // registration shows it at most once, even though global layout fires
                            // on every pass.
                            viewTreeObserver2.removeOnGlobalLayoutListener(this);
                        }
                    }
                    Activity activity = (Activity) EditFragment.this.getActivity();
                    View view4 = EditFragment.this.getView();
                    View view5 = null;
                    View findViewById2 = view4 == null ? null : view4.findViewById(R.id.layout_edit_items);
                    View view6 = EditFragment.this.getView();
                    if (view6 != null) {
                        view5 = view6.findViewById(R.id.ll_editor);
                    }
                    // The item container and the ll_editor entry are passed as anchors; either can
                    // be null if the view has gone by the time layout completes.
                    GuideHelper.showEditorFourGuide(activity, findViewById2, view5);
                }
            });
        }
    }
}
