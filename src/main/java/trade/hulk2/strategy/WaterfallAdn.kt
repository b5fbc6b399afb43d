/*
 * Holds one waterfall ad network entry, kept in a Group, as read-only values: ordering, ids, class
 * name, expiry, pricing and frequency.
 */
package trade.hulk2.strategy

/**
 * Implements ParallelAdn, as BiddingAdn does, so both kinds of entry share one type.
 */
data class WaterfallAdn(
    /**
     * 优先级
     */
    val priority: Int,
    /**
     * 请求seq id
     */
    val seqId: Int,
    /**
     * adn的id
     */
    val networkId: String,

    val pid: String,
    /**
     * 聚合需要实例化的类名
     */
    val cName: String,
    /**
     * 广告投放过期时间
     */
    val expireTime: Long,

    val cost: Int,
    /**
     * ecpm
     */
    val eCPM: Int,
    /**
     * 广告投放频次
     */
    val frequency: Int,
    /**
     * 是否是固价
     */
    val fix: Int
) : ParallelAdn
