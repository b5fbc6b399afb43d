package trade.hulk2.strategy

/**
 * WaterFall 单层 Group 列表
 */
data class Group(
    val adnList: List<WaterfallAdn>
) : Parallel
