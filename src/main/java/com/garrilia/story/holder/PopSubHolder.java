/*
 * Binds one purchasable item into a popup subscription row and highlights the row when its
 * position matches the adapter's selected index. bind hides the three optional texts and shows
 * each again only when the item's extra has non-empty text for it. It then sets the price, calls
 * updateSelection and installs a click listener that sends the row position to
 * PopSubsAdapter.onItemSelected. The holder does not change its own highlight on click; the
 * highlight follows the adapter's index the next time bind or updateSelection runs.
 */
package com.garrilia.story.holder;

import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.prime.story.android.R;

import com.garrilia.story.adapter.PopSubsAdapter;
import com.garrilia.story.billing.bill.GoodExtra;
import com.garrilia.story.billing.bill.VipGoods;

import java.util.Objects;

public final class PopSubHolder extends RecyclerView.ViewHolder {


    /**
     * Shared by every row; it is where the selected index is read and where clicks are sent.
     */
    private final PopSubsAdapter adapter;

    /**
     * Background whose selected state draws the highlight, toggled only in updateSelection.
     */
    private final View bgSelect;
    private final TextView minorTitle;
    private final TextView goodsName;
    private final TextView price;
    private final TextView originalPrice;


    public PopSubHolder(PopSubsAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        View findViewById = itemView.findViewById(R.id.bg_select);
        this.bgSelect = findViewById;

        this.minorTitle = (TextView) itemView.findViewById(R.id.tv_desc_2);

        this.goodsName = (TextView) itemView.findViewById(R.id.tv_title_1);

        this.price = (TextView) itemView.findViewById(R.id.tv_title_2);

        this.originalPrice = (TextView) itemView.findViewById(R.id.tv_title_3);
    }


    public final PopSubsAdapter getAdapter() {
        return this.adapter;
    }

    /**
     * When vipGoods is null the texts keep whatever the last bind set, but selection and the click
     * listener are still refreshed; i is the position the click listener captures.
     */
    public final void bind(VipGoods vipGoods, int i) {
        if (vipGoods != null) {
            // Hidden first because holders are recycled; otherwise a row could keep text from the
            // item it showed before.
            this.minorTitle.setVisibility(View.GONE);
            this.goodsName.setVisibility(View.GONE);
            this.originalPrice.setVisibility(View.GONE);

            GoodExtra extra = vipGoods.getExtra();
            // getExtra is read again before each use, so a null extra leaves the view hidden
            // instead of failing.
            CharSequence oriPriceDesc = extra == null ? null : extra.getOriPriceDesc();
            if (!TextUtils.isEmpty(oriPriceDesc)) {
                this.originalPrice.setVisibility(View.VISIBLE);
                TextView textView = this.originalPrice;
                GoodExtra extra2 = vipGoods.getExtra();
                textView.setText(extra2 == null ? null : extra2.getOriPriceDesc());
            }

            GoodExtra extra3 = vipGoods.getExtra();
            CharSequence goodsNameDesc = extra3 == null ? null : extra3.getGoodsNameDesc();
            if (!TextUtils.isEmpty(goodsNameDesc)) {
                this.goodsName.setVisibility(View.VISIBLE);
                TextView textView2 = this.goodsName;
                GoodExtra extra4 = vipGoods.getExtra();
                textView2.setText(extra4 == null ? null : extra4.getGoodsNameDesc());
            }

            // The price is set on every bind as a yen sign followed by getPrice turned to text by
            // string concatenation, e.g. a value of 18 gives "¥18".
            this.price.setText("¥" + vipGoods.getPrice());
            GoodExtra extra5 = vipGoods.getExtra();
            // Objects.equals accepts a null extra or a null underline; only the exact string "1"
            // turns the strike-through on.
            if (Objects.equals(extra5 == null ? null : extra5.getUnderline(), "1")) {
                // setFlags replaces the paint's whole flag set instead of adding one flag to it.
                TextPaint paint = this.originalPrice.getPaint();
                if (paint != null) {
                    // strike-through flag
                    paint.setFlags(16);
                }
            }

            GoodExtra extra7 = vipGoods.getExtra();
            CharSequence minorTitle = extra7 == null ? null : extra7.getMinorTitle();
            if (!TextUtils.isEmpty(minorTitle)) {
                this.minorTitle.setVisibility(View.VISIBLE);
                TextView textView3 = this.minorTitle;
                GoodExtra extra8 = vipGoods.getExtra();
                textView3.setText(extra8 == null ? null : extra8.getMinorTitle());
            }
        }
        updateSelection(i, this.adapter.getSelectedIndex());
        // A new listener is installed on each bind so the click carries this bind's position.
        this.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                PopSubHolder.dispatchClick(PopSubHolder.this, i, view);
            }
        });
    }


    /**
     * Static bridge that forwards the captured position and the clicked view from the anonymous
     * listener to the adapter.
     */
    private static final void dispatchClick(PopSubHolder holder, int i, View it) {
        PopSubsAdapter adapter2 = holder.getAdapter();
        adapter2.onItemSelected(it, i);
    }


    /**
     * position is this row's position and selectedIndex is the adapter's selected index. The
     * background is cleared first and set again only when they match.
     */
    public final void updateSelection(int position, int selectedIndex) {
        this.bgSelect.setSelected(false);
        if (position == selectedIndex) {
            this.bgSelect.setSelected(true);
        }
    }

}
