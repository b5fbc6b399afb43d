package trade.hulk2.strategy;

/**
 * 并联算法.
 */
public interface Parallel {
}
