package defPackage;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.garrilia.story.billing.bill.SubHelper;
import com.garrilia.story.share.ShareHelperKt;
import com.garrilia.story.statistics.EventLogKt;
import com.garrilia.story.utils.AppUtil;

import java.util.Iterator;
import java.util.Set;

import story.presenter.BuildConfig;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class DeepLinkActivity extends AppCompatActivity {
    public static final Companion companion = new Companion(null);
    private static final boolean debugEnabled = BuildConfig.DEBUG;

    @Override 
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SubHelper.INSTANCE.setAppLaunchTime();
        if (getIntent().getExtras() != null) {
            if (getIntent().getBooleanExtra("is_push", false)) {
                EventLogKt.logClick$default("push", String.valueOf(getIntent().getIntExtra("from", 1)), null, null, null, null, null, null, null, null, null, null, null, null, null, 32764, null);
            }
        }
        SubHelper.INSTANCE.checkVip("100710020");
        AppUtil.Companion.syncAdState();
        ShareHelperKt.queryShareApp();
        handleDeepLink();
        finish();
    }

    private final void handleDeepLink() {
        Uri safeGetData = getIntent().getData();
        if (safeGetData == null) {
            return;
        }
        String from = safeGetData.getQueryParameter("from");
        String path = safeGetData.getPath();
        if (debugEnabled) {
            Log.d("DeepLinkActivity", Intrinsics.stringPlus("handleDeepLink uri:", (Object) safeGetData));
        }
        if (TextUtils.isEmpty(path)) {
            return;
        }
        if (path != null) {
            if (StringsKt.equals(path, "/templateDetail", false)) {
                try {
                    boolean inApp;
                    if (from != null ? StringsKt.contains((CharSequence) from, (CharSequence) "h5_inApp", false) : false) {
                        inApp = true;
                    } else if (from == null) {
                        inApp = false;
                    } else {
                        inApp = StringsKt.contains((CharSequence) from, (CharSequence) "inApp", false);
                    }
                    if (inApp) {
                        Intent detailIntent = new Intent(this, NormalStoryDetailActivity.class);
                        Set paramNames = safeGetData.getQueryParameterNames();
                        Intrinsics.checkNotNullExpressionValue(paramNames, "uri.queryParameterNames");
                        for (Object element : paramNames) {
                            String param = (String) element;
                            if (debugEnabled) {
                                Log.d("DeepLinkActivity", Intrinsics.stringPlus("inApp templateDetail uri.queryParameterNames param:", (Object) param));
                            }
                            detailIntent.putExtra("deepLink_action", 2);
                            detailIntent.putExtra(param, safeGetData.getQueryParameter(param));
                        }
                        startActivity(detailIntent);
                        return;
                    }
                    if (debugEnabled) {
                        Log.d("DeepLinkActivity", Intrinsics.stringPlus("outApp handleDeepLink templateDetail from:", (Object) from));
                    }
                    Intent homeIntent = new Intent();
                    homeIntent.putExtra("deepLink_action", 2);
                    homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    homeIntent.setClass(this, MainActivity.class);
                    Intent detailIntent2 = new Intent(this, NormalStoryDetailActivity.class);
                    Set paramNames2 = safeGetData.getQueryParameterNames();
                    Intrinsics.checkNotNullExpressionValue(paramNames2, "uri.queryParameterNames");
                    Iterator it = paramNames2.iterator();
                    while (it.hasNext()) {
                        String param2 = (String) it.next();
                        if (debugEnabled) {
                            Log.d("DeepLinkActivity", Intrinsics.stringPlus("/templateDetail uri.queryParameterNames param:", (Object) param2));
                        }
                        detailIntent2.putExtra("deepLink_action", 2);
                        detailIntent2.putExtra(param2, safeGetData.getQueryParameter(param2));
                    }
                    startActivities(new Intent[]{homeIntent, detailIntent2});
                } catch (Exception e) {
                    if (debugEnabled) {
                        e.printStackTrace();
                    }
                }
            } else if (StringsKt.equals(path, "/templateCategory", false)) {
                try {
                    Intent intent2 = new Intent();
                    intent2.putExtra("deepLink_action", 1);
                    Set paramNames3 = safeGetData.getQueryParameterNames();
                    Intrinsics.checkNotNullExpressionValue(paramNames3, "uri.queryParameterNames");
                    for (Object element2 : paramNames3) {
                        String param3 = (String) element2;
                        if (debugEnabled) {
                            Log.d("DeepLinkActivity", Intrinsics.stringPlus("/templateCategory uri.queryParameterNames param:", (Object) param3));
                        }
                        intent2.putExtra(param3, safeGetData.getQueryParameter(param3));
                    }
                    startTargetActivity(intent2);
                } catch (Exception e2) {
                }
            } else if (StringsKt.equals(path, "/home", false)) {
                Intent intent3 = new Intent();
                intent3.putExtra("deepLink_action", 0);
                startTargetActivity(intent3);
            } else if (StringsKt.equals(path, "/topic", false)) {
                Intent intent4 = new Intent();
                intent4.putExtra("deepLink_action", 3);
                Set paramNames4 = safeGetData.getQueryParameterNames();
                Intrinsics.checkNotNullExpressionValue(paramNames4, "uri.queryParameterNames");
                for (Object element3 : paramNames4) {
                    String param4 = (String) element3;
                    if (debugEnabled) {
                        Log.d("DeepLinkActivity", Intrinsics.stringPlus("/topic uri.queryParameterNames param:", (Object) param4));
                    }
                    intent4.putExtra(param4, safeGetData.getQueryParameter(param4));
                }
                startTargetActivity(intent4);
            } else if (StringsKt.equals(path, "/subs", false)) {
                Intent intent5 = new Intent();
                intent5.putExtra("deepLink_action", 4);
                startTargetActivity(intent5);
            } else if (StringsKt.equals(path, "/h5", false)) {
                Intent homeIntent2 = new Intent();
                homeIntent2.putExtra("deepLink_action", 2);
                homeIntent2.setClass(this, MainActivity.class);
                homeIntent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                Intent h5Intent = new Intent(this, WebViewActivity.class);
                h5Intent.putExtra("from", "h5");
                h5Intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Set paramNames5 = safeGetData.getQueryParameterNames();
                Intrinsics.checkNotNullExpressionValue(paramNames5, "uri.queryParameterNames");
                for (Object element4 : paramNames5) {
                    String param5 = (String) element4;
                    if (debugEnabled) {
                        Log.d("DeepLinkActivity", Intrinsics.stringPlus("/H5Activity uri.queryParameterNames param:", (Object) param5));
                    }
                    h5Intent.putExtra(param5, safeGetData.getQueryParameter(param5));
                }
                startActivities(new Intent[]{homeIntent2, h5Intent});
            } else {
                Intent intent7 = new Intent();
                startTargetActivity(intent7);
            }
        }
    }

    private final void startTargetActivity(Intent intent) {
        intent.setClassName(this, MainActivity.class.getName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
