/*
 * Single callback that receives an AdInfo when an ad is reported ready.
 */
package trade.hulk2;

public interface AdReadyListener {
    void onAdReady(trade.hulk2.AdInfo adInfo);
}
