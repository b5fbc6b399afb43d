/*
 * Chooses the label and optional icon of a use button from a free flag, a usage mode, remake
 * counters, VIP state, a remake dialog index and a follow check. Every branch sets the icon
 * visibility and the text before returning, so it overwrites whatever an earlier call left on the
 * view.
 */
package com.garrilia.story.utils;

import android.view.View;

import cn.prime.story.android.R;

import com.garrilia.story.billing.bill.SubHelper;
import com.garrilia.story.widget.TextIconView;

import kotlin.jvm.internal.Intrinsics;

import story.presenter.AppSettings;
import story.presenter.PrefsUtils;

public final class UseButtonStyler {
    /**
     * Sets the use button's text and icon. Checks run in priority order, and the first match
     * returns.
     */
    public static final void applyUseState(TextIconView useView, boolean isFree, int newUserRemakeCount, int remakeDialogIndex, int usageMode) {
        Intrinsics.checkNotNullParameter(useView, "useView");
        if(isFree) {
            useView.setIconVisibility(View.GONE);
            String freeText = useView.getContext().getString(R.string.jy);
            Intrinsics.checkNotNullExpressionValue(freeText, "useView.context.getStrin\u2026string.free_to_use_today)");
            useView.setText(freeText);
            return;
        }

        // Mode 1 joins two strings, the jz text first, with no separator.
        if(usageMode == 1) {
            useView.setIconVisibility(View.GONE);
            String suffix = useView.getContext().getString(R.string.lp);
            String prefix = useView.getContext().getString(R.string.jz);
            useView.setText(prefix + suffix);
            return;
        }

        // The argument and the AppSettings count must both be 0, and the user must not be VIP. If
        // the guide flag is unset, control falls through to the checks below.
        if(newUserRemakeCount == 0 && !SubHelper.INSTANCE.isVip() && AppSettings.INSTANCE.getNewUserRemakeCount() == 0) {
            if((PrefsUtils.INSTANCE.getBooleanOrDefault("new_user_to_remake_guide", false))) {
                useView.setText(R.string.a6n);
                useView.setIconVisibility(View.VISIBLE);
                useView.setIcon(R.drawable.x2);
                return;
            }
        }

        // disablePurchase becomes false only when newUserRemakeCount is nonzero, the user is not
        // VIP, and index 2 is not combined with hasFollowIns() true. Example: count 3, not VIP,
        // index 2 and follow true gives the a6n text. The same inputs with follow false reach the
        // index-2 branch with icon ph.
        boolean disablePurchase = true;
        if(newUserRemakeCount != 0 && !SubHelper.INSTANCE.isVip()) {
            if(remakeDialogIndex != 2 || !ViekaUtil.hasFollowIns()) {
                disablePurchase = false;
            }
        }

        if(disablePurchase) {
            useView.setIconVisibility(View.GONE);
            useView.setText(R.string.a6n);
            return;
        }

        // Indexes -2021, 4 and 1 give the same result as the default at the end.
        if(remakeDialogIndex == -2021) {
            useView.setIconVisibility(View.GONE);
            useView.setText(R.string.jz);
            return;
        }
        if(remakeDialogIndex == 4) {
            useView.setIconVisibility(View.GONE);
            useView.setText(R.string.jz);
            return;
        }
        if(remakeDialogIndex == 1) {
            useView.setIconVisibility(View.GONE);
            useView.setText(R.string.jz);
            return;
        }
        if(remakeDialogIndex == 2) {
            useView.setText(R.string.jb);
            useView.setIconVisibility(View.VISIBLE);
            useView.setIcon(R.drawable.ph);
            return;
        }

        useView.setIconVisibility(View.GONE);
        useView.setText(R.string.jz);
    }
}
