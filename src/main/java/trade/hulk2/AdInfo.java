/*
 * Minimal view of an ad: its third-party position id and readiness.
 */
package trade.hulk2;

public interface AdInfo {
    String getThirdPartyAdPosId();

    boolean isReady();
}
