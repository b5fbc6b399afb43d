/*
 * Reports whether unknown-source APK installs are allowed. From API level O it asks
 * PackageManager.canRequestPackageInstalls for this app, and on earlier levels it returns true.
 */
package org.lorvaria.ssplib;

import android.content.Context;
import android.os.Build;

import kotlin.jvm.internal.Intrinsics;

public final class AuthorityUtil {

    public static final AuthorityUtil INSTANCE = new AuthorityUtil();

    public final boolean getUnKnownSourceApkStatus(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//Android 8.0以上
            boolean b = context.getPackageManager().canRequestPackageInstalls();
            return b;
        } else {
            return true;
        }
    }
}
