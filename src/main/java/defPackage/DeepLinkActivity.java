/*
 * Runs app-start bookkeeping for a launch, turns the launching URI into one or more intents aimed
 * at MainActivity, NormalStoryDetailActivity or WebViewActivity, and then finishes itself so it
 * never stays on screen. onCreate does the bookkeeping in a fixed order and then calls
 * handleDeepLink. handleDeepLink switches on the URI path and copies every query parameter into
 * the outgoing intent as a string extra. Routes into MainActivity go through startTargetActivity.
 * Most routes also put an int "deepLink_action" extra (0 home, 1 category, 2 detail or h5, 3
 * topic, 4 subs), and unknown paths send none.
 */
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
    /**
     * Gates all debug logging and stack-trace printing in this class, so builds with DEBUG off log
     * nothing.
     */
    private static final boolean debugEnabled = BuildConfig.DEBUG;

    @Override 
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs on every launch before the link is read, so it happens even when no route matches.
        SubHelper.INSTANCE.setAppLaunchTime();
        // A push click is logged only when extras exist and "is_push" is true; the int "from"
        // extra is sent as text and becomes "1" when absent.
        if (getIntent().getExtras() != null) {
            if (getIntent().getBooleanExtra("is_push", false)) {
                EventLogKt.logClick$default("push", String.valueOf(getIntent().getIntExtra("from", 1)), null, null, null, null, null, null, null, null, null, null, null, null, null, 32764, null);
            }
        }
        SubHelper.INSTANCE.checkVip("100710020");
        AppUtil.Companion.syncAdState();
        ShareHelperKt.queryShareApp();
        // The route's intents are started from this activity's context, and finish() runs
        // afterwards whether or not a route matched, so a launch without a usable link simply
        // closes.
        handleDeepLink();
        finish();
    }

    private final void handleDeepLink() {
        // With no data URI, such as a push-only launch, nothing is started and onCreate still
        // finishes the activity.
        Uri uri = getIntent().getData();
        if (uri == null) {
            return;
        }
        // getQueryParameter returns the decoded first value, or null when the parameter is
        // missing; "from" only steers the /templateDetail route.
        String from = uri.getQueryParameter("from");
        String path = uri.getPath();
        if (debugEnabled) {
            Log.d("DeepLinkActivity", Intrinsics.stringPlus("handleDeepLink uri:", (Object) uri));
        }
        // Both a null and an empty path stop here. The matching below is exact and case-sensitive,
        // so "/Home" or "/home/" falls through to the last branch.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        if (path != null) {
            if (StringsKt.equals(path, "/templateDetail", false)) {
                try {
                    boolean inApp;
                    // inApp ends up true exactly when "from" contains "inApp" (case-sensitive),
                    // because any string containing "h5_inApp" also contains "inApp". Example:
                    // from=h5_inApp or from=inApp_banner opens the detail screen alone, while
                    // from=share or a missing from takes the two-screen path below.
                    if (from != null ? StringsKt.contains((CharSequence) from, (CharSequence) "h5_inApp", false) : false) {
                        inApp = true;
                    } else if (from == null) {
                        inApp = false;
                    } else {
                        inApp = StringsKt.contains((CharSequence) from, (CharSequence) "inApp", false);
                    }
                    if (inApp) {
                        // In the in-app case only the detail screen is started, on top of the
                        // current task, so back returns to the activity that was under this one.
                        Intent detailIntent = new Intent(this, NormalStoryDetailActivity.class);
                        Set paramNames = uri.getQueryParameterNames();
                        Intrinsics.checkNotNullExpressionValue(paramNames, "uri.queryParameterNames");
                        for (Object element : paramNames) {
                            String param = (String) element;
                            if (debugEnabled) {
                                Log.d("DeepLinkActivity", Intrinsics.stringPlus("inApp templateDetail uri.queryParameterNames param:", (Object) param));
                            }
                            // The action extra is put inside the loop, so a link with no query
                            // parameters reaches the detail screen without "deepLink_action".
                            detailIntent.putExtra("deepLink_action", 2);
                            detailIntent.putExtra(param, uri.getQueryParameter(param));
                        }
                        startActivity(detailIntent);
                        return;
                    }
                    if (debugEnabled) {
                        Log.d("DeepLinkActivity", Intrinsics.stringPlus("outApp handleDeepLink templateDetail from:", (Object) from));
                    }
                    // In the out-of-app case MainActivity is started in a new task with the detail
                    // screen above it, so back from the detail lands on the home screen instead of
                    // leaving the app.
                    Intent homeIntent = new Intent();
                    homeIntent.putExtra("deepLink_action", 2);
                    homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    homeIntent.setClass(this, MainActivity.class);
                    Intent detailIntent = new Intent(this, NormalStoryDetailActivity.class);
                    Set paramNames = uri.getQueryParameterNames();
                    Intrinsics.checkNotNullExpressionValue(paramNames, "uri.queryParameterNames");
                    Iterator it = paramNames.iterator();
                    while (it.hasNext()) {
                        String param = (String) it.next();
                        if (debugEnabled) {
                            Log.d("DeepLinkActivity", Intrinsics.stringPlus("/templateDetail uri.queryParameterNames param:", (Object) param));
                        }
                        detailIntent.putExtra("deepLink_action", 2);
                        detailIntent.putExtra(param, uri.getQueryParameter(param));
                    }
                    startActivities(new Intent[]{homeIntent, detailIntent});
                } catch (Exception e) {
                    if (debugEnabled) {
                        e.printStackTrace();
                    }
                }
            } else if (StringsKt.equals(path, "/templateCategory", false)) {
                try {
                    // The action is set before the loop, so it is present even when the link has
                    // no parameters.
                    Intent intent = new Intent();
                    intent.putExtra("deepLink_action", 1);
                    Set paramNames = uri.getQueryParameterNames();
                    Intrinsics.checkNotNullExpressionValue(paramNames, "uri.queryParameterNames");
                    for (Object element : paramNames) {
                        String param = (String) element;
                        if (debugEnabled) {
                            Log.d("DeepLinkActivity", Intrinsics.stringPlus("/templateCategory uri.queryParameterNames param:", (Object) param));
                        }
                        intent.putExtra(param, uri.getQueryParameter(param));
                    }
                    startTargetActivity(intent);
                } catch (Exception e) {
                }
            } else if (StringsKt.equals(path, "/home", false)) {
                // /home passes only the action; startTargetActivity supplies the target class and
                // flags.
                Intent intent = new Intent();
                intent.putExtra("deepLink_action", 0);
                startTargetActivity(intent);
            } else if (StringsKt.equals(path, "/topic", false)) {
                // Unlike the two template routes, /topic has no try/catch around it.
                Intent intent = new Intent();
                intent.putExtra("deepLink_action", 3);
                Set paramNames = uri.getQueryParameterNames();
                Intrinsics.checkNotNullExpressionValue(paramNames, "uri.queryParameterNames");
                for (Object element : paramNames) {
                    String param = (String) element;
                    if (debugEnabled) {
                        Log.d("DeepLinkActivity", Intrinsics.stringPlus("/topic uri.queryParameterNames param:", (Object) param));
                    }
                    intent.putExtra(param, uri.getQueryParameter(param));
                }
                startTargetActivity(intent);
            } else if (StringsKt.equals(path, "/subs", false)) {
                // /subs carries action 4 and ignores any query parameters.
                Intent intent = new Intent();
                intent.putExtra("deepLink_action", 4);
                startTargetActivity(intent);
            } else if (StringsKt.equals(path, "/h5", false)) {
                // MainActivity is placed under WebViewActivity, so back from the page returns
                // home.
                Intent homeIntent = new Intent();
                homeIntent.putExtra("deepLink_action", 2);
                homeIntent.setClass(this, MainActivity.class);
                homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                Intent h5Intent = new Intent(this, WebViewActivity.class);
                // "from" is set before the loop, so a query parameter named from replaces the "h5"
                // value.
                h5Intent.putExtra("from", "h5");
                h5Intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Set paramNames = uri.getQueryParameterNames();
                Intrinsics.checkNotNullExpressionValue(paramNames, "uri.queryParameterNames");
                for (Object element : paramNames) {
                    String param = (String) element;
                    if (debugEnabled) {
                        Log.d("DeepLinkActivity", Intrinsics.stringPlus("/H5Activity uri.queryParameterNames param:", (Object) param));
                    }
                    h5Intent.putExtra(param, uri.getQueryParameter(param));
                }
                startActivities(new Intent[]{homeIntent, h5Intent});
            } else {
                // Any other path still opens MainActivity, with no action extra and no parameters.
                Intent intent = new Intent();
                startTargetActivity(intent);
            }
        }
    }

    /**
     * Sends the intent to MainActivity. With CLEAR_TOP plus SINGLE_TOP, an existing MainActivity
     * instance in the task has the activities above it cleared and gets the intent through
     * onNewIntent instead of being recreated; if there is none, a new instance starts.
     */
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
