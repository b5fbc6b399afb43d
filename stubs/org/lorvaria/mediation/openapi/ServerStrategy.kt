/*
 * Part of the stand-in for the maker's Hulk mediation open API (org.lorvaria.mediation.openapi, not
 * served): asks the ad strategy server for a position's strategy, as the app's splash path
 * (trade.hulk2.AdManager) does, for a load that was given none.
 */
package org.lorvaria.mediation.openapi

import android.content.Context
import kotlinx.coroutines.runBlocking
import trade.hulk2.strategy.Group
import trade.hulk2.strategy.StrategyManager
import trade.hulk2.strategy.WaterfallAdn

object ServerStrategy {
    /** The position's tiers in Waterfall's form ("adapterClass:unitId", "||" within a tier, "##" between), or null when unanswered. */
    @JvmStatic
    fun fetch(context: Context, adPositionId: String): String? = runBlocking {
        StrategyManager.requestStrategy(context, "", adPositionId).getOrNull()?.waterfall?.joinToString("##") { serial ->
            serial.parallels.flatMap { if (it is Group) it.adnList else listOf(it as WaterfallAdn) }
                .joinToString("||") { "${it.cName}:${it.pid}" }
        }
    }
}
