/*
 * Feeds an endlessly scrolling list of cards, each pairing a drawable with a description string.
 * In the plain layout, each position maps to one of six images and the text at the same index. In
 * the mixed layout, cards repeat single, single, mixed. Single cards bind entry 0 or 1 of a
 * reordered image list, and mixed cards bind nothing. getItemViewType picks the card type,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder casts to the matching
 * holder. All three must therefore agree on the type numbers 0, 1 and 2.
 */
package com.garrilia.story.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.prime.story.android.R;

import com.garrilia.story.album.widget.RoundedRectangleImageView;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
public final class IAPSellPointAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final Companion Companion = new Companion(null);
    private final Context appContext;
    /**
     * Fixed at construction. It selects the view types, the text table and which image list
     * getImageResId reads.
     */
    private final boolean mixLayout;
    /**
     * Six drawables in a fixed order; in the plain layout, entry i is shown with
     * getSellPointText(i).
     */
    private final ArrayList<Integer> imageResIds;
    /**
     * Built from the same six entries. In the mixed layout only entries 0 and 1 are ever read,
     * which are R.drawable.t5 and R.drawable.t1.
     */
    private final ArrayList<Integer> imageResIdsMix;

    /**
     * Card for the plain layout (type 0), inflated from R.layout.g3.
     */
    public final class IAPHolder extends RecyclerView.ViewHolder {
        private final RoundedRectangleImageView image;
        private final TextView descView;

        public IAPHolder(View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(IAPSellPointAdapter.this, "this$0");
            Intrinsics.checkNotNullParameter(itemView, "itemView");
            View findViewById = itemView.findViewById(R.id.rw);
            Intrinsics.checkNotNullExpressionValue(findViewById, "itemView.findViewById(R.id.iv_iap_img)");
            this.image = (RoundedRectangleImageView) findViewById;
            View findViewById2 = itemView.findViewById(R.id.adc);
            Intrinsics.checkNotNullExpressionValue(findViewById2, "itemView.findViewById(R.id.tv_iap_desc)");
            this.descView = (TextView) findViewById2;
        }

        public final void bind(int resId, String desc, int index) {
            Intrinsics.checkNotNullParameter(desc, "desc");
            this.image.setImageResource(resId);
            this.descView.setText(desc);
        }
    }

    /**
     * Single-image card for the mixed layout (type 1), inflated from R.layout.g5.
     */
    public final class IAPSingleImgHolder extends RecyclerView.ViewHolder {
        private final RoundedRectangleImageView image;
        private final TextView descView;

        public IAPSingleImgHolder(View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(IAPSellPointAdapter.this, "this$0");
            Intrinsics.checkNotNullParameter(itemView, "itemView");
            View findViewById = itemView.findViewById(R.id.rw);
            Intrinsics.checkNotNullExpressionValue(findViewById, "itemView.findViewById(R.id.iv_iap_img)");
            this.image = (RoundedRectangleImageView) findViewById;
            View findViewById2 = itemView.findViewById(R.id.adc);
            Intrinsics.checkNotNullExpressionValue(findViewById2, "itemView.findViewById(R.id.tv_iap_desc)");
            this.descView = (TextView) findViewById2;
        }

        public final void bind(int resId, String desc) {
            Intrinsics.checkNotNullParameter(desc, "desc");
            this.image.setImageResource(resId);
            this.descView.setText(desc);
        }
    }

    /**
     * Mixed-image card (type 2, R.layout.g2); its layout content is static, so binding sets
     * nothing.
     */
    public final class IAPMixImgHolder extends RecyclerView.ViewHolder {
        public IAPMixImgHolder(View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(IAPSellPointAdapter.this, "this$0");
            Intrinsics.checkNotNullParameter(itemView, "itemView");
        }

        public final void bind() {
        }
    }

    public IAPSellPointAdapter(Context context, boolean mixLayout) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.appContext = context;
        this.mixLayout = mixLayout;
        // The slot order matters, because imageResIdsMix picks its entries by index from this
        // array.
        Integer[] numArr = new Integer[6];
        Integer n = Integer.valueOf(R.drawable.sv);
        numArr[0] = n;
        n = Integer.valueOf(R.drawable.t5);
        numArr[1] = n;
        n = Integer.valueOf(R.drawable.t6);
        numArr[2] = n;
        n = Integer.valueOf(R.drawable.t7);
        numArr[3] = n;
        n = Integer.valueOf(R.drawable.t1);
        numArr[4] = n;
        n = Integer.valueOf(R.drawable.t0);
        numArr[5] = n;
        this.imageResIds = CollectionsKt.arrayListOf(numArr);

        // Same images in the order used by the mixed layout
        this.imageResIdsMix = CollectionsKt.arrayListOf(new Integer[]{numArr[1], numArr[4], numArr[3], numArr[0], numArr[5], numArr[2]});
    }

    public final Context getContext() {
        return this.appContext;
    }

    /**
     * Mixed layout: index 1 gives R.string.kr and every other index gives R.string.kt. Plain
     * layout: 0→ks, 1→kt, 2→ku, 3→kv, 4→kr, and anything else, in practice 5, gives kq.
     */
    private final String getSellPointText(int position) {
        String string;
        if (this.mixLayout) {
            if (position == 1) {
                String string2 = appContext.getString(R.string.kr);
                Intrinsics.checkNotNullExpressionValue(string2, "context.getString(R.string.iap_sell_point_no_ad)");
                return string2;
            }
            String string3 = appContext.getString(R.string.kt);
            Intrinsics.checkNotNullExpressionValue(string3, "context.getString(R.string.iap_sell_point_unlock)");
            return string3;
        }
        if (position == 0) {
            string = appContext.getString(R.string.ks);
            Intrinsics.checkNotNullExpressionValue(string, "context.getString(R.stri\u2026.iap_sell_point_template)");
        } else if (position == 1) {
            string = appContext.getString(R.string.kt);
            Intrinsics.checkNotNullExpressionValue(string, "context.getString(R.string.iap_sell_point_unlock)");
        } else if (position == 2) {
            string = appContext.getString(R.string.ku);
            Intrinsics.checkNotNullExpressionValue(string, "context.getString(R.string.iap_sell_point_update)");
        } else if (position == 3) {
            string = appContext.getString(R.string.kv);
            Intrinsics.checkNotNullExpressionValue(string, "context.getString(R.stri\u2026iap_sell_point_watermark)");
        } else if (position != 4) {
            string = appContext.getString(R.string.kq);
            Intrinsics.checkNotNullExpressionValue(string, "context.getString(R.string.iap_sell_point_hd)");
        } else {
            string = appContext.getString(R.string.kr);
            Intrinsics.checkNotNullExpressionValue(string, "context.getString(R.string.iap_sell_point_no_ad)");
        }
        return string;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        // Plain mode inflates g3 whatever viewType is. Mixed mode inflates g2 for type 2 and g5
        // for anything else.
        if (this.mixLayout) {
            if (viewType == 2) {
                View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.g2, viewGroup, false);
                Intrinsics.checkNotNullExpressionValue(itemView, "from(parent.context)\n   \u2026p_mix_img, parent, false)");
                return new IAPMixImgHolder(itemView);
            }
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.g5, viewGroup, false);
            Intrinsics.checkNotNullExpressionValue(itemView, "from(parent.context)\n   \u2026ingle_img, parent, false)");
            return new IAPSingleImgHolder(itemView);
        }
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.g3, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(itemView, "from(parent.context)\n   \u2026ell_point, parent, false)");
        return new IAPHolder(itemView);
    }

    @Override
    public int getItemViewType(int position) {
        if (!this.mixLayout) {
            return 0;
        }
        // In the mixed layout every third item is a mixed-image card
        if ((position + 1) % 3 == 0) {
            return 2;
        }
        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        Intrinsics.checkNotNullParameter(viewHolder, "holder");
        int itemViewType = getItemViewType(position);
        if (itemViewType == 0) {
            // The modulo keeps the index in 0..5. Position 13 gives index 1, so the card shows
            // R.drawable.t5 with R.string.kt.
            int index = position % this.imageResIds.size();
            ((IAPHolder) viewHolder).bind(getImageResId(index), getSellPointText(index), position);
        } else if (itemViewType != 1) {
            if (itemViewType == 2) {
                ((IAPMixImgHolder) viewHolder).bind();
            }
        } else {
            // A single card at the top or right after a mixed card gets entry 0, and the next
            // single card gets entry 1. Position 3 follows mixed position 2, so it gets 0;
            // position 4 follows single position 3, so it gets 1.
            position = (position == 0 || getItemViewType(position - 1) == 2) ? 0 : 1;
            ((IAPSingleImgHolder) viewHolder).bind(getImageResId(position), getSellPointText(position));
        }
    }

    private final int getImageResId(int position) {
        // Callers keep the index in range: the plain path reduces it modulo six, and the mixed
        // path passes only 0 or 1.
        ArrayList datas = this.mixLayout ? this.imageResIdsMix : this.imageResIds;
        Object resId = datas.get(position);
        Intrinsics.checkNotNullExpressionValue(resId, "if (isMixLayout) datas2[index] else datas[index]");
        return ((Number) resId).intValue();
    }

    // Practically endless list; positions wrap around the image set
    @Override
    public int getItemCount() {
        // Each position maps onto the fixed image set, so no backing list has to grow however far
        // the user scrolls.
        return Integer.MAX_VALUE;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
