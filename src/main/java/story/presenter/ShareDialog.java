/*
 * Bottom-sheet share dialog built on BaseDialog. bindView finds the layout's views, sizes the
 * window to the display width and height minus the status bar, pins it to the bottom, slides the
 * body in, applies theme colours and then calls refreshContent. refreshContent builds one row per
 * ShareItem and sets title, cancel text and an optional custom view. A touch listener on the body
 * lets the user drag it up to full height, back to its resting offset, or down to dismiss.
 */
package story.presenter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vieka.dialog.R;
import com.vieka.dialog.util.BaseDialog;
import com.vieka.dialog.util.DialogSettings;
import com.vieka.dialog.util.TextInfo;

import java.lang.reflect.Field;
import java.util.List;

/**
 * 分享弹出框
 */
public class ShareDialog extends BaseDialog {

    /**
     * 列表项
     */
    public static class ShareItem {
        private String label;
        private Bitmap icon;

        public Bitmap getIcon() {
            return icon;
        }

        public String getLabel() {
            return label;
        }

        @Override
        public String toString() {
            return "Item{" +
                    "text='" + label + '\'' +
                    '}';
        }
    }

    /**
     * NORMAL is the resting offset of half the body height, UP the fully raised position.
     */
    private static final int DRAG_STATE_NORMAL = 0;
    private static final int DRAG_STATE_UP = 1;

    /**
     * 列表点击事件
     */
    public interface ItemClickListener {
        /**
         * Return true to keep the dialog open; returning false, like having no listener, dismisses
         * it after the click.
         */
        boolean onItemClick(ShareDialog dialog, int position, ShareItem item);
    }

    public interface AttachListener {
        /**
         * Runs on each refreshContent after the custom view is placed in customBox.
         */
        void onAttach(ShareDialog dialog, View customView);
    }

    private LinearLayout bodyBox;
    private ImageView tabImage;
    private TextView titleView;
    private ImageView titleSplitLine;
    private RelativeLayout customBox;
    private ViewGroup itemBox;
    private ViewGroup cancelBox;
    private TextView cancelButton;
    private List<ShareItem> items;

    /**
     * An empty title leaves the title view and split line with the visibility the layout gives
     * them.
     */
    private String shareTitle = "分享";

    /**
     * Taken from DialogSettings when the dialog is created; if null, refreshContent substitutes
     * its own default text.
     */
    private String cancelText = DialogSettings.cancelButtonText;

    /**
     * Style fields left null fall back to BaseDialog's button, title and content styles on the
     * first refresh.
     */
    private TextInfo titleStyle;
    private TextInfo itemStyle;
    private TextInfo cancelStyle;

    private ItemClickListener itemClickListener;
    private AttachListener attachListener;

    /**
     * Stays null until bindView, which keeps refreshContent from touching views early.
     */
    private View rootView;

    private ShareDialog() {

    }

    @Override
    public void bindView(View view) {
        log("启动分享框 -> " + toString());
        this.rootView = view;
        // The custom view is detached from the old container before rebinding, since adding a view
        // that still has a parent throws.
        if (customBox != null) {
            customBox.removeAllViews();
        }
        bodyBox = (LinearLayout) view.findViewById(R.id.box_body);
        titleView = (TextView) view.findViewById(R.id.txt_title);
        customBox = (RelativeLayout) view.findViewById(R.id.box_custom);
        titleSplitLine = (ImageView) view.findViewById(R.id.title_split_line);
        itemBox = (ViewGroup) view.findViewById(R.id.box_item);
        cancelBox = (ViewGroup) view.findViewById(R.id.box_cancel);
        cancelButton = (TextView) view.findViewById(R.id.btn_cancel);
        tabImage = (ImageView) view.findViewById(R.id.img_tab);

        // Both references are read without null checks, so the dialog and activity must still
        // exist when bindView runs.
        final Window dialogWindow = dialogRef.get().getDialog().getWindow();
        Display d = activityRef.get().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = d.getWidth();
        // Example: a 1920 px display with a 72 px status bar gives a 1848 px window; if the status
        // bar lookup fails the full height is used.
        lp.height = d.getHeight() - getStatusBarHeight();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setAttributes(lp);

        // 滑动进场
        bodyBox.setY(bodyBox.getHeight());
        // Before layout the body height may still be 0; the posted animation runs later, once
        // getHeight returns the measured value, and moves translationY to half of it, e.g. an 800
        // px body rests 400 px down.
        bodyBox.post(new Runnable() {
            @Override
            public void run() {
                bodyBox.animate().setDuration(300).translationY(bodyBox.getHeight() / 2);
            }
        });

        // Any theme other than LIGHT uses the dark drawables and title colour.
        if (dialogTheme == DialogSettings.Theme.LIGHT) {
            bodyBox.setBackgroundResource(R.drawable.rect_bottom_dialog);
            tabImage.setBackgroundResource(R.drawable.rect_share_material_tab);
            titleView.setTextColor(activityRef.get().getResources().getColor(R.color.tipTextColor));
        } else {
            bodyBox.setBackgroundResource(R.drawable.rect_bottom_dialog_dark);
            tabImage.setBackgroundResource(R.drawable.rect_share_material_tab_dark);
            titleView.setTextColor(activityRef.get().getResources().getColor(R.color.materialDarkTitleColor));
        }

        // The body handles drags, while a click on the root view outside it dismisses the dialog.
        bodyBox.setOnTouchListener(touchListener);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // On Lollipop and later the window draws its own system bar backgrounds with a white
        // navigation bar, and the body gets bottom padding equal to the navigation bar height so
        // its content sits above that bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            dialogRef.get().getDialog().getWindow().setNavigationBarColor(Color.WHITE);
            this.bodyBox.setPadding(0, 0, 0, getNavigationBarHeight());
        }

        // Content is filled before the show listener runs.
        refreshContent();
        if (showListener != null) {
            showListener.onShow(this);
        }
    }

    /**
     * Style and cancel-text defaults are filled even before bindView; the view updates wait for
     * rootView.
     */
    public void refreshContent() {
        if (cancelStyle == null) {
            cancelStyle = buttonTextInfo;
        }
        if (titleStyle == null) {
            titleStyle = titleTextInfo;
        }
        if (itemStyle == null) {
            itemStyle = contentTextInfo;
        }
        if (cancelText == null) {
            cancelText = "取消";
        }
        if (rootView != null) {
            if (items != null) {
                // Rows are rebuilt from scratch on each refresh, one inflated view per ShareItem,
                // with its index captured for the click listener.
                itemBox.removeAllViews();
                for (int n = 0; n < items.size(); n++) {
                    final int index = n;
                    final ShareItem item = items.get(index);
                    // Inflated without a parent, so the row receives the item box's default layout
                    // params when added.
                    View zxing_item = LayoutInflater.from(activityRef.get()).inflate(R.layout.item_share_material, null);
                    ImageView imgIcon = (ImageView) zxing_item.findViewById(R.id.img_icon);
                    TextView txtLabel = (TextView) zxing_item.findViewById(R.id.txt_label);
                    imgIcon.setImageBitmap(item.getIcon());
                    txtLabel.setText(item.getLabel());
                    if (dialogTheme == DialogSettings.Theme.DARK) {
                        txtLabel.setTextColor(activityRef.get().getResources().getColor(R.color.materialDarkTextColor));
                    } else {
                        txtLabel.setTextColor(activityRef.get().getResources().getColor(R.color.black));
                    }
                    zxing_item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (itemClickListener != null) {
                                if (!itemClickListener.onItemClick(ShareDialog.this, index, item)) {
                                    dismiss();
                                }
                            } else {
                                dismiss();
                            }
                        }
                    });
                    itemBox.addView(zxing_item);
                }
            }
            if (!isEmpty(shareTitle)) {
                titleView.setText(shareTitle);
                titleView.setVisibility(View.VISIBLE);
                if (titleSplitLine != null) {
                    titleSplitLine.setVisibility(View.VISIBLE);
                }
            }
            if (cancelButton != null) {
                cancelButton.setText(cancelText);
                // The listener is set again on each refresh, replacing the previous one.
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
            }
            // customBox is cleared first so a refresh can re-add the same custom view; the split
            // line is shown whenever a custom view exists.
            if (customView != null) {
                customBox.removeAllViews();
                customBox.addView(customView);
                if (attachListener != null) {
                    attachListener.onAttach(this, customView);
                }
                customBox.setVisibility(View.VISIBLE);
                if (titleSplitLine != null) {
                    titleSplitLine.setVisibility(View.VISIBLE);
                }
            } else {
                customBox.setVisibility(View.GONE);
            }
            applyStyles();
        }
    }

    /**
     * Runs last in refreshContent, after the title and cancel texts have been set.
     */
    protected void applyStyles() {
        useTextInfo(titleView, titleStyle);
        useTextInfo(cancelButton, cancelStyle);
    }

    /***********************滑动处理*************************/
    private boolean dragging;
    private float dragStartY;
    private float dragOriginY;
    private int dragState;

    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    dragging = true;
                    dragStartY = event.getY();
                    dragOriginY = bodyBox.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // 手指移动时，对控件位置进行相对移动（手指坐标 - 按下时的坐标 + 控件左上角坐标 = 控件新的位置）
                    if (dragging) {
                        // Event Y is measured inside the moving body, so each move shifts the body
                        // by the finger's offset from the press point: press at 40, finger at 70,
                        // body at 500 moves to 530, and the next event at the same screen spot
                        // reads 40 again.
                        float yDistance = event.getY() - dragStartY;
                        float newY = bodyBox.getY() + yDistance;
                        // Clamped at 0 so the body cannot go above the window's top.
                        if ( newY < 0) {
                            newY = 0;
                        }
                        // 根据上四行计算结果为控件的 layout 重新赋值
                        bodyBox.setY(newY);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                  if (dragging) {
                      // Negative means an upward drag. Past 50 dp up from rest the body rises
                      // fully; more than 150 dp down dismisses; 50 to 150 dp down dismisses from
                      // rest or returns to rest when raised; within 50 dp either way it animates
                      // back.
                      float animationDis = bodyBox.getY() - dragOriginY;
                      if (animationDis < -dp2px(50) && dragState == DRAG_STATE_NORMAL) {
                          bodyBox.animate().setDuration(300).translationY(0);
                          dragState = DRAG_STATE_UP;
                      }
                      if (animationDis > dp2px(50 + 100)) {
                          bodyBox.animate().setDuration(300).translationY(bodyBox.getHeight()).withEndAction(new Runnable() {
                              @Override
                              public void run() {
                                  dismiss();
                              }
                          });
                      } else if (animationDis > dp2px(50)) {
                          switch (dragState) {
                              case DRAG_STATE_NORMAL:
                                  bodyBox.animate().setDuration(300).translationY(bodyBox.getHeight()).withEndAction(new Runnable() {
                                      @Override
                                      public void run() {
                                          dismiss();
                                      }
                                  });
                                  break;
                              case DRAG_STATE_UP:
                                  bodyBox.animate().setDuration(300).translationY(bodyBox.getHeight() / 2);
                                  dragState = DRAG_STATE_NORMAL;
                                  break;
                          }
                      }
                      if (animationDis >= -dp2px(50) && animationDis <= dp2px(50)) {
                          bodyBox.animate().setDuration(300).translationY(dragOriginY);
                          dragState = DRAG_STATE_NORMAL;
                      }
                  }
                    dragging = false;
                    // A release within 10 dp of the press position returns false, leaving the
                    // event unconsumed.
                    if (Math.abs(dragOriginY - bodyBox.getY()) < dp2px(10)) {
                        return false;
                    }
                    break;
            }
            return true;
        }
    };

    /**
     * Reads the framework's internal status_bar_height dimension id by reflection and resolves it
     * with the activity's resources; any failure is printed and yields 0.
     */
    private int getStatusBarHeight() {
        int statusBarHeight = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = activityRef.get().getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }

    @Override
    public String toString() {
        // Simple class name plus the hash code in hex, used in the bindView log line.
        return getClass().getSimpleName() + "@" + Integer.toHexString(hashCode());
    }

}
