/*
 * Bottom unlock card with one action button whose text and click target depend on the mode last
 * set. setProductView shows a product's price and sends that product to subClickListener;
 * setLockedState shows the locked texts and icon and sends clicks to rewardClickListener. Before
 * either mode is set, the button passes productDetails, possibly null, to subClickListener.
 * Listeners are read from their fields at click time, so they can be set before or after the mode.
 */
package com.garrilia.story.vieka.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.prime.story.android.R;

import com.garrilia.story.billing.bill.VipGoods;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class StoryBottomUnlockItemView extends FrameLayout
{
    /**
     * Set by setProductView or setProductDetails; read by the initial button listener when it is
     * clicked.
     */
    private VipGoods productDetails;
    private Function0<Unit> rewardClickListener;
    private Function1<? super VipGoods, Unit> subClickListener;

    public StoryBottomUnlockItemView(Context context)
    {
        // Mask 6 clears both bits, so attrs becomes null and defStyleAttr 0.
        this(context, null, 0, 6, null);
    }

    public StoryBottomUnlockItemView(Context context, AttributeSet attrs)
    {
        // Mask 4 keeps attrs and sets defStyleAttr to 0.
        this(context, attrs, 0, 4, null);
    }

    public StoryBottomUnlockItemView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        Intrinsics.checkNotNullParameter(context, "context");
        LayoutInflater.from(context).inflate(R.layout.f9, this);
        // Must run after inflation, since it looks up a child of the inflated layout.
        this.setupClickListeners();
    }

    // Default-argument bridge: bit 2 drops attrs, bit 4 drops defStyleAttr.
    public StoryBottomUnlockItemView(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker)
    {
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    private final void setupClickListeners()
    {
        TextView openVipView = (TextView)this.findViewById(com.garrilia.story.android.R.id.tv_open_vip);
        if(openVipView != null)
        {
            // The initial listener reads productDetails at click time, so it sends whatever was
            // last stored, including null.
            openVipView.setOnClickListener(clickedView -> onSubClick(this, clickedView));
        }

    }

    /**
     * Sends the product captured when setProductView ran; a later setProductDetails does not
     * change what this click sends.
     */
    private static final void onProductClick(StoryBottomUnlockItemView view, VipGoods product, View clickedView)
    {
        Intrinsics.checkNotNullParameter(view, "this$0");
        Intrinsics.checkNotNullParameter(product, "$product");
        Function1<VipGoods, Unit> listener = view.getOnSubClickListener();
        if(listener != null)
        {
            listener.invoke(product);
        }

    }

    private static final void onRewardClick(StoryBottomUnlockItemView view, View clickedView)
    {
        Intrinsics.checkNotNullParameter(view, "this$0");
        Function0<Unit> listener = view.getOnRewardClickListener();
        if(listener != null)
        {
            listener.invoke();
        }

    }

    private static final void onSubClick(StoryBottomUnlockItemView view, View clickedView)
    {
        Intrinsics.checkNotNullParameter(view, "this$0");
        Function1<VipGoods, Unit> listener = view.getOnSubClickListener();
        if(listener != null)
        {
            listener.invoke(view.getProductDetails());
        }

    }

    public final VipGoods getProductDetails()
    {
        return this.productDetails;
    }

    public final Function0<Unit> getOnRewardClickListener()
    {
        return this.rewardClickListener;
    }

    public final Function1<VipGoods, Unit> getOnSubClickListener()
    {
        return (Function1<VipGoods, Unit>)this.subClickListener;
    }

    public final void setLockedState()
    {
        // Only texts, icon and listener change; the popular flag and price views made visible by
        // setProductView stay visible.
        TextView goodsNameView = (TextView)this.findViewById(com.garrilia.story.android.R.id.tv_goods_name);
        if(goodsNameView != null)
        {
            goodsNameView.setText(R.string.ky);
        }

        TextView openVipView = (TextView)this.findViewById(com.garrilia.story.android.R.id.tv_open_vip);
        if(openVipView != null)
        {
            openVipView.setText(R.string.k3);
        }

        ImageView lockTypeView = (ImageView)this.findViewById(com.garrilia.story.android.R.id.iv_lock_type);
        if(lockTypeView != null)
        {
            lockTypeView.setImageResource(R.drawable.x0);
        }

        TextView rewardView = (TextView)this.findViewById(com.garrilia.story.android.R.id.tv_open_vip);
        if(rewardView != null)
        {
            // Replaces any earlier listener on the same button, so from now on clicks go only to
            // rewardClickListener.
            rewardView.setOnClickListener(clickedView -> onRewardClick(this, clickedView));
        }

    }

    public final void setOnRewardClickListener(Function0<Unit> listener)
    {
        this.rewardClickListener = listener;
    }

    public final void setOnSubClickListener(Function1<? super VipGoods, Unit> listener)
    {
        this.subClickListener = listener;
    }

    public final void setProductDetails(VipGoods productDetails)
    {
        this.productDetails = productDetails;
    }

    /**
     * Stores the product and switches the card to subscription mode.
     */
    public final void setProductView(VipGoods product)
    {
        Intrinsics.checkNotNullParameter(product, "product");
        this.productDetails = product;
        FrameLayout popularFlagView = (FrameLayout)this.findViewById(com.garrilia.story.android.R.id.fl_popular_flag);
        if(popularFlagView != null)
        {
            popularFlagView.setVisibility(View.VISIBLE);
        }

        TextView goodsPriceView = (TextView)this.findViewById(com.garrilia.story.android.R.id.tv_goods_price);
        if(goodsPriceView != null)
        {
            goodsPriceView.setVisibility(View.VISIBLE);
        }

        String priceText;
        // The format resource depends on the product length: 365 days or more uses a5n, and fewer,
        // such as 30, uses a60; both get the price as their argument.
        if(product.getDays() >= 365)
        {
            priceText = this.getContext().getResources().getString(R.string.a5n, new Object[]{product.getPrice()});
        }
        else
        {
            priceText = this.getContext().getResources().getString(R.string.a60, new Object[]{product.getPrice()});
        }

        Intrinsics.checkNotNullExpressionValue(priceText, "if (product.days >= 365)\u2026 product.price)\n        }");
        TextView goodsNameView = (TextView)this.findViewById(com.garrilia.story.android.R.id.tv_goods_name);
        if(goodsNameView != null)
        {
            StringBuilder text = new StringBuilder();
            // The label is a currency sign, the formatted price, a full-width comma and the gp
            // string.
            text.append('¥');
            text.append(priceText);
            text.append("，");
            text.append(this.getContext().getResources().getString(R.string.gp));
            goodsNameView.setText(text.toString());
        }

        TextView openVipView = (TextView)this.findViewById(com.garrilia.story.android.R.id.tv_open_vip);
        if(openVipView != null)
        {
            openVipView.setText(R.string.a1y);
        }

        TextView subscribeView = (TextView)this.findViewById(com.garrilia.story.android.R.id.tv_open_vip);
        if(subscribeView != null)
        {
            // Replaces the earlier listener on the same button with one bound to this product.
            subscribeView.setOnClickListener(clickedView -> onProductClick(this, product, clickedView));
        }

    }
}
