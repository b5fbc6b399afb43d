/*
 * View that routes every tap to the VIP flow. The constructor inflates its layout and points the
 * pro icon, the logo and the promotion root at openVipPage. refreshVipState, which the owner must
 * call because the constructor does not, switches between the member view, with pro icon and logo,
 * and the promotion root. openVipPage logs the tap with the current VIP flag, then shows a tip
 * dialog to members or starts the subscription screen for everyone else.
 */
package com.garrilia.story.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.garrilia.story.billing.bill.SubHelper;
import com.garrilia.story.dialog.VipTipDialog;
import com.garrilia.story.statistics.EventLogKt;

import defPackage.SubscriptionActivity;

import story.presenter.ClickGuard;

public final class HomeProVIew extends RelativeLayout {

    public HomeProVIew(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeProVIew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(cn.prime.story.android.R.layout.g1, this);
        ((ImageView) this.findViewById(com.garrilia.story.android.R.id.iv_pro)).setOnClickListener(view -> onProClick(this, view));
        ((ImageView) this.findViewById(com.garrilia.story.android.R.id.iv_vieka_logo)).setOnClickListener(view -> onLogoClick(this, view));
        ((ConstraintLayout) this.findViewById(com.garrilia.story.android.R.id.rl_pro_root)).setOnClickListener(view -> onRootClick(this, view));

    }

    /**
     * The three click handlers are static and receive this view from the constructor's lambdas;
     * each ends in openVipPage, so the area tapped does not change the result.
     */
    private static final void onProClick(HomeProVIew proView, View view) {
        proView.openVipPage();
    }

    private static final void onLogoClick(HomeProVIew proView, View view) {
        proView.openVipPage();
    }

    private static final void onRootClick(HomeProVIew proView, View view) {
        proView.openVipPage();
    }

    /**
     * Passed as the string argument when starting the subscription screen.
     */
    private final String iconKey = "icon";

    /**
     * Reads the VIP flag on each call and looks every view up again, skipping any id missing from
     * the layout; members see the logo and pro icon with the promotion root gone, others the
     * reverse.
     */
    public final void refreshVipState() {
        if (SubHelper.INSTANCE.isVip()) {
            ImageView ivVipLogo = (ImageView) this.findViewById(com.garrilia.story.android.R.id.iv_vieka_logo);
            if (ivVipLogo != null) ivVipLogo.setVisibility(View.VISIBLE);
            ImageView ivPro = (ImageView) this.findViewById(com.garrilia.story.android.R.id.iv_pro);
            if (ivPro != null) ivPro.setVisibility(View.VISIBLE);
            if (ivVipLogo != null) ivVipLogo.setImageResource(cn.prime.story.android.R.drawable.tl);
            ConstraintLayout proRoot = (ConstraintLayout) this.findViewById(com.garrilia.story.android.R.id.rl_pro_root);
            if (proRoot != null) proRoot.setVisibility(View.GONE);
        } else {
            ImageView ivVipLogo2 = (ImageView) this.findViewById(com.garrilia.story.android.R.id.iv_vieka_logo);
            if (ivVipLogo2 != null) ivVipLogo2.setVisibility(View.GONE);
            ImageView ivPro2 = (ImageView) this.findViewById(com.garrilia.story.android.R.id.iv_pro);
            if (ivPro2 != null) ivPro2.setVisibility(View.GONE);
            ConstraintLayout proRoot2 = (ConstraintLayout) this.findViewById(com.garrilia.story.android.R.id.rl_pro_root);
            if (proRoot2 != null) proRoot2.setVisibility(View.VISIBLE);
        }
     }

    private final void openVipPage() {

        Context context = this.getContext();
        // Only a FragmentActivity context is handled, since the dialog needs its support
        // FragmentManager; a context wrapped in another context makes the tap do nothing.
        if (context instanceof FragmentActivity)
        {
            FragmentActivity ctx = ((FragmentActivity)context);
            // ClickGuard.canClick gates both the log and the navigation, so a rejected tap neither
            // logs nor opens anything.
            if (ClickGuard.canClick()) {
                // mask 8062: every argument except the event name and the VIP flag uses its default
                EventLogKt.logOperation$default("cl_vip", null, null, null, null, null, null,
                        SubHelper.INSTANCE.isVip() ? "1" : "0", null, null, null, null, null, 8062, null);
                // The VIP flag is read again here, separately from the value logged above.
                if (SubHelper.INSTANCE.isVip()) {
                    VipTipDialog dialog = new VipTipDialog();
                    FragmentManager supportFragmentManager = ctx.getSupportFragmentManager();
                    dialog.showDialog(supportFragmentManager);
                } else
                    // mask 28: the last three arguments use their defaults
                    SubscriptionActivity.Companion.startActivityWithExtras$default(SubscriptionActivity.Companion,
                            (Activity) ctx, iconKey, null, 0, false, 28, null);
            }
        }
    }
}
