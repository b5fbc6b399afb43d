/*
 * Arranges the visible children in a grid four columns wide, with a 15dp left inset and cells
 * 100dp tall. Each cell's width is a quarter of the measured width after taking 30dp off it.
 * Layout happens inside onMeasure: each child's size goes into its RelativeLayout.LayoutParams,
 * and its position is set with setX/setY relative to the child placed before it. contentHeight
 * ends at the bottom of the last placed child and replaces the measured height only when
 * useContentHeight is true.
 */
package defPackage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 四列内容布局
 */
public class FourColumnLayout extends RelativeLayout {

    private boolean useContentHeight = false;
    private int contentHeight = 0;

    private Context context;

    private List<View> children;

    public FourColumnLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public FourColumnLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        layoutChildren();

        int w = getMeasuredWidth();
        int h = heightMeasureSpec;

        if (useContentHeight) h = contentHeight;

        setMeasuredDimension(w, h);
    }

    public void layoutChildren() {
        // Example: a measured width of 1080px at density 3 gives (1080 − 90) / 4 = 247px per cell.
        int itemW = (int) ((getMeasuredWidth() - dpToPx(15 * 2)) / 4);
        int itemH = dpToPx(100);
        children = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view.getVisibility() == VISIBLE) {
                LayoutParams lp = (LayoutParams) view.getLayoutParams();
                lp.width = itemW;
                lp.height = itemH;
                view.setLayoutParams(lp);
                children.add(getChildAt(i));
            }
        }
        contentHeight = 0;

        if (children == null) return;
        if (children.isEmpty()) return;

        for (int i = 0; i < children.size(); i++) {
            int x = 0;
            int y = 0;
            View view = children.get(i);
            if (i == 0) {
                x = dpToPx(15);
            } else {
                // reference previous view
                x = (int)children.get(i-1).getX() + itemW + 1;
                y = (int)children.get(i-1).getY() + itemH + 1;

                // Indices 4, 8, … wrap back to the left inset and keep the lower y. For example,
                // child 4 after a row at y=0 lands at y = itemH + 1.
                if ((i % 4) == 0) {
                    // start a new row
                    x = dpToPx(15);
                } else {
                    // Children inside a row share the previous child's y.
                    y = (int)children.get(i-1).getY();
                }
            }
            view.setY(y);
            view.setX(x);

            // Overwritten on each pass, so it ends as the bottom edge of the last visible child.
            contentHeight = (int)(view.getY() + itemH);
        }
    }

    public int dpToPx(float dp) {
        float density = getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel. Example: 15dp at density 2.75 gives 41.25 + 0.5 = 41.75,
        // which truncates to 41.
        return (int) (dp * density + 0.5f);
    }

}
