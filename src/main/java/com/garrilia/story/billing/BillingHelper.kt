package com.garrilia.story.billing

import com.garrilia.story.billing.bill.GoodIdFactory
import com.garrilia.story.billing.bill.SubHelper

/**
 * Billing start-up at launch: the discount clock and the stored VIP state.
 */
object BillingHelper {

    @JvmStatic
    fun init() {
        GoodIdFactory.initTime()
        SubHelper.updateVipState()
    }
}
