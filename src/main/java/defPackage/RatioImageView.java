/*
 * An image view whose height follows its width through a width-to-height ratio read from XML. With
 * no positive ratio it measures like a normal image view.
 */
package defPackage;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.garrilia.story.widget.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class RatioImageView extends AppCompatImageView {
    private float ratio;

    /**
     * Default-argument constructor. Bit 2 of mask replaces attributeSet with null, and bit 4
     * replaces defStyleAttr with 0.
     */
    public RatioImageView(Context context, AttributeSet attributeSet, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public RatioImageView(Context context, AttributeSet attributeSet) {
        // Mask 4 makes the three-argument constructor receive defStyleAttr 0.
        this(context, attributeSet, 0, 4, null);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    @Override 
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int makeMeasureSpec;
        // The height spec is replaced by an exact size of width / ratio. For example, width 600
        // and ratio 1.5 give exactly 400. A ratio of 0 or less keeps the parent's height spec.
        if (this.ratio > 0.0f) {
            makeMeasureSpec = MeasureSpec.makeMeasureSpec((int) (((float) MeasureSpec.getSize(widthMeasureSpec)) / this.ratio), MeasureSpec.EXACTLY);
        } else {
            makeMeasureSpec = heightMeasureSpec;
        }
        super.onMeasure(widthMeasureSpec, makeMeasureSpec);
    }

    public RatioImageView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        Intrinsics.checkNotNullParameter(context, "context");
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, R.styleable.RatioImageViews);
        Intrinsics.checkNotNullExpressionValue(obtainStyledAttributes, "context.obtainStyledAttr…RatioImageViews\n        )");
        // The default 0 means "no ratio", so a view without wh_ratio is measured unchanged.
        this.ratio = obtainStyledAttributes.getFloat(R.styleable.RatioImageViews_wh_ratio, 0.0f);
        // The TypedArray is recycled once the single value has been read.
        obtainStyledAttributes.recycle();
    }

}
