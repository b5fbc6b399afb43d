/*
 * Enumerates three strategy origins: cache, remote and database.
 */
package trade.hulk2.strategy;

/**
 * 策略来源.
 */
public enum StrategySource {
    CACHE, REMOTE, DATABASE
}
