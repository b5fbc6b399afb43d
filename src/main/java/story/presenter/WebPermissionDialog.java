/*
 * Shows a permission prompt with a title, a description, and cancel and confirm buttons, styled by
 * the library's resources. onCreate inflates the layout and finds the views, so setTitle,
 * setDescription, the button text setters and adjustWidth work only after the dialog has been
 * created, for example after show. Either button notifies the optional listener and then dismisses
 * the dialog.
 */
package story.presenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.tercel.libexportedwebview.R;

public class WebPermissionDialog extends Dialog {
    public WebPermissionDialog(Activity context) {
        // The Activity is kept for the density lookup in adjustWidth.
        super(context, R.style.tersearch_dialog);
        activity = context;
    }

    /**
     * Sets the content width to the screen width minus 50dp; for example, a 1080px screen at
     * density 3 gives 1080 - 150 = 930px. The content's layout params are cast to FrameLayout
     * params.
     */
    public void adjustWidth() {
        FrameLayout.LayoutParams contentLP = (FrameLayout.LayoutParams) contentLayout.getLayoutParams();
        Resources res = getContext().getResources();
        DisplayMetrics metrics = res.getDisplayMetrics();
        contentLP.width = metrics.widthPixels - dpToPx(activity, 50);
        contentLayout.setGravity(Gravity.CENTER);
        contentLayout.setLayoutParams(contentLP);
    }

    public void setCancelText(int canceltext) {
        this.cancelButton.setText(canceltext);
    }

    public interface WebPermissionListener {
        void onConfirm();
        void onCancel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, or Android throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.tersearch_dialog_web_permission);
        contentLayout = (LinearLayout) findViewById(R.id.search_web_permission_layout);
        titleView = (TextView) findViewById(R.id.search_web_permission_title);
        descView = (TextView) findViewById(R.id.search_web_permission_desc);
        cancelButton = (TextView) findViewById(R.id.search_web_permission_cancel);
        confirmButton = (TextView) findViewById(R.id.search_web_permission_confirm);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is optional; with none set, either button only dismisses.
                if (listener != null) {
                    listener.onCancel();
                }
                WebPermissionDialog.this.dismiss();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onConfirm();
                }
                WebPermissionDialog.this.dismiss();
            }
        });
    }

    private int dpToPx(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel; for example, 50dp at density
        // 2.75 gives 137.5 + 0.5, which casts to 138.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }


    /**
     * Writes to the custom title view instead of the window title.
     */
    @Override
    public void setTitle(int titleId) {
        this.titleView.setText(titleId);
    }

    public void setDescription(String description) {
        this.descView.setText(description);
    }

    public void setListener(WebPermissionListener listener) {
        this.listener = listener;
    }

    public void setConfirmText(int confirmId) {
        this.confirmButton.setText(confirmId);
    }

    /**
     * These views are assigned in onCreate and stay null until then.
     */
    private LinearLayout contentLayout;
    private TextView titleView;
    private TextView descView;
    private TextView cancelButton;
    private TextView confirmButton;
    private WebPermissionListener listener;
    private Activity activity;
}
