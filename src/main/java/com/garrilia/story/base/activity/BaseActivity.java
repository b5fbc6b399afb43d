/*
 * Base activity that runs a fixed setup order in onCreate: optional layout, intent handling, then
 * initArgs, initStatusBar, restoreState, initView, initData and initListener. Subclasses override
 * the empty hooks. Later intents reach handleIntent with false, and a result of 2000 for request
 * 1000 finishes the activity.
 */
package com.garrilia.story.base.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilia.story.base.R;

import kotlin.jvm.internal.Intrinsics;

/**
 * <pre>
 *     desc:  Activity基类
 * </pre>
 */
public abstract class BaseActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Clearing the saved fragment state before super.onCreate stops the fragment manager from
        // restoring fragments of the previous instance, so subclasses create them again.
        if (savedInstanceState != null) {
            savedInstanceState.putParcelable("android:support:fragments", null);
        }

        super.onCreate(savedInstanceState);

        final int layoutId = getLayoutId();
        // -1, the default, means no layout is set here.
        if (layoutId != -1) {
            setContentView(layoutId);
        }

        Intent intent = getIntent();
        if (intent != null) {
            // The second argument is true at creation and false when the intent comes through
            // onNewIntent.
            handleIntent(intent, true);
        }

        initArgs();
        initStatusBar();
        // The bundle is null on a first launch, so overrides must handle null.
        restoreState(savedInstanceState);
        initView();
        initData();
        initListener();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            handleIntent(intent, false);
        }
    }

    protected void initStatusBar() {
        ImmersionBar.with(this)
                .statusBarColor(R.color.theme_black)
                .navigationBarColor(R.color.theme_black)
                .autoDarkModeEnable(true)
                .init();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only this exact request and result pair closes the activity; any other result is left to
        // subclasses.
        if (requestCode == 1000 && resultCode == 2000) {
            finish();
        }
    }

    protected int getLayoutId() {
        return -1;
    }

    protected void handleIntent(Intent intent, boolean isNewIntent) {
        Intrinsics.checkNotNullParameter(intent, "intent");
    }

    protected void restoreState(Bundle savedInstanceState) {

    }

    protected void initArgs() {

    }

    protected void initView() {

    }

    protected void initData() {

    }

    protected void initListener() {

    }
}
