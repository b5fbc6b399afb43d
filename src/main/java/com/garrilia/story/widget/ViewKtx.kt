/*
 * The JvmName makes Java callers see these extensions as static methods of ViewKtx, each passing
 * its receiver as the first argument.
 */
@file:JvmName("ViewKtx")

package com.garrilia.story.widget

import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.view.View

/** Kotlin forms of the view helpers in ViewExtensionsKt and WidgetUtilsKt. */
fun View.setVisibilityIfChanged(visibility: Int) = ViewExtensionsKt.setVisibilityIfChanged(this, visibility)

/**
 * The Int radius is widened to Float before forwarding.
 */
fun View.setRoundedOutline(radius: Int) = ViewExtensionsKt.setRoundedOutline(this, radius.toFloat())

fun Resources.loadDrawable(resId: Int, theme: Resources.Theme? = null): Drawable? =
    WidgetUtilsKt.loadDrawable(this, resId, theme)
