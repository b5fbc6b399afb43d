/*
 * Activity that runs one runtime permission request for a target that PermissionRequests holds
 * under a request id. onCreate reads the id, the permissions and the source from the intent and
 * asks the system. onRequestPermissionsResult sorts the answers into granted, denied and pending,
 * then reports them to the target through PermissionCallback or through methods found by
 * annotation. Pending permissions send the user to the settings screen and are checked again in
 * onActivityResult. Normal completion goes through finishWithResult, which closes the request in
 * PermissionRequests before finishing.
 */
package defPackage;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

import story.presenter.OnPermissionDenied;
import story.presenter.OnPermissionGranted;
import story.presenter.OnPermissionRationale;

import org.hercules.prm.PermissionActivityRegistry;
import org.hercules.prm.PermissionCallback;
import org.hercules.prm.PermissionRequests;
import org.hercules.prm.PermissionSettings;
import org.hercules.prm.PermissionUtils;

public class PermissionProxyActivity extends Activity {
    /**
     * Request code for the settings screen, matched in onActivityResult; the system permission
     * request itself uses 0.
     */
    private final int PERMISSION_REQUEST_CODE = 151;
    /**
     * Permissions that the system reported as granted but checkSelfPermission does not confirm;
     * checked again after the user returns from settings.
     */
    private ArrayList<String> pendingPermissions = new ArrayList<>();
    private long requestId = 0;
    private String[] permissions;
    /**
     * Holds "service" when PermissionService launched this activity; that value changes which
     * denials are reported.
     */
    private String source = "";

    public PermissionProxyActivity() {
    }

    private boolean isServiceCall() {
        return "service".equals(source);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before the intent check, so the onDestroyed call in onDestroy also pairs with an
        // early finish.
        PermissionActivityRegistry.onCreated(getClass());
        if (getIntent() == null) {
            finish();
            return;
        }
        // A missing id reads as 0.
        requestId = getIntent().getLongExtra(PermissionRequests.KEY_REQUEST_ID, 0);
        if (getIntent().getExtras() != null)
        {
            permissions = getIntent().getExtras().getStringArray(PermissionRequests.KEY_PERMISSIONS);
            source = getIntent().getExtras().getString(PermissionRequests.KEY_SOURCE);
        }

        // With no permissions to ask for, the request is closed at once and no system dialog
        // appears.
        if (permissions != null && permissions.length > 0)
            ActivityCompat.requestPermissions(this, permissions, 0);
        else finishWithResult();
    }

    private void finishWithResult() {
        PermissionRequests.getInstance().finishRequest(requestId);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean jumpToSetting = false;
        ArrayList<String> grantedPermissions = new ArrayList<>();
        ArrayList<String> deninedPermissions = new ArrayList<>();

        // Each answer is checked again with checkSelfPermission. A grant the check does not
        // confirm goes to pendingPermissions and triggers the settings trip; a denial the check
        // contradicts counts as granted, so an answer of DENIED with a check of GRANTED lands in
        // grantedPermissions.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                if (ContextCompat.checkSelfPermission(this, permissions[i]) == PackageManager.PERMISSION_GRANTED) {
                    grantedPermissions.add(permissions[i]);
                } else {
                    pendingPermissions.add(permissions[i]);
                    jumpToSetting = true;
                }
            } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                if (ContextCompat.checkSelfPermission(this, permissions[i]) == PackageManager.PERMISSION_GRANTED) {
                    grantedPermissions.add(permissions[i]);
                } else {
                    deninedPermissions.add(permissions[i]);
                }
            }
        }

        // With no registered target nothing is reported, but the request is still finished below.
        Object fragmentInstance = PermissionRequests.getInstance().getTarget(requestId);
        int shouldJumpToSetting = 0;
        ArrayList<String> allwaysDenied = new ArrayList<>();
        ArrayList<String> softDenied = new ArrayList<>();

        // Denials whose getDeniedState is 1 go to softDenied and receive the rationale call; any
        // other value goes to allwaysDenied.
        for (String per : deninedPermissions
        ) {
            if (PermissionUtils.getDeniedState(this, per) == 1)
                softDenied.add(per);
            else allwaysDenied.add(per);

        }
        // A PermissionCallback target returns a state after onRationale. A non-zero state
        // suppresses its onGranted, and also its onDenied unless the source is service. Annotated
        // targets return no state, so shouldJumpToSetting stays 0 for them.
        if (softDenied.size() != 0 && fragmentInstance != null) {
            if (fragmentInstance instanceof PermissionCallback) {
                PermissionCallback result = (PermissionCallback) fragmentInstance;
                String[] ns = softDenied.toArray(new String[softDenied.size()]);
                result.onRationale(ns);
                shouldJumpToSetting = result.getRationaleState();
            } else {
                PermissionUtils.invokeAnnotated(fragmentInstance, requestCode, OnPermissionRationale.class, softDenied.toArray(new String[softDenied.size()]));
            }
        }

        if (deninedPermissions.size() > 0 && fragmentInstance != null) {

            String[] denines = null;
            // Service callers get every denial; other callers get only the ones not counted as
            // soft. Example: denied [A, B] with A soft gives [A, B] for service and [B] otherwise.
            if (isServiceCall()) {
                denines = deninedPermissions.toArray(new String[deninedPermissions.size()]);

            } else {

                denines = allwaysDenied.toArray(new String[allwaysDenied.size()]);

            }
            if (denines != null && denines.length > 0) {
                if (fragmentInstance instanceof PermissionCallback) {
                    if (isServiceCall() || shouldJumpToSetting == 0) {
                        ((PermissionCallback) fragmentInstance).onDenied(denines);
                    }
                } else {
                    PermissionUtils.invokeAnnotated(fragmentInstance, requestCode, OnPermissionDenied.class, denines);
                }

            }
        }
        // An exception thrown while grants are delivered is caught and dropped, so the settings or
        // finish step below still runs.
        if (grantedPermissions.size() > 0 && fragmentInstance != null) {
            try {
                if (fragmentInstance instanceof PermissionCallback) {
                    if (shouldJumpToSetting == 0) {
                        ((PermissionCallback) fragmentInstance).onGranted(grantedPermissions.toArray(new String[grantedPermissions.size()]));
                    }
                } else {
                    PermissionUtils.invokeAnnotated(fragmentInstance, requestCode, OnPermissionGranted.class, grantedPermissions.toArray(new String[grantedPermissions.size()]));
                }
            } catch (Exception e) {

            }
        }

        // If a grant went unconfirmed, the activity stays open behind the settings screen, and
        // onActivityResult closes the request when the user returns.
        if (jumpToSetting) {
            PermissionSettings.with(this).open(this, PERMISSION_REQUEST_CODE);
        } else finishWithResult();


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Reports only the pending permissions, and sends both outcomes to PermissionCallback
        // targets without the rationale-state check.
        if (requestCode == PERMISSION_REQUEST_CODE) {
            ArrayList<String> grantedPermissions = new ArrayList<>();
            ArrayList<String> deninedPermissions = new ArrayList<>();
            for (String per : pendingPermissions
            ) {
                if (ContextCompat.checkSelfPermission(this, per) == PackageManager.PERMISSION_GRANTED) {
                    grantedPermissions.add(per);
                } else deninedPermissions.add(per);
            }

            Object fragmentInstance = PermissionRequests.getInstance().getTarget(requestId);

            if (grantedPermissions.size() > 0 && fragmentInstance != null) {
                try {
                    if (fragmentInstance instanceof PermissionCallback) {
                        ((PermissionCallback) fragmentInstance).onGranted(grantedPermissions.toArray(new String[grantedPermissions.size()]));
                    } else {
                        PermissionUtils.invokeAnnotated(fragmentInstance, requestCode, OnPermissionGranted.class, grantedPermissions.toArray(new String[grantedPermissions.size()]));
                    }
                } catch (Exception e) {

                }
            }
            if (deninedPermissions.size() > 0 && fragmentInstance != null) {

                if (fragmentInstance instanceof PermissionCallback) {
                    ((PermissionCallback) fragmentInstance).onDenied(deninedPermissions.toArray(new String[deninedPermissions.size()]));
                } else {
                    PermissionUtils.invokeAnnotated(fragmentInstance, requestCode, OnPermissionDenied.class, deninedPermissions.toArray(new String[deninedPermissions.size()]));
                }
            }
            // Closes the request whatever the recheck found; other request codes leave the
            // activity open.
            finishWithResult();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PermissionActivityRegistry.onDestroyed(getClass());
    }
}
