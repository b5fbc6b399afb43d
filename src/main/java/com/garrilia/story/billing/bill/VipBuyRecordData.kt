/*
 * Holds purchase records together with a timestamp, a signature and the isEnd flag.
 */
package com.garrilia.story.billing.bill

import java.util.ArrayList

data class VipBuyRecordData(
    val timestamp:Long,
    val signature:String,
    val isEnd:Boolean,
    val items:ArrayList<VipBuyRecord>
)
