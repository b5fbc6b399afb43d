/*
 * Static helpers for popups: screen and system-bar sizes, dp conversion, size caps applied after
 * layout, and how far a popup lifts while the soft keyboard is open. handleKeyboardOffset finds
 * the focused visible EditText inside the popup and compares its window position with the screen
 * height. It then picks a lift for each popup kind and animates either the content view or, for
 * AttachBasePopupView with d false, the implementation view. resetKeyboardOffset animates that
 * same view back to 0. getKeyboardHeight keeps a baseline between calls in softkeyboardHeight.
 */
package story.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.widget.EditText;

import com.veltatix.third.pop.core.BasePopupView;

import java.util.ArrayList;

public class PopupUtils {

    /**
     * Width in pixels of the default display, obtained through WINDOW_SERVICE.
     */
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getWidth();
    }

    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getHeight();
    }


    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: 10dp at density 2.75 gives 27.5
     * + 0.5, which truncates to 28.
     */
    public static int dp2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * Looked up in the system Resources, not the app's.
     */
    public static int getStatusBarHeight() {
        Resources resources = Resources.getSystem();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen",
                "android");
        return resources.getDimensionPixelSize(resourceId);

    }

    /**
     * 获取底部导航栏高度
     *
     * @return 导航栏高度
     */
    public static int getNavigationBarHeight() {
        Resources resources = Resources.getSystem();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        //获取NavigationBar的高度
        if (resourceId != 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * A non-positive size leaves that dimension unchanged, so MATCH_PARENT (-1) and WRAP_CONTENT
     * (-2) cannot be set here. If both are non-positive, nothing changes. The view must already
     * have layout params.
     */
    public static void setViewSize(View view, int width, int height) {
        if (width <= 0 && height <= 0) return;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (width > 0)
            params.width = width;
        if (height > 0)
            params.height = height;
        view.setLayoutParams(params);
    }

    /**
     * Same as adjustMaxSizeThen with no follow-up action.
     */
    public static void adjustMaxSize(final ViewGroup parent, final int maxWidth, final int maxHeight) {
        adjustMaxSizeThen(parent, maxWidth,maxHeight,null);
    }

    /**
     * 调整最大尺寸
     */
    public static void adjustMaxSizeThen(final ViewGroup parent, final int maxWidth, final int maxHeight,final Runnable then) {
        // Posted so the measured sizes read below come from a finished layout pass. The parent
        // must have a first child.
        parent.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams params = parent.getLayoutParams();
                View child = parent.getChildAt(0);
                ViewGroup.LayoutParams cParams = child.getLayoutParams();
                /*
                 * 调整宽度
                 */
                float childWidth = 0f;

                int w = parent.getMeasuredWidth();
                childWidth = cParams.width;
                // A max of 0 means no width cap. A measured width of 1080 with max 900 sets the
                // width to 900.
                if (maxWidth != 0)
                    params.width = Math.min(w, maxWidth);

                            /* 调整高度 */
                int h = parent.getMeasuredHeight();
                // When the child fills its parent, the parent takes the grandparent's measured
                // height. The grandparent must be a ViewGroup.
                if (cParams.height == ViewGroup.LayoutParams.MATCH_PARENT) {
                    h = ((ViewGroup) parent.getParent()).getMeasuredHeight();
                    params.height = h;
                }

                if (maxHeight != 0) {
                    // When the parent fills the screen (MATCH_PARENT, or screen height plus status
                    // bar), the child is capped instead: a child measuring 1500 with max 1200 gets
                    // 1200. Otherwise the parent is capped to min(h, maxHeight).
                    if (params.height == ViewGroup.LayoutParams.MATCH_PARENT ||
                            params.height == getScreenHeight(parent.getContext()) + getStatusBarHeight()) {
                        cParams.height = Math.min(child.getMeasuredHeight(), maxHeight);
                        child.setLayoutParams(cParams);
                    } else {
                        params.height = Math.min(h, maxHeight);
                    }
                }
                parent.setLayoutParams(params);
                if(then!=null)then.run();
            }
        });
    }


    /**
     * All four edges are inclusive.
     */
    public static boolean isPointInRect(float x, float y, Rect rect) {
        return x >= rect.left && x <= rect.right && y >= rect.top && y <= rect.bottom;
    }


    //*************************关于view的移动************************//

    private static int softkeyboardHeight = 0;

    /**
     * 获取软键盘的高度
     *
     * @param activity activity
     * @return 软键盘的高度
     */
    public static int getKeyboardHeight(Activity activity) {
        Rect r = new Rect();
        View decorView = activity.getWindow().getDecorView();
        //获取窗口可见区域
        decorView.getWindowVisibleDisplayFrame(r);
        //计算底部软键盘位置
        int heightDifference = Math.abs(decorView.getBottom() - r.bottom);
        // A gap no larger than the navigation bar is treated as no keyboard and stored as the
        // baseline. Larger gaps have the baseline subtracted: with a 130 px baseline, a later gap
        // of 930 returns 800.
        if (heightDifference <= getNavigationBarHeight()) {
            //差值不超过导航栏高度时视为键盘未弹出，记录该差值
            softkeyboardHeight = heightDifference;
            return 0;
        }
        return heightDifference - softkeyboardHeight;
    }

    /**
     * 设置由于软键盘弹出产生的偏移效果
     * @param height     软键盘高度
     * @param popupView popupView
     */
    public static void handleKeyboardOffset(int height, BasePopupView popupView) {
        // Returns early when popupView.k.p is false, or when the popup is an f.
        if (!popupView.k.p) return;
        if (popupView instanceof com.veltatix.third.pop.core.f) return;
        ArrayList<EditText> editTextList = new ArrayList<>();
        // Collects visible EditTexts depth-first and uses the first focused one. With none
        // focused, both edit bounds stay 0.
        collectEditTexts(editTextList, popupView);
        EditText mTempEdit = null;
        for (EditText editText : editTextList) {
            if (editText.isFocused()) {
                mTempEdit = editText;
                break;
            }
        }

        //拿到弹窗内容的高度和宽度
        int targetHeight = popupView.getPopupContentView().getHeight();
        int targetWidth = popupView.getPopupContentView().getWidth();
        // Capped by the implementation view's measured size when that view exists.
        if (popupView.getPopupImplView() != null) {
            targetHeight = Math.min(targetHeight, popupView.getPopupImplView().getMeasuredHeight());
            targetWidth = Math.min(targetWidth, popupView.getPopupImplView().getMeasuredWidth());
        }

        //拿到屏幕高度
        int screenHeight = PopupUtils.getScreenHeight(popupView.getContext());
        //取editText在窗口中的位置
        int editTop;
        int editBottom;
        if (mTempEdit != null) {
            int[] location = new int[2];
            mTempEdit.getLocationInWindow(location);
            editTop = location[1];
            editBottom = editTop + mTempEdit.getMeasuredHeight();
        } else {
            editTop = 0;
            editBottom = 0;
        }

        // Subclasses of a other than AttachBasePopupView get no offset.
        if (!(popupView instanceof AttachBasePopupView) && popupView instanceof com.veltatix.third.pop.core.a) return;

        //非EditPopup且非满屏的Popup总是处理，其余只在输入框被键盘遮挡时处理
        boolean isEditPopup = popupView instanceof EditPopup;
        // By operator precedence this reads as (not an EditPopup and not full screen) or (edit
        // bottom plus keyboard reaches the screen bottom). Full screen needs the width to equal
        // the screen width and the height to equal the screen height plus the status bar.
        boolean needTranslate = !isEditPopup
                && (targetWidth != PopupUtils.getScreenWidth(popupView.getContext())
                || targetHeight != PopupUtils.getScreenHeight(popupView.getContext()) + PopupUtils.getStatusBarHeight())
                || editBottom + height >= screenHeight;

        if (!needTranslate) return;
        int translateHeight;
        if (isEditPopup) {
            // For example, an edit ending at 1500 with an 800 px keyboard on a 2200 px screen
            // lifts by 1500 + 800 - 2200 = 100.
            translateHeight = editBottom + height - screenHeight;
            if (mTempEdit == null || translateHeight <= 0) {
                translateHeight = 0;
            }
        } else if (popupView instanceof com.veltatix.third.pop.core.c) {
            // Keyboard height minus half the space around the centered content plus the status
            // bar. Keyboard 800, screen 2000, content 1000 and status bar 60 give 800 - 1060/2 =
            // 270. If the edit's top would go above 0, the lift shrinks by that overshoot and by
            // the status bar, then is clamped at 0.
            translateHeight = height - (screenHeight - targetHeight + PopupUtils.getStatusBarHeight()) / 2;
            if (mTempEdit != null) {
                int offset = editTop - translateHeight;
                if (offset < 0) {
                    translateHeight += offset - PopupUtils.getStatusBarHeight();
                }
            }
            translateHeight = Math.max(0, translateHeight);
        } else if (popupView instanceof com.veltatix.third.pop.core.b) {
            translateHeight = height;
            if (mTempEdit != null) {
                // Keyboard 800 and edit top 500 give an offset of -300, so with a 60 px status bar
                // the lift is 800 - 300 - 60 = 440.
                int offset = editTop - height;
                if (offset < 0) {
                    translateHeight += offset - PopupUtils.getStatusBarHeight();
                }
            }
        } else if (isAttachTop(popupView) ||
                popupView instanceof com.veltatix.third.pop.core.d) {
            // Lifts only by how far the edit bottom plus the keyboard passes the screen bottom,
            // otherwise 0.
            translateHeight = editBottom + height - screenHeight;
            if (mTempEdit == null || translateHeight <= 0) {
                translateHeight = 0;
            }
        } else if (isAttachBottom(popupView)) {
            // Same lift, but applied to the implementation view and returning at once.
            // resetKeyboardOffset resets that same view for these popups.
            translateHeight = editBottom + height - screenHeight;
            if (mTempEdit == null || translateHeight <= 0) {
                translateHeight = 0;
            }
            if (translateHeight != 0) {
                popupView.getPopupImplView().animate()
                        .translationY(-translateHeight)
                        .setDuration(200)
                        .setInterpolator(new OvershootInterpolator(0))
                        .start();
            }
            return;
        } else {
            translateHeight = 0;
        }

        // A computed lift of 0 leaves an already translated content view where it is.
        if (translateHeight == 0 && popupView.getPopupContentView().getTranslationY() != 0)
            return;
        // A negative Y moves the content up. OvershootInterpolator(0) has zero tension, so it does
        // not overshoot.
        popupView.getPopupContentView().animate()
                .translationY(-translateHeight)
                .setDuration(200)
                .setInterpolator(new OvershootInterpolator(0))
                .start();

    }

    private static boolean isAttachTop(BasePopupView popupView) {
        return popupView instanceof AttachBasePopupView && ((AttachBasePopupView) popupView).d;
    }

    private static boolean isAttachBottom(BasePopupView popupView) {
        return popupView instanceof AttachBasePopupView && !((AttachBasePopupView) popupView).d;
    }

    /**
     * Uses the same exclusions as handleKeyboardOffset, then animates back to 0 the view that
     * method moves: the implementation view for AttachBasePopupView with d false, otherwise the
     * content view.
     */
    public static void resetKeyboardOffset(BasePopupView popupView) {
        if (popupView instanceof com.veltatix.third.pop.core.f) return;
        if (!(popupView instanceof AttachBasePopupView) && popupView instanceof com.veltatix.third.pop.core.a) return;

        if (popupView instanceof AttachBasePopupView && !isAttachTop(popupView)) {
            popupView.getPopupImplView().animate().translationY(0)
                    .setInterpolator(new OvershootInterpolator(0))
                    .setDuration(200)
                    .start();
        } else {
            popupView.getPopupContentView().animate().translationY(0)
                    .setInterpolator(new OvershootInterpolator(0))
                    .setDuration(200)
                    .start();
        }

    }

    /**
     * The context must be an Activity. Looks for a visible decor child whose resource entry name
     * is navigationBarBackground.
     */
    public static boolean hasNavigationBar(Context context) {
        Window window = ((Activity) context).getWindow();
        ViewGroup decorView = (ViewGroup) window.getDecorView();
        boolean _hasNavigationBar = false;
        for (int i = 0, count = decorView.getChildCount(); i < count; i++) {
            View child = decorView.getChildAt(i);
            final int id = child.getId();
            if (id != View.NO_ID) {
                String resourceName = context.getResources().getResourceEntryName(id);
                if ("navigationBarBackground".equals(resourceName) && child.getVisibility() == View.VISIBLE) {
                    _hasNavigationBar = true;
                    break;
                }
            }
        }

        if (_hasNavigationBar) {
            // Even when that child is visible, a set SYSTEM_UI_FLAG_HIDE_NAVIGATION counts as no
            // bar.
            int vis = decorView.getSystemUiVisibility();
            if ((vis & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0) {
                _hasNavigationBar = false;
            }
        }
        return _hasNavigationBar;
    }

    /**
     * Appends visible EditTexts in child order and recurses into ViewGroups. An invisible EditText
     * is skipped, and because it is not a ViewGroup it is not searched.
     */
    public static void collectEditTexts(ArrayList<EditText> out, ViewGroup parent) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View view = parent.getChildAt(i);
            if (view instanceof EditText && view.getVisibility() == View.VISIBLE) {
                out.add((EditText) view);
            } else if (view instanceof ViewGroup) {
                collectEditTexts(out, (ViewGroup) view);
            }
        }
    }
}
