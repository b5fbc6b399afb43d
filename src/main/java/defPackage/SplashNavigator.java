/*
 * Starts BuyRecordActivity from a non-null context, with no extras and no flags.
 */
package defPackage;

import android.content.Context;
import android.content.Intent;

import kotlin.jvm.internal.Intrinsics;

public final class SplashNavigator {
    public static final void openSplash(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        context.startActivity(new Intent(context, BuyRecordActivity.class));
    }
}
