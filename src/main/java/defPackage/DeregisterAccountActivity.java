/*
 * Screen that deletes the signed-in account. Tapping the confirm text opens a confirmation dialog,
 * and the dialog's logout button sends the server request; the cancel icon only closes the screen.
 * The deregistering flag is set when the request starts and cleared in its onFinish callback, so
 * repeated taps neither open another dialog nor send a second request. On success the local
 * account is cleared, "1" is posted to the plugin bridge, logout is requested and the screen
 * closes; on failure "0" is posted and the dialog is dismissed.
 */
package defPackage;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chaos.library.PluginResult;
import com.veltatix.base.utils.ToastUtils;
import com.garrilia.story.android.R;
import com.garrilia.story.base.activity.BaseActivity;
import com.garrilia.story.billing.bill.SubHelper;
import com.garrilia.story.fragment.CancellationAccountDialogFragment;

import story.presenter.AccountApi;
import story.presenter.AccountStore;
import story.presenter.RequestCallback;

import org.melberio.core.model.BindInfo;
import org.n.chaos.plugin.PluginManager2;

public final class DeregisterAccountActivity extends BaseActivity {
    /**
     * Constant false, so every debug log block below is skipped.
     */
    private static final boolean DEBUG = false;
    public static final Companion Companion = new Companion();
    private static final String TAG = DeregisterAccountActivity.class.getSimpleName();
    /**
     * Reassigned each time the dialog opens; onFailure dismisses the dialog through this field,
     * and onDestroy drops the reference.
     */
    private CancellationAccountDialogFragment cancellationDialog;
    /**
     * True from the start of deregisterAccount until the request's onFinish; both click paths
     * check it.
     */
    private boolean deregistering;

    public static final class Companion {
        private Companion() {
        }
    }

    /**
     * Builds a new dialog on every tap, wires its logout button to confirmDeregister and shows it
     * unless the activity is already finishing; does nothing while a request is in flight.
     */
    private static final void showCancellationDialog(DeregisterAccountActivity deregisterAccountActivity, View it) {
        if (!deregisterAccountActivity.deregistering) {
            deregisterAccountActivity.cancellationDialog = CancellationAccountDialogFragment.Companion.newInstance();
            CancellationAccountDialogFragment cancellationAccountDialogFragment = deregisterAccountActivity.cancellationDialog;
            if (cancellationAccountDialogFragment != null) {
                cancellationAccountDialogFragment.setLogoutListener(view -> confirmDeregister(deregisterAccountActivity, view));
            }
            if (!deregisterAccountActivity.isFinishing()) {
                CancellationAccountDialogFragment cancellationAccountDialogFragment2 = deregisterAccountActivity.cancellationDialog;
                if (cancellationAccountDialogFragment2 != null) {
                    cancellationAccountDialogFragment2.show(deregisterAccountActivity.getSupportFragmentManager(), "CancellationAccountDialogFragment");
                }
            }
        }
    }

    /**
     * Second guard, for a confirm tap that arrives after an earlier dialog has already started a
     * request.
     */
    private static final void confirmDeregister(DeregisterAccountActivity deregisterAccountActivity, View it) {
        if (!deregisterAccountActivity.deregistering) {
            deregisterAccountActivity.deregisterAccount();
        }
    }

    private static final void onCancelClicked(DeregisterAccountActivity deregisterAccountActivity, View it) {
        deregisterAccountActivity.finish();
    }

    @Override
    protected int getLayoutId() {
        return cn.prime.story.android.R.layout.aj;
    }

    /**
     * The confirm text is used without a null check, so the layout must contain it; the cancel
     * icon is optional.
     */
    private final void bindListeners() {
        ((TextView) findViewById(R.id.tvConfirmWithdrawAccount)).setOnClickListener(view -> showCancellationDialog(this, view));
        ImageView cancel = (ImageView) findViewById(R.id.iv_cancel);
        if (cancel != null) {
            cancel.setOnClickListener(view -> onCancelClicked(this, view));
        }
    }

    private final void prepareData() {
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // prepareData is empty, so in practice onCreate only wires the listeners.
        prepareData();
        bindListeners();
    }

    private final void deregisterAccount() {
        // Set before the request is issued; only onFinish resets it, so a request that never
        // finishes keeps both entry points blocked.
        this.deregistering = true;
        new AccountApi(this).deregister(new RequestCallback<BindInfo>() {
            @Override
            public void onStart() {
                if (DEBUG) {
                    Log.d(TAG, "\u6ce8\u9500 onStart: ");
                }
                // The optional loading view is shown while the request runs and hidden again in
                // onFinish.
                ProgressBar loadingView = (ProgressBar) DeregisterAccountActivity.this.findViewById(R.id.mLoadingView);
                if (loadingView != null) {
                    loadingView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFinish() {
                if (DEBUG) {
                    Log.d(TAG, "\u6ce8\u9500 onFinish: ");
                }
                ProgressBar loadingView = (ProgressBar) DeregisterAccountActivity.this.findViewById(R.id.mLoadingView);
                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }
                deregistering = false;
            }

            @Override
            public void onSuccess(BindInfo info) {
                // Local account data is cleared before logout is requested;
                // AfterDeregisterCallback runs the VIP check once logout reports success.
                AccountStore.clearAccount(DeregisterAccountActivity.this);
                // report the result to the web plugin bridge
                PluginManager2.getInstance().sendResult("deregister", new PluginResult(PluginResult.Status.OK, "1"));
                ToastUtils.show("\u8d26\u53f7\u6ce8\u9500\u6210\u529f");
                AccountStore.logout(DeregisterAccountActivity.this, new AfterDeregisterCallback());
                // Finishes straight after asking for logout, without waiting for the logout
                // callback.
                DeregisterAccountActivity.this.finish();
                if (DEBUG) {
                    Log.d(TAG,
                            "\u6ce8\u9500 onSuccess: result=" + info + ", \u662f\u5426\u662fVIP\uff1a"
                            + SubHelper.INSTANCE.isVip());
                }
            }

            @Override
            public void onFailure(int code, String message) {
                // Failure also reports Status.OK to the bridge; only the payload, "0" here and "1"
                // on success, carries the outcome.
                PluginManager2.getInstance().sendResult("deregister", new PluginResult(PluginResult.Status.OK, "0"));
                // Dismisses the dialog if one was opened but leaves this screen open.
                CancellationAccountDialogFragment dialog = cancellationDialog;
                if (dialog != null) {
                    dialog.dismiss();
                }
                ToastUtils.show("\u8d26\u53f7\u6ce8\u9500\u5931\u8d25");
                if (DEBUG) {
                    Log.d(TAG, "\u6ce8\u9500 onFailure: errorCode=" + message + "msg=" + code);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.cancellationDialog != null) {
            this.cancellationDialog = null;
        }
    }
}
