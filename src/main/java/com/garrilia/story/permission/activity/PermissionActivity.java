/*
 * Shows a full-style permission dialog over an empty layout and turns its outcome into an activity
 * result for the caller. Callers launch it through either start overload, which put the type, the
 * parent-finish flag and the origin string into extras. onCreate reads those extras back and shows
 * the dialog, and closing the dialog is what triggers the permission check and finish. The type
 * field picks both the dialog's item list and the permissions that are checked, so the two must
 * agree when a new type is added.
 */
package com.garrilia.story.permission.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.garrilia.story.base.activity.BaseActivity;
import com.garrilia.story.permission.R;
import com.garrilia.story.permission.PermissionItem;
import com.garrilia.story.permission.PermissionDialog;
import com.garrilia.story.widget.StyledDialog;

import java.util.ArrayList;
import java.util.List;

import story.presenter.AppContext;
import story.presenter.ImeLeakFixer;
import story.presenter.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.hercules.prm.PermissionChecker;
import org.hercules.prm.PermissionState;

public class PermissionActivity extends BaseActivity {

    /**
     * Chooses the permission set: 0 is storage, 1 is camera plus storage write, 2 is coarse and
     * fine location; any other value checks nothing and so never yields RESULT_OK.
     */
    private int type;
    private String from;
    /**
     * When true, a refusal is reported with result code 2000 instead of the default result.
     */
    private boolean autoFinishParent;

    /**
     * Builds the single storage item used for type 0, marked required, with its colours read from
     * app resources; types other than 0 give the dialog a null list.
     */
    private List<PermissionItem> createPermissionItems() {
        List<PermissionItem> listRet = new ArrayList<>();
        Resources resources = AppContext.getContext().getResources();
        PermissionItem itemStorage = new PermissionItem();
        itemStorage.permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        itemStorage.required = true;
        itemStorage.titleColor = resources.getColor(R.color.permission_color_title);
        itemStorage.titleBackgroundColor = resources.getColor(R.color.common_color_white);
        itemStorage.buttonColor = resources.getColor(R.color.permission_color_title);
        itemStorage.buttonTextColor = resources.getColor(R.color.common_color_white);
        itemStorage.iconColor = resources.getColor(R.color.permission_color_storage);
        itemStorage.descColor = resources.getColor(R.color.permission_color_common);
        itemStorage.iconRes = R.drawable.icon_permission_storage;
        listRet.add(itemStorage);
        return listRet;
    }

    /**
     * The Activity and Fragment overloads differ only in who receives onActivityResult for
     * requestCode; both write the extra keys that onCreate reads, so a key renamed here must be
     * renamed there too.
     */
    public static void start(Activity activity, int type, int requestCode, String from, boolean finish) {
        Intent intent = new Intent(activity, PermissionActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("auto_finsh_parent", finish);
        intent.putExtra("from", from);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void start(Fragment fragment, int type, int requestCode, String from, boolean finish) {
        Intent intent = new Intent(fragment.getActivity(), PermissionActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("auto_finsh_parent", finish);
        intent.putExtra("from", from);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without an intent the fields keep their defaults: type 0, a null origin and no parent
        // finish.
        if (getIntent() != null) {
            type = getIntent().getIntExtra("type", 0);
            from = getIntent().getStringExtra("from");
            autoFinishParent = getIntent().getBooleanExtra("auto_finsh_parent", false);
        }
        List<PermissionItem> permissionItems = type == 0 ? createPermissionItems() : null;
        PermissionDialog permissionDialog = new PermissionDialog(this,
                permissionItems,
                StyledDialog.DialogStyle.FULL_STYLE,
                from);
        // Dismissal is the only path to checkPermissionsAndFinish, so the activity stays open
        // until the dialog closes, whatever the user chose in it.
        permissionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                checkPermissionsAndFinish();
            }
        });
        permissionDialog.show();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_empty;
    }

    /**
     * Asks the checker for the current state rather than using any answer from the dialog, so a
     * permission granted earlier also counts. Granted gives RESULT_OK; refused with
     * autoFinishParent gives 2000; refused otherwise sets nothing, and the caller sees the default
     * RESULT_CANCELED.
     */
    private void checkPermissionsAndFinish() {
        boolean isAccpet = false;
        PermissionChecker permissionsChecker = PermissionChecker.from(this);
        switch (type) {
            case 0:
                PermissionState result = permissionsChecker.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                isAccpet = PermissionState.FLAG_PERMISSIOIN_ACCEPT == result;
                break;
            case 1:
                PermissionState resultCamera = permissionsChecker.checkPermission(Manifest.permission.CAMERA);
                PermissionState resultRaw = permissionsChecker.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                // Type 1 needs both permissions; either one missing counts as a refusal.
                isAccpet = (PermissionState.FLAG_PERMISSIOIN_ACCEPT == resultCamera && PermissionState.FLAG_PERMISSIOIN_ACCEPT == resultRaw);
                break;
            case 2:
                PermissionState result1 = permissionsChecker.checkPermissions(new String[]{
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                });
                isAccpet = PermissionState.FLAG_PERMISSIOIN_ACCEPT == result1;
                break;
        }
        if (isAccpet) {
            setResult(Activity.RESULT_OK);
        } else if (autoFinishParent) {
            setResult(2000);
        }
        finish();
    }

    /**
     * Back does nothing here, which leaves closing the dialog as the way out.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1100 is handled, by posting a MessageEvent with code 1 on the default
        // EventBus; other results are ignored.
        if (requestCode == 1100) {
            EventBus.getDefault().post(new MessageEvent(null, 1));
        }

    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ImeLeakFixer.clearImeViewRefs(this);
    }

}
