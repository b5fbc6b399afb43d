/*
 * BaseActivity is the shared base for these screens. onCreate applies the locale through the
 * account API, locks the screen to portrait, adds translucent window flags when the API asks for
 * them, and stores the "_page_from" extra. setContentView then runs the initViews, initData and
 * initListeners hooks in that order, so subclasses can rely on the layout already existing.
 */
package org.n.account.core.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import story.presenter.AccountApiProvider;

/**
 * 普通页面初始化方法
 */
public abstract class BaseActivity extends FragmentActivity {

    protected String pageFrom;

    /**
     * pageFrom is null when the intent has no such extra.
     */
    protected void readPageFrom(Intent intent){
        pageFrom = intent.getStringExtra("_page_from");
    }

    /**
     * 窗口是否半透明
     */
    protected boolean isWindowTranslucent() {
        return AccountApiProvider.getApi().windowIsTranslucent();
    }

    @Override
    public void onBackPressed() {
        // Back finishes the activity without calling super, so the default back handling does not
        // run.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AccountApiProvider.getApi().checkLocaleAndUpdate(getResources());

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        //状态栏透明
        if (isWindowTranslucent()) {
            int flags = 69376;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            }
            getWindow().addFlags(flags);
        }
        readPageFrom(getIntent());
    }


    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);

        // The hooks run only through this layout-id overload. Other setContentView overloads do
        // not trigger them.
        initViews();
        initData();
        initListeners();
    }

    protected void initViews() {
    }

    protected void initData() {
    }

    protected void initListeners() {
    }
}
