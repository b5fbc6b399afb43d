/*
 * Hosts one RecommendStoryFragment in the R.id.wv container and forwards new intents (as a
 * refresh) and back presses to it. After recreation it reuses the instance the FragmentManager
 * kept under its class-name tag. The fragment field is set only in restoreState, so onNewIntent or
 * onBackPressed before that throws UninitializedPropertyAccessException.
 */
package defPackage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.prime.story.android.R;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilia.story.base.activity.BaseActivity;
import com.garrilia.story.fragment.RecommendStoryFragment;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class RecommendStoryActivity extends BaseActivity {
    private RecommendStoryFragment fragment;
    public static final Companion companion = new Companion(null);

    @Override
    protected void restoreState(Bundle state) {
        super.restoreState(state);
        setContentView(R.layout.ad);
        FragmentManager fragmentManager = getSupportFragmentManager();
        Intrinsics.checkNotNullExpressionValue(fragmentManager, "supportFragmentManager");
        Fragment existing = fragmentManager.findFragmentByTag(RecommendStoryFragment.class.getSimpleName());
        // A fragment restored under its tag is already attached, so it is only stored and the add
        // transaction is skipped.
        if(existing instanceof RecommendStoryFragment) {
            fragment = (RecommendStoryFragment)existing;
            return;
        }
        fragment = new RecommendStoryFragment();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        RecommendStoryFragment recommendFragment = fragment;
        if(recommendFragment == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mFragment");
        }

        transaction.add(R.id.wv, (Fragment)recommendFragment, RecommendStoryFragment.class.getSimpleName()).commit();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent is stored first, so getIntent() returns it during and after refresh.
        setIntent(intent);
        RecommendStoryFragment recommendFragment = fragment;
        if(recommendFragment == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mFragment");
        }

        recommendFragment.refresh();
    }

    @Override
    protected void initStatusBar() {
        ImmersionBar.with((Activity)this).statusBarColor(com.vieka.dialog.R.color.translucent).navigationBarColor(com.vieka.dialog.R.color.theme_black).autoDarkModeEnable(true).init();
    }

    @Override
    public void onBackPressed() {
        RecommendStoryFragment recommendFragment = fragment;
        if(recommendFragment == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mFragment");
        }

        // Back handling is left to the fragment, since super.onBackPressed is not called here.
        recommendFragment.onBackPressed();
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Starts the caller's intent as given; it is not checked for null and need not target this
         * activity.
         */
        public final void startActivity(Context context, Intent intent) {
            Intrinsics.checkNotNullParameter(context, "context");
            context.startActivity(intent);
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
