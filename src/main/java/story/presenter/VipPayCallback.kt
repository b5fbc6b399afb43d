package story.presenter

import com.garrilia.story.billing.bill.VipGoods

/**
 * What a purchase page hears from SubscriptionPresenter: the goods, the pay response and failure,
 * the rights check after paying and its loading span. Every callback is optional.
 */
interface VipPayCallback : PageView {

    fun onBuyToCheckRights(type: Int, goodsId: Long, autoCheck: Boolean = false) {
    }

    fun onPayResponse(responseJson: String) {
    }

    fun onGoodsLoaded(goods: List<VipGoods>) {
    }

    fun payFailed(reason: String = "") {
    }

    fun onLoadStart() {
    }

    fun onLoadEnd() {
    }
}
