/*
 * Kotlin one-argument function passed as the completion callback when a downloaded filter resource
 * is saved. On a true result it applies the item to the panel through the static selectInfo
 * bridge, because useInfo is private; a false result does nothing.
 */
package com.veltatix.myvideo.view;

import com.veltatix.myvideo.bean.EffectItem;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import story.presenter.AdjustItem;

final class FilterDownloadCallback extends Lambda implements Function1 {

    final FilterPanel panel;
    final EffectItem effectItem;

    @Override
    public Object invoke(Object o) {
        onResult((Boolean) o);
        return Unit.INSTANCE;
    }

    public final void onResult(boolean success) {
        if (success) {
            FilterPanel.selectInfo(panel, (AdjustItem) effectItem);
        }
    }

    FilterDownloadCallback(FilterPanel filterPanel2, EffectItem effectItem) {
        super(1);
        this.panel = filterPanel2;
        this.effectItem = effectItem;
    }
}
