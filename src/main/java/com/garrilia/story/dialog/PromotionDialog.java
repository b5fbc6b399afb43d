/*
 * Full-screen promotional dialog that shows one remote image in a fixed 286 by 357.5 dp box with a
 * close control. onCreate sets the style and converts the box size to pixels; onViewCreated runs
 * the created hook, then loadImage wires the image and close clicks and starts the load, and
 * finally the image gets rounded corners. Tapping the image, tapping close or pressing back each
 * runs its own optional callback and then dismisses. While loading, a placeholder is stretched to
 * fill the box, and on success the scale type switches to center-crop. onDestroy reports through
 * the destroy hook.
 */
package com.garrilia.story.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.load.DataSource;
import com.garrilia.story.utils.ImageLoader;
import com.garrilia.story.widget.ViewExtensionsKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import story.presenter.ScreenUtil;
import story.presenter.UrlUtils;

public final class PromotionDialog extends DialogFragment implements DialogInterface.OnKeyListener {
    public static final PromotionDialog.Companion Companion = new
    PromotionDialog.Companion((DefaultConstructorMarker)null);
    private Function0<Unit> createdListener;
    private Function0<Unit> destroyListener;
    private Function0<Unit> backListener;
    private Function0<Unit> closeListener;
    private Function0<Unit> imageClickListener;
    /**
     * When null, the loader is handed a null URL instead of a resized one.
     */
    private String imageUrl;
    /**
     * Pixel size of the image box, filled in onCreate before loadImage reads it; 286 / 357.5 gives
     * a width-to-height ratio of 0.8.
     */
    private int imageWidth;
    private int imageHeight;

    public final Function0<Unit> getCloseListener() {
        return this.closeListener;
    }

    public final Function0<Unit> getImageClickListener() {
        return this.imageClickListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setStyle(STYLE_NO_TITLE, com.vieka.dialog.R.style.FragmentDialogFullScreen);
        // Computed here so both sizes exist before onViewCreated calls loadImage.
        this.imageWidth = ScreenUtil.dpToPx(286.0F);
        this.imageHeight = ScreenUtil.dpToPx(357.5F);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Dialog dialog = this.getDialog();
        if (dialog != null) {
            dialog.setOnKeyListener(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        return inflater.inflate(cn.prime.story.android.R.layout.c3, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        Function0<Unit> listener = this.createdListener;
        if (listener != null) {
            listener.invoke();
        }

        // The image is loaded and its click handlers set before the outline is applied; both steps
        // look up the same view.
        this.loadImage();
        View root = this.getView();
        ImageView imgContent;
        if (root == null) {
            imgContent = null;
        } else {
            imgContent = (ImageView)root.findViewById(com.garrilia.story.android.R.id.img_dialog_content);
        }

        if (imgContent != null) {
            // Rounds the image corners with a 20 dp radius.
            ViewExtensionsKt.setRoundedOutline((View) imgContent, (float) ScreenUtil.dpToPx(20.0f));
        }
    }

    /**
     * The callback runs before dismissal, while the dialog is still attached.
     */
    private static final void onImageClick(PromotionDialog dialog, View it) {
        Function0<Unit> listener = dialog.getImageClickListener();
        if (listener != null) {
            listener.invoke();
        }

        dialog.dismissAllowingStateLoss();
    }

    /**
     * Same order as the image click: close callback first, then dismissal.
     */
    private static final void onCloseClick(PromotionDialog dialog, View it) {
        Function0<Unit> listener = dialog.getCloseListener();
        if (listener != null) {
            listener.invoke();
        }

        dialog.dismissAllowingStateLoss();
    }

    private final void loadImage() {
        View root = this.getView();
        ImageView imgContent;
        if (root == null) {
            imgContent = null;
        } else {
            imgContent = (ImageView)root.findViewById(com.garrilia.story.android.R.id.img_dialog_content);
        }

        if (imgContent != null) {
            // Every lookup re-reads getView; a missing view or id skips that step without
            // throwing.
            imgContent.setOnClickListener(it -> onImageClick(this, it));
        }

        root = this.getView();
        View imgClose;
        if (root == null) {
            imgClose = null;
        } else {
            imgClose = root.findViewById(com.garrilia.story.android.R.id.view_close);
        }

        if (imgClose != null) {
            imgClose.setOnClickListener(it -> onCloseClick(this, it));
        }

        root = this.getView();
        ImageView imgContent_;
        if (root == null) {
            imgContent_ = null;
        } else {
            imgContent_ = (ImageView)root.findViewById(com.garrilia.story.android.R.id.img_dialog_content);
        }

        // Stretch the placeholder until the image is loaded.
        if (imgContent_ != null) {
            // FIT_XY stretches the placeholder across the whole box; onResourceReady switches it
            // away once the image arrives.
            imgContent_.setScaleType(ImageView.ScaleType.FIT_XY);
        }

        String imageUrl = this.imageUrl;
        // The URL gets resize parameters built from the pixel box size, so the requested image
        // matches the box.
        String destImageUrl = imageUrl == null ? null : UrlUtils.appendResizeParams(imageUrl, this.imageWidth, this.imageHeight);
        root = this.getView();
        ImageView targetView = (ImageView) (root == null ? null
                : root.findViewById(com.garrilia.story.android.R.id.img_dialog_content));

        // The placeholder drawable shows in the box until the request completes.
        ImageLoader.loadImage(destImageUrl, targetView, (new RequestOptions()).placeholder(com.vieka.dialog.R.drawable.common_vieka_light_bg), null, new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // Returning false leaves Glide's normal failure handling in place, and the scale
                // type stays FIT_XY.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // The view is looked up again because the callback may arrive later; a null view
                // or missing id skips the change.
                View view = PromotionDialog.this.getView();
                ImageView imgContent;
                if (view == null) {
                    imgContent = null;
                } else {
                    imgContent = (ImageView)view.findViewById(com.garrilia.story.android.R.id.img_dialog_content);
                }

                if (imgContent != null) {
                    // CENTER_CROP fills the box without distorting the loaded image.
                    imgContent.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }

                // Returning false lets Glide still set the drawable on the target.
                return false;
            }
        }, 0.0D, 40, null);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        Intrinsics.checkNotNullParameter(manager, "manager");
        // Returns early for an already added fragment.
        if (isAdded()) {
            return;
        }
        try {
            super.show(manager, tag);
        } catch (IllegalStateException e) {
            // State already saved: add the fragment allowing state loss instead.
            if (!manager.isDestroyed()) {
                // Skipped for a destroyed manager, leaving the dialog unshown.
                this.addToManager(manager, tag);
            }
        }
    }

    private final void addToManager(FragmentManager manager, String tag) {
        FragmentTransaction transaction = manager.beginTransaction();
        Intrinsics.checkNotNullExpressionValue(transaction, "manager.beginTransaction()");
        transaction.add(this, tag);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back runs only the back callback, not the close callback, before dismissing;
            // returning true consumes the key.
            Function0<Unit> listener = this.backListener;
            if (listener != null) {
                listener.invoke();
            }

            this.dismissAllowingStateLoss();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Fires after super.onDestroy however the dialog was closed.
        Function0<Unit> listener = this.destroyListener;
        if (listener != null) {
            listener.invoke();
        }

    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Ignores its argument and forwards to the private constructor for the static Companion
         * field.
         */
        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
