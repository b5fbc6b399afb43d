package trade.hulk2.strategy

/**
 * 竞价队列
 */
data class BiddingAdn(
    /**
     * 竞价源
     */
    val positionBiddingSourceId: Int,

    val sourceId: Int,

    val adPid: String,

    val sourceClassName: String,
    /**
     * 竞价源投放最大次数上限
     */
    val maxRetryCounts: Int

) : ParallelAdn
