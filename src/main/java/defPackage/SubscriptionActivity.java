/*
 * Subscription screen that shows either a pop-style or a normal subscription fragment, chosen from
 * the "flag_start" extra and an app setting. handleIntent reads the "from", "id" and "flag_start"
 * extras into fields. initView and showSubscriptionFragment branch on popEnabled, and initListener
 * adds the chosen fragment and logs a payment-page click. The companion's launch helpers pass
 * from, id, a request code and flagStart to DetailNavigator, and their $default variants fill
 * omitted arguments from a bit mask.
 */
package defPackage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilia.story.android.R;
import com.garrilia.story.base.activity.BaseActivity;
import com.garrilia.story.billing.bill.GoodIdFactory;
import com.garrilia.story.fragment.SubscriptionNormalFragment;
import com.garrilia.story.fragment.SubscriptionPopFragment;
import com.garrilia.story.statistics.EventLogKt;
import com.garrilia.story.utils.OrientationUnlocker;

import story.presenter.AppSettings;
import story.presenter.BuildConfig;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class SubscriptionActivity extends BaseActivity {
    /**
     * Entry source taken from the "from" extra. The value "templates" makes id be logged as the
     * template id, and a null value maps to plan name "icon".
     */
    private String from;
    private String id;
    private SubscriptionNormalFragment normalFragment;
    private SubscriptionPopFragment popFragment;
    /**
     * Starts as true and is overwritten by handleIntent. True selects the pop fragment and hides
     * the header.
     */
    private boolean popEnabled = true;
    private static final String pageKey = "subs_activity";
    private static final boolean isDebug = BuildConfig.DEBUG;
    public static final Companion companion = new Companion(null);
    /**
     * A second name for the same instance, so callers can use either companion or Companion.
     */
    public static final Companion Companion = companion;

    public static void start(Context context, String from, String id) {
        // flagStart is always passed as true here.
        companion.startActivity(context, from, id, true);
    }

    public static void startActivityWithExtras(Activity activity, String from) {
        // Mask 28 is bits 4, 8 and 16, so id becomes null, requestCode becomes 105 and flagStart
        // becomes true. The 0 and false passed here are replaced, and both media values stay null.
        Companion.startActivityWithExtras$default(companion, activity, from, null, 0, false, null, null, 28, null);
    }

    public static void startActivityFromFragment(Fragment fragment, String from, String id) {
        // Mask 24 is bits 8 and 16, so flagStart becomes true and requestCode becomes 105, while
        // from and id pass through as given.
        Companion.startActivityFromFragment$default(companion, fragment, from, id, false, 0, 24, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // On API level 26 only, the orientation lock is released before super.onCreate runs.
        if(Build.VERSION.SDK_INT == 26) {
            OrientationUnlocker.INSTANCE.releaseOrientationLock((Activity)this);
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        super.initView();
        // Pop mode hides the header, while normal mode paints the content frame dark and shows the
        // header.
        if(this.popEnabled) {
            ((ConstraintLayout)this.findViewById(R.id.id_head)).setVisibility(View.GONE);
        } else {
            ((FrameLayout)this.findViewById(R.id.fl_content)).setBackgroundColor(Color.parseColor("#1C1C1C"));
            ((ConstraintLayout)this.findViewById(R.id.id_head)).setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void initStatusBar() {
        super.initStatusBar();
        ImmersionBar.with((Activity)this).statusBarColor(com.vieka.dialog.R.color.transparent).navigationBarColor(com.vieka.dialog.R.color.theme_black).autoDarkModeEnable(true).init();
    }

    @Override
    protected void handleIntent(Intent intent, boolean isNewIntent) {
        Intrinsics.checkNotNullParameter(intent, "intent");
        this.from = intent.getStringExtra("from");
        this.id = intent.getStringExtra("id");
        // Both conditions must hold, and a missing extra counts as true. Example: with flag_start
        // absent and the setting off, the result is false and the normal fragment is used. With
        // flag_start false, the setting is not read at all.
        this.popEnabled = intent.getBooleanExtra("flag_start", true) && AppSettings.INSTANCE.isPopSubscriptionEnabled();
    }

    @Override
    protected void initListener() {
        // The fragment is added here rather than in initView, together with the page log.
        this.trackPaymentPage();
    }

    private void trackPaymentPage() {
        this.showSubscriptionFragment();
        String templateId;
        // areEqual is null-safe, so a null from yields no template id. Example: from "templates"
        // with id "42" logs "42"; any other from logs null.
        if(Intrinsics.areEqual(this.from, "templates")) {
            templateId = this.id;
        } else {
            templateId = null;
        }

        String source = this.from;
        GoodIdFactory factory = GoodIdFactory.INSTANCE;
        // A null from is logged as a null source, but it still maps to a plan name through "icon".
        EventLogKt.logClick("iap", source, null, null, null, null, null, null, null, templateId, "pg_payment", null, null, factory.getPlanName(source == null ? "icon" : source), null, 2556, null);
    }

    private void showSubscriptionFragment() {
        if(this.popEnabled) {
            SubscriptionPopFragment fragment = SubscriptionPopFragment.Companion.newInstance(this.id, this.from);
            FragmentManager fm = this.getSupportFragmentManager();
            // The transaction runs only when no fragment with this tag exists, so a recreated
            // activity keeps its restored fragment instead of stacking another one in R.id.mq.
            if(fm.findFragmentByTag(SubscriptionPopFragment.class.getSimpleName()) == null) {
                // commitAllowingStateLoss does not throw if state was already saved, but the
                // change can then be lost on restore.
                fm.beginTransaction().replace(cn.prime.story.android.R.id.mq, (Fragment)fragment, SubscriptionPopFragment.class.getSimpleName()).commitAllowingStateLoss();
            }

            this.popFragment = fragment;
        } else {
            SubscriptionNormalFragment fragment = SubscriptionNormalFragment.Companion.newInstance(this.id, this.from);
            FragmentManager fm = this.getSupportFragmentManager();
            if(fm.findFragmentByTag(SubscriptionNormalFragment.class.getSimpleName()) == null) {
                fm.beginTransaction().replace(cn.prime.story.android.R.id.mq, (Fragment)fragment, SubscriptionNormalFragment.class.getSimpleName()).commitAllowingStateLoss();
            }

            this.normalFragment = fragment;
        }

    }

    @Override
    public void onBackPressed() {
        // super runs first, so finishing starts before the close is logged and before the fragment
        // is told.
        super.onBackPressed();
        EventLogKt.logClick$default("cl_back", null, null, null, null, null, null, null, null, null, null, null, null, null, null, 32766, null);
        // showSubscriptionFragment sets only one of the two fragment fields; the one left null is
        // skipped.
        SubscriptionNormalFragment normal = this.normalFragment;
        if(normal != null) {
            normal.markClosed();
        }

        SubscriptionPopFragment pop = this.popFragment;
        if(pop != null) {
            pop.trackBackClosed();
        }

    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so this exit animation replaces the default. The 0 means no
        // enter animation for the activity shown underneath.
        this.overridePendingTransition(0, com.vieka.dialog.R.anim.activity_translation_bottom_out);
    }

    @Override
    protected int getLayoutId() {
        return cn.prime.story.android.R.layout.ab;
    }

    public static final class Companion {
        private Companion() {
        }

        public final void startActivity(Context context, String from, String id, boolean flagStart) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intent intent = new Intent(context, SubscriptionActivity.class);
            intent.putExtra("from", from);
            intent.putExtra("id", id);
            intent.putExtra("flag_start", flagStart);
            // The launch goes through DetailNavigator with the same from, id and flagStart.
            DetailNavigator.startDetail(context, from, id, flagStart);
        }

        /**
         * Bits 2, 4 and 8 mark from, id and flagStart as omitted. Example: mask 6 nulls from and
         * id and keeps the given flagStart. Bit 1 and marker are not read.
         */
        public static void startActivity$default(final Companion $this, Context context, String from, String id, boolean flagStart, int mask, Object marker) {
            if((mask & 2) != 0) {
                from = null;
            }

            if((mask & 4) != 0) {
                id = null;
            }

            if((mask & 8) != 0) {
                flagStart = true;
            }

            $this.startActivity(context, from, id, flagStart);
        }

        public final void startActivityForResult(Activity activity, String from, String id, int requestCode, boolean flagStart) {
            Intrinsics.checkNotNullParameter(activity, "activity");
            Intent intent = new Intent((Context)activity, SubscriptionActivity.class);
            intent.putExtra("from", from);
            intent.putExtra("id", id);
            intent.putExtra("flag_start", flagStart);
            DetailNavigator.startDetailForResult(activity, from, id, requestCode, flagStart);
        }

        /**
         * In this form, bit 8 defaults requestCode to 105 and bit 16 defaults flagStart to true.
         * Example: with mask 24, a requestCode of 7 and false become 105 and true, while from and
         * id are kept.
         */
        public static void startActivityForResult$default(final Companion $this, Activity activity, String from, String id, int requestCode, boolean flagStart, int mask, Object marker) {
            if((mask & 2) != 0) {
                from = null;
            }

            if((mask & 4) != 0) {
                id = null;
            }

            if((mask & 8) != 0) {
                requestCode = 105;
            }

            if((mask & 16) != 0) {
                flagStart = true;
            }

            $this.startActivityForResult(activity, from, id, requestCode, flagStart);
        }

        public final void startActivityFromFragment(Fragment fragment, String from, String id, boolean flagStart, int requestCode) {
            Intrinsics.checkNotNullParameter(fragment, "fragment");
            Context hostContext = fragment.getActivity();
            Intent intent = new Intent(hostContext, SubscriptionActivity.class);
            intent.putExtra("from", from);
            intent.putExtra("id", id);
            intent.putExtra("flag_start", flagStart);
            DetailNavigator.startDetailFromFragment(fragment, from, id, requestCode, flagStart);
        }

        /**
         * The bits match the activity form but follow this parameter order, so 8 is flagStart and
         * 16 is requestCode. Example: mask 8 turns flagStart false into true.
         */
        public static void startActivityFromFragment$default(final Companion $this, Fragment fragment, String from, String id, boolean flagStart, int requestCode, int mask, Object marker) {
            if((mask & 2) != 0) {
                from = null;
            }

            if((mask & 4) != 0) {
                id = null;
            }

            if((mask & 8) != 0) {
                flagStart = true;
            }

            if((mask & 16) != 0) {
                requestCode = 105;
            }

            $this.startActivityFromFragment(fragment, from, id, flagStart, requestCode);
        }

        /**
         * mediaFrom and mediaId are passed on to DetailNavigator along with the other values.
         */
        public final void startActivityWithExtras(Activity activity, String from, String id, int requestCode, boolean flagStart, String mediaFrom, String mediaId) {
            Intrinsics.checkNotNullParameter(activity, "activity");
            Intent intent = new Intent((Context)activity, SubscriptionActivity.class);
            intent.putExtra("from", from);
            intent.putExtra("id", id);
            intent.putExtra("flag_start", flagStart);
            DetailNavigator.startDetailForResultWithMedia(activity, from, id, requestCode, flagStart, mediaFrom, mediaId);
        }

        /**
         * Bits 2, 4, 8 and 16 default from, id, requestCode and flagStart. mediaFrom and mediaId
         * have no bit and are passed as given.
         */
        public static void startActivityWithExtras$default(final Companion $this, Activity activity, String from, String id, int requestCode, boolean flagStart, String mediaFrom, String mediaId, int mask, Object marker) {
            if((mask & 2) != 0) {
                from = null;
            }

            if((mask & 4) != 0) {
                id = null;
            }

            if((mask & 8) != 0) {
                requestCode = 105;
            }

            if((mask & 16) != 0) {
                flagStart = true;
            }

            $this.startActivityWithExtras(activity, from, id, requestCode, flagStart, mediaFrom, mediaId);
        }

        /**
         * The same without the media extras.
         */
        public static void startActivityWithExtras$default(final Companion $this, Activity activity, String from, String id, int requestCode, boolean flagStart, int mask, Object marker) {
            // The mask passes through unchanged, because bits 2 to 16 mean the same in both forms.
            startActivityWithExtras$default($this, activity, from, id, requestCode, flagStart, null, null, mask, marker);
        }

        /**
         * From a context that may not be an activity: without one there is no result to wait for.
         */
        public static void startActivityWithExtras$default(final Companion $this, Context context, String from, String id, boolean flagStart, int mask, Object marker) {
            // Only an Activity can receive a result. Other contexts use the plain startActivity
            // form, whose bits 2, 4 and 8 already match this form's.
            if (context instanceof Activity) {
                // Bits 2 and 4 are from and id in both; this form's 8 (flagStart) is 16 there.
                int extrasMask = (mask & 6) | 8 | ((mask & 8) != 0 ? 16 : 0);
                // Bit 8 is always set, so requestCode is 105 whatever the caller passes. Example:
                // mask 10 (from and flagStart omitted) becomes 2 | 8 | 16 = 26.
                startActivityWithExtras$default($this, (Activity) context, from, id, 0, flagStart, null, null, extrasMask, marker);
            } else {
                startActivity$default($this, context, from, id, flagStart, mask, marker);
            }
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
