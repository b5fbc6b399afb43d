/*
 * Holds one ad position's strategy as read-only values: identifiers, status codes and messages,
 * plus a bidding queue and a waterfall queue.
 */
package trade.hulk2.strategy

/**
 * The waterfall nests three levels: each Serial lists Parallel entries, and a Group, one kind of
 * Parallel, holds WaterfallAdn entries.
 */
data class Strategy(

    val source: StrategySource,

    val adPositionId: String,

    val result: Int,

    val code: Int,

    val msg: String,

    val logId: String,

    val requestId: String,

    val interval: Int,
    /**
     * 服务器区域
     */
    val region: Int,

    val resCode: Int,

    val resMsg: String,
    /**
     * 广告策略
     */
    val strategyId: String,

    val strategyVersionCode: String,
    /**
     * 竞价队列
     */
    val bidding: List<BiddingAdn>,
    /**
     * 瀑布队列
     */
    val waterfall: List<Serial>
)
