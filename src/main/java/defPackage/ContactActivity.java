/*
 * Shows a simple screen whose only wired control is a back icon, and logs a "cl_back" click both
 * when that icon is tapped and when system back is pressed. The Companion builds the launching
 * Intent with the same extra keys that handleIntent reads, so the two must stay in step. The
 * finish override closes the screen with a bottom-out exit animation, which the back icon also
 * gets because it calls finish.
 */
package defPackage;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.garrilia.story.android.R;
import com.garrilia.story.base.activity.BaseActivity;
import com.garrilia.story.statistics.EventLogKt;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import story.presenter.BuildConfig;

public final class ContactActivity extends BaseActivity {
    public static final Companion Companion = new Companion(null);
    private static final String activityTag = "contact_activity";
    private static final boolean debugEnabled;
    private boolean isRtl;
    private String fromSource;
    private String extraValue;

    static {
        debugEnabled = BuildConfig.DEBUG;
    }

    @Override
    protected int getLayoutId() {
        return cn.prime.story.android.R.layout.i;
    }

    @Override
    protected void handleIntent(Intent intent, boolean isNewIntent) {
        Intrinsics.checkNotNullParameter(intent, "intent");
        // The "from" key matches Companion.startActivity; if the extra is absent the field is left
        // null.
        this.fromSource = intent.getStringExtra("from");
        this.extraValue = intent.getStringExtra("");
    }

    @Override
    protected void initView() {
        // Layout direction is read once, when the views are built.
        this.isRtl = getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        ContactActivity contactActivity = this;
        ((ImageView) findViewById(R.id.iv_back)).setOnClickListener(view -> {
            Intrinsics.checkNotNullParameter(contactActivity,"");
            contactActivity.finish();
            // Only the event name is supplied; every other field of the event is passed as null.
            EventLogKt.logClick("cl_back",null, null, null, null, null, null, null, null, null, null, null,
                    null, null, null, 32766, null);
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        EventLogKt.logClick("cl_back",null, null, null, null, null, null, null, null, null, null, null,
                null, null, null, 32766, null);
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 as the enter animation means the screen revealed underneath gets no animation;
        // only this screen slides out.
        overridePendingTransition(0, com.vieka.dialog.R.anim.activity_translation_bottom_out);
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * The context must be non-null or the parameter check throws; either string extra may be
         * null.
         */
        public final void startActivity(Context context, String fromSource, String extraValue) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intent intent = new Intent(context, ContactActivity.class);
            intent.putExtra("from", fromSource);
            intent.putExtra("", extraValue);
            context.startActivity(intent);
        }

        /**
         * Delegates to the private constructor so the static Companion field can create its single
         * instance.
         */
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
