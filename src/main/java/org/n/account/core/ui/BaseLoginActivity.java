/*
 * BaseLoginActivity offers a static way to open the login screen through an implicit action built
 * from the caller's package name. The private helper adds FLAG_ACTIVITY_NEW_TASK for non-Activity
 * contexts. It swallows start failures unless asked to rethrow them, and launchLogin never asks.
 */
package org.n.account.core.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * 此类仅给外部调用启动登录使用
 */
public abstract class BaseLoginActivity extends BaseActivity {

    private static void startActivity(Context context, Intent intent) {
        startActivity(context, intent, false);
    }

    /**
     * A null context or intent makes this a no-op. Starting from a non-Activity context needs
     * FLAG_ACTIVITY_NEW_TASK. When no activity handles the action, the exception is rethrown only
     * if throwException is true.
     */
    private static void startActivity(Context context, Intent intent, boolean throwException) {
        if (null == context || null == intent) {
            return;
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        try {
            context.startActivity(intent);
        } catch (Exception e) {
            if (throwException) {
                throw e;
            }
        }
    }

    /** 通过 "<包名>.njord.account.login" 动作启动登录页面 */
    public static void launchLogin(Context context) {
        Intent intent = new Intent(context.getPackageName() + ".njord.account.login");
        // key_jump_comp holds a ComponentName for the caller's package with an empty class name.
        intent.putExtra("key_jump_comp", new ComponentName(context, ""));

        startActivity(context, intent);
    }

}
