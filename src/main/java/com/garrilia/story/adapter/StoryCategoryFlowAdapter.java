/*
 * Builds the chip views for a flow layout of story categories. Each chip shows a name, an optional
 * icon and a change-count badge, and one chip is styled as selected. Each call to getView inflates
 * a new view and fills it from the category at that position. The selection is kept in
 * selectedIndex, which starts at position 1. setSelectedIndex stores a new position and asks the
 * base adapter to refresh, which restyles the chips. Binding the selected chip also sets its
 * category's change count to 0, so its badge stays hidden after the selection moves on.
 */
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

public final class StoryCategoryFlowAdapter extends BaseFlowAdapter<StoryCategory> {
    private Context context;
    private int selectedIndex;

    public StoryCategoryFlowAdapter(Context context, List<StoryCategory> list) {
        super(list);
        this.context = context;
        // Position 1 starts as the selected chip, not 0.
        this.selectedIndex = 1;
    }

    public final Context getContext() {
        return this.context;
    }

    @Override
    public View getView(FlowLayout flowLayout, final int position, StoryCategory storyCategory) {
        // A new view is inflated on every call; no view passed in is reused.
        View itemView = LayoutInflater.from(this.context).inflate(R.layout.f_, (ViewGroup) flowLayout, false);
        View chipView = itemView.findViewById(R.id.fw);
        TextView nameView = (TextView) itemView.findViewById(R.id.ae8);
        ImageView iconView = (ImageView) itemView.findViewById(cn.prime.story.android.R.id.img_icon);
        TextView badgeView = (TextView) itemView.findViewById(R.id.aee);
        // A null category leaves the name empty and, through the null checks below, hides the icon
        // and skips the count.
        nameView.setText(storyCategory == null ? null : storyCategory.getClassifyName());
        String icon = storyCategory == null ? null : storyCategory.getIcon();
        if (iconView != null) {
            // The icon shows only when the URL is non-empty and showIcon is exactly 1. An empty
            // string, a null URL or any other showIcon value hides the view.
            if (((icon == null || icon.length() == 0) ? 1 : 0) == 0 && storyCategory.getShowIcon() == 1) {
                iconView.setVisibility(View.VISIBLE);
                // Any request already tied to this view is cancelled before the new one starts.
                Glide.with(iconView).clear(iconView);
                RequestBuilder<Drawable> request = Glide.with(iconView).load(icon).placeholder(com.vieka.dialog.R.drawable.common_shape_common_placeholder);
                // WebP GIF URLs also get the icon transformation registered for
                // WebpDrawable. Other URLs load as is.
                if (UrlUtils.isWebpGif(icon)) {
                    request.optionalTransform(WebpDrawable.class, new WebpDrawableTransformation(new FitCenter())).into(iconView);
                } else {
                    request.into(iconView);
                }
            } else {
                iconView.setVisibility(View.GONE);
            }
        }
        Integer numberOfChanges = storyCategory == null ? null : storyCategory.getNumberOfChanges();
        if (badgeView != null) {
            // The badge is hidden when the count is 0 or the chip is selected. For example, count
            // 5 on an unselected chip shows "5", 150 shows "99+", and a null count shows the badge
            // with whatever text the layout holds.
            if ((numberOfChanges != null && numberOfChanges.intValue() == 0) || this.selectedIndex == position) {
                if (storyCategory != null) {
                    // The selected category's count is set to 0 here. Because a count of 0 hides
                    // the badge, it stays hidden after another chip becomes selected.
                    storyCategory.setNumberOfChanges(0);
                }
                badgeView.setVisibility(View.GONE);
            } else {
                badgeView.setVisibility(View.VISIBLE);
                if (numberOfChanges != null) {
                    badgeView.setText(numberOfChanges.intValue() <= 99 ? numberOfChanges.toString() : "99+");
                }
            }
        }
        // The selected chip gets white text and its own background. Every other chip gets the
        // normal text color and background.
        if (this.selectedIndex == position) {
            nameView.setTextColor(this.context.getResources().getColor(org.brilaria.module.R.color.white));
            chipView.setBackgroundResource(R.drawable.a7);
        } else {
            nameView.setTextColor(this.context.getResources().getColor(R.color.c6));
            chipView.setBackgroundResource(R.drawable.bk);
        }
        return itemView;
    }

    public final void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        // Rebuilds the chips through the base adapter so the new selection is styled at once.
        notifyDataChanged();
    }
}
