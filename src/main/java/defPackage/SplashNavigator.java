package defPackage;

import android.content.Context;
import android.content.Intent;

import story.presenter.ces;

public final class SplashNavigator {
    public static final void openSplash(Context context) {
        ces.d(context, "context");
        context.startActivity(new Intent(context, BuyRecordActivity.class));
    }
}
