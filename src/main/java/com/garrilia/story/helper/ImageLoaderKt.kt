/*
 * Loading helpers for network images and Lottie animations, plus the debug flag and log tag that
 * DrawableTarget also reads. loadImage waits for the view's first layout so DrawableTarget can
 * read a real width, then lets Glide fill the view, using the placeholder both while loading and
 * on failure.
 */
package com.garrilia.story.helper

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.Log
import android.view.View
import android.view.ViewTreeObserver
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import story.presenter.BuildConfig

/**
 * 加载图片
 */
@SuppressLint("CheckResult")
fun loadImage(context: Context?, url: String, view: View?, placeHolder: Drawable? = null) {
    if (debug) {
        Log.d(tag, "placeHolder:$placeHolder")
    }
    if (context == null) {
        return
    }
    if (view == null) {
        return
    }

    // Load only after layout so that the view's width is known
    view.viewTreeObserver.addOnGlobalLayoutListener(object :
        ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // Removed on the first callback so the load starts once, not on every later layout
            // pass.
            view.viewTreeObserver.removeOnGlobalLayoutListener(this)
            Glide.with(context).load(url).placeholder(placeHolder).error(placeHolder)
                .into(DrawableTarget(view))
        }
    })
}

internal val debug = BuildConfig.DEBUG

internal val tag = "on_line_img"
fun loadNetLottie(
    lottieView: LottieAnimationView,
    url: String,
    onLoaded: (() -> Unit)? = null,
    onFailed: (() -> Unit)? = null
) {
    lottieView.setFailureListener { e ->
        if (debug) {
            Log.d(tag, "loadNetLottie fail:${e?.message}")
        }
        onFailed?.invoke()
    }
    // Cleared before adding so repeated calls on one view do not pile up loaded callbacks.
    lottieView.removeAllLottieOnCompositionLoadedListener()
    onLoaded?.let { lottieView.addLottieOnCompositionLoadedListener { _ -> it.invoke() } }
    lottieView.setAnimationFromUrl(url)
    lottieView.playAnimation()
}
