/*
 * Lists font resources in two row kinds chosen by name: a text-only row when the name is empty,
 * and an image row for the rest that also shows download state. Row width and both background
 * drawables are read from resources once, in the constructor. Each bind gives a row a new drawable
 * made from the selected or normal one, and setSelectedPosition redraws the old and new rows so
 * the highlight moves.
 */
package com.veltatix.myvideo.fragment.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.prime.story.android.R;

import com.veltatix.base.utils.ListUtils;
import com.veltatix.third.adpater.BaseQuickAdapter;
import com.veltatix.third.adpater.BaseViewHolder;
import com.garrilia.story.bean.Resource;
import com.garrilia.story.utils.ImageLoader;
import com.garrilia.story.widget.CircleProgressBar;

import story.presenter.MultiTypeDelegate;

/**
 * 字体adapter
 */
public class NormalCaptionFontAdapter extends BaseQuickAdapter<Resource, BaseViewHolder> {

    private int selectedPosition = -1;
    private float textSize;
    private int itemWidth;
    /**
     * Both backgrounds are built once; each row gets its own copy sharing their state.
     */
    private final Drawable selectedDrawable;
    private final Drawable normalDrawable;

    public NormalCaptionFontAdapter(Context context) {
        super(null);
        textSize = context.getResources().getDimension(R.dimen.adf);
        itemWidth = (int) context.getResources().getDimension(R.dimen.i1);
        selectedDrawable = ListUtils.createBackground(3, context.getResources().getColor(R.color.df),
                12, context.getResources().getColor(R.color.cu));
        normalDrawable = ListUtils.createBackground(12, context.getResources().getColor(R.color.cx));
        // An empty name maps to type 10 and any other name to type 11, each with its own layout.
        // bindResourceItem switches on the same two numbers, so they must match the registered
        // ones.
        setMultiTypeDelegate(new MultiTypeDelegate<Resource>() {
            @Override
            protected int getItemType(Resource resource) {
                if (resource.getName().isEmpty()) {
                    return 10;
                } else {
                    return 11;
                }
            }
        });
        getMultiTypeDelegate().registerLayout(10, R.layout.eq);
        getMultiTypeDelegate().registerLayout(11, R.layout.f3);
    }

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
        // Every row, of either type, gets the width read in the constructor.
        BaseViewHolder holder = super.onCreateViewHolder(parent, viewType);
        View view = holder.itemView;
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = itemWidth;
        view.setLayoutParams(layoutParams);
        return holder;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, Resource item) {
        bindResourceItem(helper, item);
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    protected void bindResourceItem(BaseViewHolder helper, Resource item) {
        int itemViewType = helper.getItemViewType();
        switch (itemViewType) {
            case 10:
                TextView itemView = (TextView) helper.itemView;
                // Passing null resets the text row to the default typeface.
                itemView.setTypeface(null);
                if (selectedPosition == helper.getAdapterPosition()) {
                    itemView.setBackground(copyOf(selectedDrawable));
                } else {
                    itemView.setBackground(copyOf(normalDrawable));
                }
                break;
            case 11:
                ImageView imageView = helper.getView(R.id.pu);
                CircleProgressBar progressBar = helper.getView(R.id.hn);
                ImageView download = helper.getView(R.id.q3);
                // A non-empty path hides both the spinner and the download icon. Otherwise the
                // downloading flag shows exactly one of the two.
                if (!TextUtils.isEmpty(item.getPath())) {
                    progressBar.setVisibility(View.GONE);
                    download.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(item.isDownloading() ? View.VISIBLE : View.GONE);
                    download.setVisibility(item.isDownloading() ? View.GONE : View.VISIBLE);
                }
                ImageLoader.clear(imageView);
                ImageLoader.load(item.getPreviewUrl(), imageView);
                // In this row kind only the preview image, not the whole row, carries the
                // selection background.
                if (selectedPosition == helper.getAdapterPosition()) {
                    imageView.setBackground(copyOf(selectedDrawable));
                } else {
                    imageView.setBackground(copyOf(normalDrawable));
                }
                break;
        }
    }

    /**
     * newDrawable builds a separate Drawable object from the shared constant state, so no two rows
     * hold the same instance. When a drawable has no constant state, the original object is
     * returned and shared.
     */
    private static Drawable copyOf(Drawable drawable) {
        Drawable.ConstantState state = drawable.getConstantState();
        return state != null ? state.newDrawable() : drawable;
    }
}
