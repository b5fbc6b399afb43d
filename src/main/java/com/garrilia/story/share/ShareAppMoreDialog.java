/*
 * Shows a full-width, bottom-anchored dialog listing the apps that can receive the configured
 * content, and hands the chosen one to ShareHelper. When the view is created, setupPages picks the
 * app list for mimeType and either shares through the generic path and dismisses at once (empty
 * list) or splits the list into ViewPager2 pages of ShareFragment grids with a ShareIndicator
 * underneath. Each page's click callback first calls resolveCallback, then shares by mime type,
 * then notifies the listener. The setters must run before the view is created, because content,
 * path and mimeType are read only from that point on.
 */
package com.garrilia.story.share;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager2.widget.ViewPager2;

import com.garrilia.story.adapter.ViewPager2FragmentPagerAdapter;
import com.garrilia.story.dialog.ShareDialogListener;
import com.garrilia.story.share.resolveinfo.AppResolveInfo;
import com.garrilia.story.widget.ViewExtensionsKt;

import java.util.ArrayList;
import java.util.List;

import kotlinx.coroutines.Job;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import story.presenter.ViekaShareAppInfo;
public final class ShareAppMoreDialog extends DialogFragment implements DialogInterface.OnKeyListener {

    private String content;
    private String path;
    private MimeType mimeType;
    private Job shareJob;
    private Function1<? super AppResolveInfo, Unit> resolveCallback;
    /**
     * Cells per page; the first page spends one of its eight cells on the extra More entry, so it
     * holds at most seven apps.
     */
    private final int pageSize = 8;
    private Function0<Unit> viewCreatedCallback;
    private Function0<Unit> cancelCallback;
    private Function0<Unit> destroyCallback;
    private ShareDialogListener dismissListener;

    /**
     * Fragments are re-created by the framework through this constructor, so a restored dialog has
     * no listener and starts from the TEXT, empty-content defaults.
     */
    public ShareAppMoreDialog() {
        this(null);
    }

    /**
     * Starts as TEXT with empty content and path; setContent, setPath and setMimeType replace
     * these before showing.
     */
    public ShareAppMoreDialog(ShareDialogListener dismissListener) {
        super();
        mimeType = MimeType.TEXT;
        content = "";
        path = "";
        this.dismissListener = dismissListener;
    }

    public final ShareDialogListener getListener() {
        return dismissListener;
    }

    /**
     * Receives every tapped entry, the More entry included, before any sharing starts.
     */
    public final void setResolveCallback(Function1<? super AppResolveInfo, Unit> callback) {
        resolveCallback = callback;
    }

    public final Function1<AppResolveInfo, Unit> getResolveCallback() {
        return (Function1<AppResolveInfo, Unit>) resolveCallback;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run in onCreate, before the dialog is built, for the no-title style to apply.
        setStyle(STYLE_NO_TITLE, com.vieka.dialog.R.style.FragmentDialogFullScreen);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without a dialog window there is nothing to size or position, so the fragment removes
        // itself instead of showing blank.
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window == null) {
            dismissAllowingStateLoss();
            return;
        }
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Together with the transparent background this gives a sheet pinned to the bottom, as
        // wide as the screen and as tall as its content.
        attributes.gravity = Gravity.BOTTOM;
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);
        if (getDialog() != null) {
            // Routes key presses to onKey so the back key can run cancelCallback before
            // dismissing.
            getDialog().setOnKeyListener(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(cn.prime.story.android.R.layout.bq, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs before the pages are built, so it sees the view with no pager adapter yet.
        if (viewCreatedCallback != null) viewCreatedCallback.invoke();
        Context context = view.getContext();
        bindCancelButton(context);
    }

    private void bindCancelButton(Context context) {
        // Builds the pages before the cancel button is looked up; on an empty app list this
        // already queues the dismissal.
        setupPages();
        View view = getView();
        ((TextView) (view == null ? null : view.findViewById(com.garrilia.story.android.R.id.tv_cancel))).setOnClickListener(v -> onCancelClick(this, v));
    }

    private final void setupPages() {
        ArrayList<AppResolveInfo> data;
        // The mime type chosen through setMimeType decides which of the three ShareHelperKt lists
        // is offered.
        switch (mimeType) {
            case AUDIO:
                data = ShareHelperKt.getAudioShareApps();
                break;
            case VIDEO:
                data = ShareHelperKt.getVideoShareApps();
                break;
            case TEXT:
                data = ShareHelperKt.getTextShareApps();
                break;
            // Reached only if MimeType gains a constant without a case here.
            default:
                throw new NoWhenBranchMatchedException();
        }
        // With no matching apps, the dialog skips the picker and goes straight to the generic
        // share, then closes.
        if (data == null || data.isEmpty()) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                shareContent(activity);
            }

            dismissAllowingStateLoss();
            return;
        }
        populatePager(data);
    }

    /**
     * Page count is ceil((n + 1) / 8), counting the More entry; for n = 10 apps that is ceil(11 /
     * 8) = 2 pages: page 0 holds apps 0..6 plus More, page 1 holds apps 7..9.
     */
    private final void populatePager(ArrayList<AppResolveInfo> appList) {
        // 获取可以分享的资源数量
        // 计算页面
        int size = (int) Math.ceil(1f * (appList.size() + 1) / pageSize);
        // A single page (n up to 7) hides the indicator; otherwise it gets one dot per page.
        if (size <= 1) {
            View view = getView();
            ViewExtensionsKt.setVisibilityIfChanged(view == null ? null : view.findViewById(com.garrilia.story.android.R.id.view_share_indicator), View.GONE);
        } else {
            View view = getView();
            ((ShareIndicator) (view == null ? null : view.findViewById(com.garrilia.story.android.R.id.view_share_indicator))).setCount(size);
        }
        List<Pair<Integer, ShareFragment>> pager = new ArrayList<>();
        for (int index = 0; index < size; index++) {
            //第一页的最后放一个系统分享的图标
            ShareFragment fragment;
            if (index == 0) {
                ArrayList<AppResolveInfo> subAppList = new ArrayList<>(pageSize);
                // Takes apps 0 through min(n - 1, 6), so the first page never exceeds seven apps;
                // for n = 3 it takes 0..2.
                for (int start = 0, end = Math.min(appList.size() - 1, pageSize - 2); start <= end; start++) {
                    subAppList.add(appList.get(start));
                }
                // 添加一个More图标
                AppResolveInfo resolve = new AppResolveInfo(null, null, cn.prime.story.android.R.drawable.wh, cn.prime.story.android.R.string.zb);
                // Appended last so it sits in the final cell of the first page; its ResolveInfo is
                // what the click handler tests for null.
                subAppList.add(resolve);
                fragment = ShareFragmentFactory.create(subAppList);
            } else {
                // Page i starts at i * 8 - 1 because page 0 used only seven apps; page 1 covers
                // 7..14, page 2 covers 15..22, each capped at n - 1.
                ArrayList<AppResolveInfo> subAppList = new ArrayList<>(pageSize);
                // 剩余的页面依次添加数据
                for (int start = index * pageSize - 1, end = Math.min(pageSize * (index + 1) - 2, appList.size() - 1); start <= end; start++) {
                    subAppList.add(appList.get(start));
                }
                fragment = ShareFragmentFactory.create(subAppList);
            }
            // Every page shares this handler, so the per-type sharing logic lives in one place.
            fragment.setClickCallback((Function1<AppResolveInfo, Unit>) info -> {

                final Context context = getContext();
                if (context == null) return Unit.INSTANCE;
                // Ignores taps that arrive after the dialog has left its host, since getActivity
                // and the share calls need a live fragment.
                if (isDetached() || !isAdded()) return Unit.INSTANCE;

                if (getResolveCallback() != null) {
                    getResolveCallback().invoke(info);
                }
                ResolveInfo resolveInfo = info.getResolveInfo();

                // An entry without a ResolveInfo is treated as More and opens the generic share
                // instead of a specific app.
                if (resolveInfo == null) {
                    //点击的是MORE图标
                    final FragmentActivity activity = getActivity();
                    if (activity != null) shareContent(activity);
                    return Unit.INSTANCE;
                }

                // A specific app is addressed by its package and activity name; a missing label
                // becomes an empty string.
                if (mimeType == MimeType.TEXT) {
                    ShareHelper.INSTANCE.shareText(context, new ViekaShareAppInfo(info.getLabelName() == null ? "" : info.getLabelName(), resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name), content);
                } else if (mimeType == MimeType.VIDEO) {
                    ShareHelper.INSTANCE.shareVideo(context, new ViekaShareAppInfo(info.getLabelName() == null ? "" : info.getLabelName(), resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name), content, path, true);
                } else if (mimeType == MimeType.AUDIO) {
                    ShareHelper.INSTANCE.shareAudio(context, new ViekaShareAppInfo(info.getLabelName() == null ? "" : info.getLabelName(), resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name), content, path, true);
                }

                // Only the listener is told here; this path does not dismiss the dialog itself.
                if (getListener() != null) {
                    getListener().onDismiss();
                }
                return Unit.INSTANCE;
            });
            pager.add(new Pair<>(index, fragment));
        }
        ViewPager2FragmentPagerAdapter<Integer> adapter = new ViewPager2FragmentPagerAdapter<>(pager, this);
        View view = getView();
        ViewPager2 vpg = view == null ? null : view.findViewById(com.garrilia.story.android.R.id.viewpager2_share);
        // Keeping every page off-screen alive means each ShareFragment is created once and keeps
        // its click callback.
        vpg.setOffscreenPageLimit(pager.size());
        View view1 = getView();
        ((ViewPager2) (view1 == null ? null : view1.findViewById(com.garrilia.story.android.R.id.viewpager2_share))).setAdapter(adapter);
        View view2 = getView();
        ((ViewPager2) (view2 == null ? null : view2.findViewById(com.garrilia.story.android.R.id.viewpager2_share))).registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the indicator's highlighted dot on the visible page.
                super.onPageSelected(position);
                View view3 = getView();
                ((ShareIndicator) (view3 == null ? null : view3.findViewById(com.garrilia.story.android.R.id.view_share_indicator))).setSelectPosition(position);
            }
        });
    }

    /**
     * Generic share with no target app and false as the last argument, where a tapped app passes
     * its target and true.
     */
    private void shareContent(Context context) {
        // mask 16 leaves the last flag at its default value
        switch (mimeType) {
            case AUDIO:
                ShareHelper.shareAudio(context, null, content, path, false);
                break;
            case TEXT:
                ShareHelper.INSTANCE.shareText(context, null, content);
                break;

            case VIDEO:
                ShareHelper.shareVideo(context, null, content, path, false);
                break;
        }
    }

    /**
     * Wired to the cancel text; dismisses without running cancelCallback, unlike the back key.
     */
    private static final void onCancelClick(ShareAppMoreDialog dialog, View view) {
        Intrinsics.checkNotNullParameter(dialog, "this$0");
        dialog.dismissAllowingStateLoss();
    }

    /**
     * Returns this, so calls can be chained before showDialog.
     */
    public final ShareAppMoreDialog setContent(@NonNull String content) {
        Intrinsics.checkNotNullParameter(content, "content");
        this.content = content;
        return this;
    }

    public final ShareAppMoreDialog setPath(@NonNull String path) {
        Intrinsics.checkNotNullParameter(path, "path");
        this.path = path;
        return this;
    }

    public final ShareAppMoreDialog setMimeType(@NonNull MimeType shareMimeType) {
        Intrinsics.checkNotNullParameter(shareMimeType, "shareMimeType");
        this.mimeType = shareMimeType;
        return this;
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        Intrinsics.checkNotNullParameter(manager, "manager");
        // An already added dialog is not shown a second time.
        if (isAdded()) return;
        try {
            super.show(manager, tag);
        } catch (IllegalStateException e) {
            // fall back to adding the dialog with a state-loss-tolerant commit
            if (!manager.isDestroyed()) {
                // Skipped once the manager is destroyed, since no transaction can be committed
                // there.
                addToManager(manager, tag);
            }
        }
    }

    /**
     * Uses the class name as tag, so repeated calls share one tag.
     */
    public final void showDialog(@NonNull FragmentManager manager) {
        Intrinsics.checkNotNullParameter(manager, "manager");
        show(manager, ShareAppMoreDialog.class.getName());
    }

    private final void addToManager(FragmentManager manager, String tag) {
        FragmentTransaction ft = manager.beginTransaction();
        Intrinsics.checkNotNullExpressionValue(ft, "manager.beginTransaction()");
        ft.add(this, tag);
        // Commits even after the host has saved its state, which is the case where super.show
        // threw.
        ft.commitAllowingStateLoss();
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Back is consumed here (true), so the default cancel does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (cancelCallback != null) cancelCallback.invoke();
            dismissAllowingStateLoss();
            return true;
        }
        // Other keys fall through to normal dialog handling.
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops any running share job when the view goes away; cancelling again in onDestroy is
        // harmless.
        if (shareJob != null) shareJob.cancel((java.util.concurrent.CancellationException) null);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs destroyCallback before the job cancel, once per destroy.
        if (destroyCallback != null) destroyCallback.invoke();
        if (shareJob != null) shareJob.cancel((java.util.concurrent.CancellationException) null);
    }

    /**
     * Each constant carries the MIME string for its kind of content, available through
     * getMimeString.
     */
    public enum MimeType {

        VIDEO("video/*"),
        AUDIO("audio/*"),
        TEXT("text/plain");

        private final String mimeString;

        MimeType(String mimeString) {
            this.mimeString = mimeString;
        }

        public final String getMimeString() {
            return mimeString;
        }
    }
}
