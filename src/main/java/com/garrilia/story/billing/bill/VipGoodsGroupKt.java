/*
 * Creates a VipBuyRecord with four empty strings, two -1 ints and three zero longs.
 */
package com.garrilia.story.billing.bill;

public final class VipGoodsGroupKt {
    public static final VipBuyRecord emptyVipBuyRecord() {
        return new VipBuyRecord("", "", -1, 0L, 0L, 0L, "", -1, "");
    }
}
