package com.garrilia.story.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.prime.story.android.R;

import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.garrilia.story.bean.StoryCategory;
import com.garrilia.story.widget.flowlayout.BaseFlowAdapter;
import com.garrilia.story.widget.flowlayout.FlowLayout;

import java.util.List;

import com.bumptech.glide.RequestBuilder;
import story.presenter.UrlUtils;

/**
 * Builds category chips for a flow layout. A new view is inflated on every getView call, so
 * setSelectedIndex refreshes every chip.
 */
public final class StoryCategoryFlowAdapter extends BaseFlowAdapter<StoryCategory> {
    private Context context;
    private int selectedIndex;

    public StoryCategoryFlowAdapter(Context context, List<StoryCategory> list) {
        super(list);
        this.context = context;
        // Index 1, not 0, starts out as the selected chip.
        this.selectedIndex = 1;
    }

    public final Context getContext() {
        return this.context;
    }

    @Override
    public View getView(FlowLayout flowLayout, final int i, StoryCategory storyCategory) {
        View inflate = LayoutInflater.from(this.context).inflate(R.layout.f_, (ViewGroup) flowLayout, false);
        View findViewById = inflate.findViewById(R.id.fw);
        TextView textView = (TextView) inflate.findViewById(R.id.ae8);
        ImageView imageView = (ImageView) inflate.findViewById(cn.prime.story.android.R.id.img_icon);
        TextView textView2 = (TextView) inflate.findViewById(R.id.aee);
        textView.setText(storyCategory == null ? null : storyCategory.getClassifyName());
        String icon = storyCategory == null ? null : storyCategory.getIcon();
        if (imageView != null) {
            // The icon is shown only when the URL is non-empty and showIcon is 1. A non-empty icon
            // implies storyCategory is non-null, so getShowIcon cannot hit null.
            if (((icon == null || icon.length() == 0) ? 1 : 0) == 0 && storyCategory.getShowIcon() == 1) {
                imageView.setVisibility(View.VISIBLE);
                Glide.with(imageView).clear(imageView);
                RequestBuilder<Drawable> options = Glide.with(imageView).load(icon).placeholder(com.vieka.dialog.R.drawable.common_shape_common_placeholder);
                RequestBuilder<Drawable> request = options;
                // WebP GIF URLs also get the icon transformation registered for
                // WebpDrawable. Other URLs load as is.
                if (UrlUtils.isWebpGif(icon)) {
                    request.optionalTransform(WebpDrawable.class, new WebpDrawableTransformation(new FitCenter())).into(imageView);
                } else {
                    request.into(imageView);
                }
            } else {
                imageView.setVisibility(View.GONE);
            }
        }
        Integer numberOfChanges = storyCategory == null ? null : storyCategory.getNumberOfChanges();
        if (textView2 != null) {
            // The count badge is hidden when the count is 0 or the chip is selected. Selecting a
            // chip resets its stored count to 0, so the badge stays hidden after selection moves
            // away.
            if ((numberOfChanges != null && numberOfChanges.intValue() == 0) || this.selectedIndex == i) {
                if (storyCategory != null) {
                    storyCategory.setNumberOfChanges(0);
                }
                textView2.setVisibility(View.GONE);
            } else {
                textView2.setVisibility(View.VISIBLE);
                if (numberOfChanges != null) {
                    // Counts above 99 are capped, e.g. 150 shows "99+". A null count shows the
                    // badge with its text left unchanged.
                    textView2.setText(numberOfChanges.intValue() <= 99 ? numberOfChanges.toString() : "99+");
                }
            }
        }
        if (this.selectedIndex == i) {
            textView.setTextColor(this.context.getResources().getColor(org.brilaria.module.R.color.white));
            findViewById.setBackgroundResource(R.drawable.a7);
        } else {
            textView.setTextColor(this.context.getResources().getColor(R.color.c6));
            findViewById.setBackgroundResource(R.drawable.bk);
        }
        return inflate;
    }

    public final void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataChanged();
    }
}
