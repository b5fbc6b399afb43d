package story.presenter;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;

import com.garrilia.story.billing.bill.VipGoods;

import java.util.List;

import org.json.JSONException;

public interface VipPayCallback extends PageView {

    void onBuyToCheckRights(int type, long goodsId, boolean autoCheck);

    void onPayResponse(String responseJson) throws JSONException;

    void onGoodsLoaded(List<VipGoods> goods);

    void payFailed(String reason);

    void onLoadStart();

    void onLoadEnd();

    /**
     * Static holders for the default bodies of the interface methods; implementations can delegate
     * to them instead of writing their own.
     */
    public static final class BuyCallbackDefaults {
        public static Context getContext(VipPayCallback vipPayCallback) {
            Intrinsics.checkNotNullParameter(vipPayCallback, "this");
            return PageView.PageViewDefaults.getViewContext(vipPayCallback);
        }

        /**
         * These single-argument defaults do nothing beyond their Intrinsics.d calls.
         */
        public static void onLoadStartDefault(VipPayCallback vipPayCallback) {
            Intrinsics.checkNotNullParameter(vipPayCallback, "this");
        }

        public static void onPayResponseDefault(VipPayCallback vipPayCallback, String str) {
            Intrinsics.checkNotNullParameter(vipPayCallback, "this");
            Intrinsics.checkNotNullParameter(str, "responseJson");
        }

        public static void onBuyToCheckRightsDefault(VipPayCallback vipPayCallback, int type, long goodsId, boolean autoCheck) {
            Intrinsics.checkNotNullParameter(vipPayCallback, "this");
        }

        public static void onGoodsLoadedDefault(VipPayCallback vipPayCallback, List<VipGoods> goods) {
            Intrinsics.checkNotNullParameter(vipPayCallback, "this");
            Intrinsics.checkNotNullParameter(goods, "goods");
        }

        public static void payFailedDefault(VipPayCallback vipPayCallback, String str) {
            Intrinsics.checkNotNullParameter(vipPayCallback, "this");
            Intrinsics.checkNotNullParameter(str, "reason");
        }

        public static void onLoadEndDefault(VipPayCallback vipPayCallback) {
            Intrinsics.checkNotNullParameter(vipPayCallback, "this");
        }

        /**
         * Bit 1 of mask marks reason as omitted, so an empty string is passed on to payFailed. A
         * non-null obj is rejected with an exception.
         */
        public static void payFailedDefault(VipPayCallback vipPayCallback, String str, int mask, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: payFailed");
            }
            if ((mask & 1) != 0) {
                str = "";
            }
            vipPayCallback.payFailed(str);
        }

        /**
         * Bit 4 of mask marks the third parameter, autoCheck, as omitted, so it becomes false.
         * type and goodsId are always passed through unchanged.
         */
        public static void onBuyToCheckRightsDefault(VipPayCallback vipPayCallback, int type, long goodsId, boolean autoCheck, int mask, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: onBuyToCheckRights");
            }
            if ((mask & 4) != 0) {
                autoCheck = false;
            }
            vipPayCallback.onBuyToCheckRights(type, goodsId, autoCheck);
        }
    }
}
