/*
 * Shows a list of permission items, requests them all as soon as it is shown, and closes once
 * every item marked required is granted. show registers the dialog with EventBus and starts one
 * combined request. A grant rechecks the required items and either dismisses or refreshes the
 * button; a denial refreshes, fades the views in and shows a tip toast. Tapping a row requests
 * just that item, and the bottom button either dismisses when allGranted is true or repeats the
 * combined request. allGranted is written by refreshState and read by onClick.
 */
package com.garrilia.story.permission;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrilia.story.widget.StyledDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import story.presenter.MessageEvent;
import story.presenter.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.hercules.prm.PermissionManager;
import org.hercules.prm.PermissionState;

public class PermissionDialog extends StyledDialog implements View.OnClickListener {
    private TextView subTitle;
    private ImageView icon;
    private LinearLayout listLayout;
    private TextView doneButton;
    /**
     * Maps each item to its inflated row; filled once in bindViews and walked by
     * dismissIfAllGranted.
     */
    private Map<PermissionItem, View> itemViews;
    private List<PermissionItem> permissionItems;

    /**
     * True when every required item is accepted; set only by refreshState and decides what the
     * bottom button does.
     */
    private boolean allGranted = false;
    private View.OnClickListener clickListener;
    private int layoutDirection = View.LAYOUT_DIRECTION_LTR;
    Activity activity;

    private String source;

    public PermissionDialog(Activity context, List<PermissionItem> pss, StyledDialog.DialogStyle dialogStyle, String source) {
        super(context, dialogStyle);
        this.activity = context;
        this.permissionItems = pss;
        this.source = source;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.permission_list_dialog);
        bindViews();
        // These four views stay invisible until showViewsAnimated runs, which happens only after a
        // denial.
        hideViews();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void hideViews() {
        subTitle.setVisibility(View.INVISIBLE);
        listLayout.setVisibility(View.INVISIBLE);
        icon.setVisibility(View.INVISIBLE);
        doneButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Fades in the icon, subtitle, list and button in that order. Each fade lasts 300 ms, with
     * start offsets of 0, 150, 300 and 450 ms, so the last one ends at 750 ms. Each view becomes
     * visible in onAnimationStart, so it stays hidden until its offset passes. The icon check
     * turns later calls into no-ops once the first fade has begun.
     */
    private void showViewsAnimated() {
        if (icon.getVisibility() == View.VISIBLE) return;
        Animation in = new AlphaAnimation(0, 1);
        in.setDuration(300);
        in.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                icon.setVisibility(View.VISIBLE);
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
            }
        });
        // clearAnimation drops any earlier animation on the view before the new one starts.
        icon.clearAnimation();
        icon.startAnimation(in);

        in = new AlphaAnimation(0, 1);
        in.setStartOffset(150);
        in.setDuration(300);
        in.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                subTitle.setVisibility(View.VISIBLE);
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
            }
        });
        subTitle.clearAnimation();
        subTitle.startAnimation(in);

        in = new AlphaAnimation(0, 1);
        in.setStartOffset(300);
        in.setDuration(300);
        in.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                listLayout.setVisibility(View.VISIBLE);
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
            }
        });
        listLayout.clearAnimation();
        listLayout.startAnimation(in);

        in = new AlphaAnimation(0, 1);
        in.setStartOffset(450);
        in.setDuration(300);
        in.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                doneButton.setVisibility(View.VISIBLE);
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
            }
        });
        doneButton.clearAnimation();
        doneButton.startAnimation(in);
    }


    /**
     * Inflates one row per item, all sharing this dialog as listener, and tags each row with its
     * item so onClick can recover it. Rows inflated with a null parent get default layout params
     * when added to the list.
     */
    private void bindViews() {
        subTitle = (TextView) findViewById(R.id.tv_title_sub);
        listLayout = (LinearLayout) findViewById(R.id.layout_permission_list);
        doneButton = (TextView) findViewById(R.id.tv_done_btn);
        icon = (ImageView) findViewById(R.id.iv_permission_icon);
        layoutDirection = getContext().getResources().getConfiguration().getLayoutDirection();
        itemViews = new HashMap<>();
        for (PermissionItem item : permissionItems) {
            View permissionItemView = getLayoutInflater().inflate(R.layout.permission_list_item, null);
            permissionItemView.setTag(item);
            permissionItemView.setOnClickListener(this);
            listLayout.addView(permissionItemView);
            itemViews.put(item, permissionItemView);
        }
        // Sets the button label and listener before the first request runs.
        refreshState();
    }

    @Override
    public void onClick(View v) {
        // Rows are told apart from the bottom button by id; any other clicked view is handled as
        // the button.
        if (v.getId() == R.id.permission_item_view) {
            PermissionItem data = (PermissionItem) v.getTag();
            // A single-row grant only refreshes the button state; a single-row denial does nothing
            // here.
            PermissionRequester.requestPermission(source, activity, data, new PermissionCallback() {
                @Override
                public void onGranted(String[] permissions) {
                    refreshState();
                }

                @Override
                public void onDenied(String[] permissions) {

                }
            });
            // Requires data.permissions to have at least one entry, or the index throws.
            setSource(data.permissions[0]);
        } else {
            if (allGranted) {
                dismiss();
            } else {
                requestPermissions();
            }
        }
    }

    private void setSource(String permission) {
    }

    /**
     * Checks only items with required set, each through checkPermissions on its whole permission
     * array; any non-accepted one keeps the dialog open and refreshes the button instead.
     */
    private void dismissIfAllGranted(String[] nullPermission) {
        boolean allGranted = true;
        for (Map.Entry<PermissionItem, View> entry : itemViews.entrySet()) {
            PermissionItem item = entry.getKey();
            if (item.required) {
                PermissionState result = PermissionManager.with(getContext()).checkPermissions(item.permissions);
                if (PermissionState.FLAG_PERMISSIOIN_ACCEPT != result) {
                    allGranted = false;
                }
            }
        }
        if (allGranted) {
            dismiss();
        } else {
            refreshState();
        }
    }

    /**
     * Ignored once the dialog is no longer showing, so a late callback after dismissal neither
     * refreshes nor toasts.
     */
    private void showRejectTip(String[] nullPermission) {
        if (!isShowing()) return;
        refreshState();
        showViewsAnimated();
        ToastUtils.showToast(getContext(), R.string.permission_dialog_tip);
    }

    /**
     * Requests the permissions of every item in one call, optional ones included, and routes a
     * grant to dismissIfAllGranted and a denial to showRejectTip.
     */
    private void requestPermissions() {
        PermissionRequester.requestPermissions(source, activity, permissionItems, new PermissionCallback() {
            @Override
            public void onGranted(String[] permissions) {
                dismissIfAllGranted(permissions);
            }

            @Override
            public void onDenied(String[] permissions) {
                showRejectTip(permissions);
            }
        });
    }

    /**
     * Optional items are still checked but cannot clear allGranted. Example: a required item that
     * is accepted and an optional item that is denied give allGranted true and the done label.
     */
    private void refreshState() {
        allGranted = true;
        for (PermissionItem item : permissionItems) {
            PermissionState result = PermissionManager.with(getContext()).checkPermissions(item.permissions);
            if (item.required && (PermissionState.FLAG_PERMISSIOIN_ACCEPT != result)) {
                allGranted = false;
            }
        }
        // Set again on every refresh; the same listener also serves the rows, which is why onClick
        // tells them apart by id.
        doneButton.setOnClickListener(this);
        if (allGranted) {
            doneButton.setText(R.string.done);
        } else {
            doneButton.setText(R.string.start);
        }
    }

    @Override
    public void show() {
        // super.show runs first, so when the activity is finishing or destroyed the dialog still
        // appears but neither registers for events nor requests permissions.
        super.show();
        if (activity == null) return;
        if (activity.isFinishing()) return;
        // isDestroyed exists only from API level 17, hence the version check before calling it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed())
            return;
        EventBus.getDefault().register(this);
        requestPermissions();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (clickListener != null) {
            clickListener = null;
        }
    }

    /**
     * Delivered on the main thread; only events with code 1 cause a recheck, which may dismiss the
     * dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (event != null) {
            if (event.getCode() == 1) {
                dismissIfAllGranted(null);
            }
        }
    }
}
