/*
 * Extends Parallel without adding members, serving as a marker subtype.
 */
package trade.hulk2.strategy;

public interface ParallelAdn extends Parallel {
}
