/*
 * Hosts one NormalStoryDetailFragment and forwards new intents and back presses to it.
 * restoreState reuses the fragment the FragmentManager kept under its class-name tag, or creates
 * and adds one, then counts a detail view and preloads reward, native and interstitial ads. The
 * fragment field stays null until restoreState runs, so a later method that reads it before then
 * throws UninitializedPropertyAccessException.
 */
package defPackage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.prime.story.android.R;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilia.story.ad.AdWrapper;
import com.garrilia.story.ad.NativeAdUnitIds;
import com.garrilia.story.ad.RewardAdUnitIds;
import com.garrilia.story.base.activity.BaseActivity;
import com.garrilia.story.dialog.RateStarDialog;
import com.garrilia.story.fragment.NormalStoryDetailFragment;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import story.presenter.EntryType;
import story.presenter.StatsCounter;

public final class NormalStoryDetailActivity extends BaseActivity {
    private NormalStoryDetailFragment fragment;
    public static final Companion companion = new Companion(null);

    @Override
    protected void restoreState(Bundle state) {
        super.restoreState(state);
        Fragment restored = getSupportFragmentManager().findFragmentByTag(NormalStoryDetailFragment.class.getSimpleName());
        // After recreation the manager already holds the fragment under this tag, and reusing it
        // keeps a second copy out of the container.
        fragment = restored instanceof NormalStoryDetailFragment ? (NormalStoryDetailFragment)restored : new NormalStoryDetailFragment();
        setContentView(R.layout.ad);
        FragmentManager fragmentManager = getSupportFragmentManager();
        Intrinsics.checkNotNullExpressionValue(fragmentManager, "supportFragmentManager");
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        NormalStoryDetailFragment detailFragment = fragment;
        if(detailFragment == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mFragment");
        }

        // Only a freshly created fragment is added, because adding one that is already attached
        // throws IllegalStateException.
        if(detailFragment != restored) {
            transaction.add(R.id.wv, (Fragment)detailFragment, NormalStoryDetailFragment.class.getSimpleName()).commit();
        }
        // The counter and the three ad preloads run on every restoreState call, whether the
        // fragment was reused or new.
        StatsCounter.incrementTemplateDetailShowTimes();
        AdWrapper.preloadRewardAd(RewardAdUnitIds.holder.getRewardDetailToAlbumId(), "id_reward_detail_to_album");
        AdWrapper.preloadNativeAd("id_native_ad_template_switch", NativeAdUnitIds.holder.getNativeTemplateSwitchId());
        AdWrapper.preloadInterstitialAd("id_interstitial_detail_to_home", com.garrilia.story.ad.AdUnitIds.Companion.getDetailToHomeAdId());
    }

    @Override
    protected void initView() {
        super.initView();
        // This changes shared state on MainActivity's companion, not on this activity.
        MainActivity.companion.setAdEnabled(false);
    }

    @Override
    protected void initStatusBar() {
        ImmersionBar.with((Activity)this).statusBarColor(com.vieka.dialog.R.color.translucent).navigationBarColor(com.vieka.dialog.R.color.theme_black).autoDarkModeEnable(true).init();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if(intent != null) {
            showRateDialogIfFromTemplate(intent);
            // setIntent comes before loadIntentData, so getIntent() already returns the new intent
            // while the fragment reloads.
            setIntent(intent);
            NormalStoryDetailFragment detailFragment = fragment;
            if(detailFragment == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mFragment");
            }

            detailFragment.loadIntentData();
        }

    }

    private void showRateDialogIfFromTemplate(Intent intent) {
        // The extra is an EntryType ordinal, and NONE is used when it is absent. A value outside 0
        // to values().length - 1 throws ArrayIndexOutOfBoundsException. Example: with no extra the
        // type is NONE, so no dialog is shown.
        EntryType type = EntryType.values()[intent.getIntExtra("from_type", EntryType.NONE.ordinal())];
        if(type != EntryType.TEMPLATE_DETAIL) {
            return;
        }

        RateStarDialog.show(this, "pg_templates_detail");
    }

    @Override
    public void onBackPressed() {
        NormalStoryDetailFragment detailFragment = fragment;
        if(detailFragment == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mFragment");
        }

        // super.onBackPressed is not called, so closing the activity is left entirely to the
        // fragment.
        detailFragment.onBackPressed();
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
