/*
 * Shows font choices as text rows, each drawn in its own font, with one selected index that
 * changes the row background. Text size and row width are fixed at construction and applied to
 * each holder once, when it is created. Binding then sets the label, font and background, and
 * setSelectedPosition asks for the old and new rows to be redrawn.
 */
package com.veltatix.myvideo.fragment.adapter;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.prime.story.android.R;

import com.veltatix.base.utils.ListUtils;
import com.veltatix.third.adpater.BaseQuickAdapter;
import com.veltatix.third.adpater.BaseViewHolder;

import story.presenter.AdjustItem;

/**
 * caption字体adapter
 *
 */
public class CaptionFontAdapter extends BaseQuickAdapter<AdjustItem, BaseViewHolder> {

    private int selectedPosition = -1;

    /**
     * Text size in raw pixels, since it is applied with COMPLEX_UNIT_PX.
     */
    private float textSize;
    private int itemWidth;

    public CaptionFontAdapter(float textSize, int itemWidth) {

        super(R.layout.el);
        this.textSize = textSize;
        this.itemWidth = itemWidth;
    }

    /**
     * The old row is refreshed first, then the new one if it lies within the data. Passing -1
     * clears the selection.
     */
    public void setSelectedPosition(int position) {
        if (selectedPosition >= 0) {
            notifyItemChanged(selectedPosition);
        }
        selectedPosition = position;
        if (position >= 0 && position < getData().size()) {
            notifyItemChanged(selectedPosition);
        }
    }
    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = super.onCreateViewHolder(parent, viewType);
        // The cast needs the inflated root of the row layout to be a TextView.
        TextView view = (TextView) holder.itemView;
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = itemWidth;
        view.setLayoutParams(layoutParams);
        return holder;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, AdjustItem item) {
        bindFont(helper, item);
    }

    protected void bindFont(BaseViewHolder helper, AdjustItem item) {
        TextView view = (TextView) helper.itemView;
        view.setText(item.getName());
        Typeface typeface = loadTypeface(item.getAssetPath());
        view.setTypeface(typeface);
        // The selected row gets the four-argument two-color background and the others get the
        // plain one, so every bind replaces whatever background a recycled row had.
        if (selectedPosition == helper.getAdapterPosition()) {
            view.setBackground(ListUtils.createBackground(3, mContext.getResources().getColor(R.color.df),
                    12, mContext.getResources().getColor(R.color.cu)
            ));
        }else {
            view.setBackground(ListUtils.createBackground(12, mContext.getResources().getColor(R.color.cx)));
        }
    }

    /**
     * A null or empty path falls back to the default font. Any other path is read from the app
     * assets on every bind, and createFromAsset throws if that asset is missing.
     */
    private Typeface loadTypeface(String path) {
        if (TextUtils.isEmpty(path)) {
            return Typeface.DEFAULT;
        } else {
            return Typeface.createFromAsset(mContext.getAssets(), path);
        }
    }
}
