package trade.hulk2.strategy

/**
 * WaterFall 一级列表 Serial
 * 一个二级列表 Parallel
 */
data class Serial(
    val parallels: List<Parallel>
)
