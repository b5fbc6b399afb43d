/*
 * Callbacks for one ad's lifecycle: click, failure, impression, show, dismissal.
 */
package trade.hulk2;

public interface AdEventListener {
    void onAdClicked();

    void onAdFailed(trade.hulk2.Reason reason);

    void onAdImpression();

    void onAdShowed();

    void onAdDismissed();
}
