/*
 * Binds one purchasable item into a subscription list row. The product name is always shown. An
 * original-price line and a minor title appear only when the item's extra has non-empty text for
 * them, and the description container around them is hidden when both are empty. After filling the
 * views, bind highlights the row through updateSelection using the adapter's selected index and
 * installs a click listener that reports the row position to SubsAdapter.onItemClick. Clicking
 * does not change the highlight directly; it follows the adapter's index the next time bind or
 * updateSelection runs.
 */
package com.garrilia.story.holder;

import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import cn.prime.story.android.R;

import com.garrilia.story.adapter.SubsAdapter;
import com.garrilia.story.billing.bill.GoodExtra;
import com.garrilia.story.billing.bill.VipGoods;

import java.util.Objects;

public final class SubHolder extends RecyclerView.ViewHolder {


    /**
     * Shared by every row; supplies the selected index and receives clicks.
     */
    private final SubsAdapter adapter;
    private final ConstraintLayout content;
    private final View descLayout;
    private final TextView proTitle;
    private final TextView desc1;
    private final TextView desc2;

    public SubHolder(SubsAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        // Outer row container, one of the four views whose selected state marks the chosen row.
        this.content = (ConstraintLayout) itemView.findViewById(R.id.ll_content);


        this.proTitle = (TextView) itemView.findViewById(R.id.tv_pro_title);

        this.desc1 = (TextView) itemView.findViewById(R.id.tv_desc_1);

        this.desc2 = (TextView) itemView.findViewById(R.id.tv_desc_2);

        View findViewById5 = itemView.findViewById(R.id.cl_desc);
        this.descLayout = findViewById5;
    }

    public final SubsAdapter getAdapter() {
        return this.adapter;
    }


    /**
     * When vipGoods is null the texts stay as the last bind left them, while the selection and the
     * click listener are still refreshed for position i.
     */
    public final void bind(VipGoods vipGoods, int i) {

        if (vipGoods != null) {
            // Unlike the two description lines, the title is set unconditionally, even when
            // getGoodsName gives null or empty text.
            this.proTitle.setText(vipGoods.getGoodsName());
            // Both lines are hidden first so a recycled row does not keep text from an earlier
            // item.
            this.desc1.setVisibility(View.GONE);
            this.desc2.setVisibility(View.GONE);

            GoodExtra extra = vipGoods.getExtra();
            CharSequence oriPriceDesc = extra == null ? null : extra.getOriPriceDesc();
            if (!TextUtils.isEmpty(oriPriceDesc)) {
                this.desc1.setVisibility(View.VISIBLE);
                TextView textView = this.desc1;
                GoodExtra extra2 = vipGoods.getExtra();
                textView.setText(extra2 == null ? null : extra2.getOriPriceDesc());
            }
            GoodExtra extra3 = vipGoods.getExtra();
            // The strike-through goes on desc1, the original-price line, only when underline
            // equals the exact string "1"; a null extra or field just fails the check.
            if (Objects.equals(extra3 == null ? null : extra3.getUnderline(), "1")) {
                // setFlags overwrites every paint flag instead of adding one.
                TextPaint paint = this.desc1.getPaint();
                if (paint != null) {
                    // strike-through flag
                    paint.setFlags(16);
                }
            }

            GoodExtra extra4 = vipGoods.getExtra();
            CharSequence minorTitle = extra4 == null ? null : extra4.getMinorTitle();
            if (!TextUtils.isEmpty(minorTitle)) {
                this.desc2.setVisibility(View.VISIBLE);
                TextView textView2 = this.desc2;
                GoodExtra extra5 = vipGoods.getExtra();
                textView2.setText(extra5 == null ? null : extra5.getMinorTitle());
            }

            // the description block is hidden only when both texts are empty
            GoodExtra extra6 = vipGoods.getExtra();
            CharSequence minorTitle2 = extra6 == null ? null : extra6.getMinorTitle();
            // Worked case: an empty minor title and an original price of "¥30" keep the block
            // visible with only desc1 shown, while both empty hide the whole block.
            if (TextUtils.isEmpty(minorTitle2)) {
                GoodExtra extra7 = vipGoods.getExtra();
                CharSequence oriPriceDesc2 = extra7 == null ? null : extra7.getOriPriceDesc();
                if (TextUtils.isEmpty(oriPriceDesc2)) {
                    this.descLayout.setVisibility(View.GONE);
                } else {
                    this.descLayout.setVisibility(View.VISIBLE);
                }
            } else {
                this.descLayout.setVisibility(View.VISIBLE);
            }
        }
        updateSelection(i, this.adapter.getSelectedIndex());
        // Recreated on each bind so the listener carries the current position.
        this.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                SubHolder.dispatchClick(SubHolder.this, i, view);
            }
        });
    }


    /**
     * Static bridge from the anonymous listener to the adapter, passing the clicked view and the
     * captured position.
     */
    private static final void dispatchClick(SubHolder holder, int i, View it) {
        SubsAdapter adapter2 = holder.getAdapter();
        adapter2.onItemClick(it, i);
    }


    /**
     * All four views are always toggled together so their selected states never disagree. position
     * is the row position and selectedIndex the selected index.
     */
    public final void updateSelection(int position, int selectedIndex) {
        this.proTitle.setSelected(false);
        this.content.setSelected(false);
        this.desc2.setSelected(false);
        this.descLayout.setSelected(false);
        if (position == selectedIndex) {
            this.proTitle.setSelected(true);
            this.content.setSelected(true);
            this.desc2.setSelected(true);
            this.descLayout.setSelected(true);
        }
    }
}
