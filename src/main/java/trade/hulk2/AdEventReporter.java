/*
 * Wraps one ad's event listener so that dismissals, impressions, shows and display failures are
 * first sent to the statistics reporters, using the manager's session id, position id and elapsed
 * time together with the ad's third-party position id, eCPM and serial index. Each of those
 * callbacks reports first and then forwards to the optional inner listener. When that listener is
 * an AdListenerAdapter, it also receives the overload that carries the ad, except on failure.
 * Clicks are forwarded without any report. The manager is read when each event fires, so the
 * reported values reflect its state at that moment.
 */
package trade.hulk2;

import kotlin.jvm.internal.Intrinsics;

public final class AdEventReporter implements AdEventListener {
    private final trade.hulk2.AdManager manager;
    private final trade.hulk2.MediationAd ad;
    /**
     * May be null; every forward checks for null before calling.
     */
    private final trade.hulk2.AdEventListener listener;

    public AdEventReporter(trade.hulk2.AdManager mgr, trade.hulk2.MediationAd ad2, trade.hulk2.AdEventListener listener2) {
        Intrinsics.checkNotNullParameter(mgr, "mgr");
        Intrinsics.checkNotNullParameter(ad2, "ad");
        this.manager = mgr;
        this.ad = ad2;
        this.listener = listener2;
    }

    @Override
    public void onAdDismissed() {
        String sessionId = this.manager.getSessionId();
        String useNotNull = this.manager.getAdPositionIds().requireId();
        Intrinsics.checkNotNullExpressionValue(useNotNull, "mgr.getAdPositionIds().requireId()");
        long elapsedTime = this.manager.getElapsedTime();
        String thirdPartyAdPosId = this.ad.getThirdPartyAdPosId();
        Integer ecpm = this.ad.getEcpm();
        // The source type comes from the adapter table through the ad's strategy node. An
        // unmatched node yields null, which is replaced by an empty string so that the reporter
        // always gets a value.
        String sourceType = AdapterLookupKt.getSourceType(this.ad);
        if (sourceType == null) {
            sourceType = "";
        }
        // A dismissal goes to the request reporter together with the manager's strategy, not to
        // the stats reporter used by the other events.
        story.presenter.AdRequestReporter.reportRequest(sessionId, useNotNull, elapsedTime, thirdPartyAdPosId, ecpm, sourceType, this.manager.getStrategy());
        trade.hulk2.AdEventListener adEventListener = this.listener;
        // The report is sent before the listener is notified, so a listener that throws cannot
        // suppress the report.
        if (adEventListener != null) {
            adEventListener.onAdDismissed();
        }
        trade.hulk2.AdEventListener adEventListener2 = this.listener;
        // An AdListenerAdapter listener gets both the plain callback above and this ad-carrying
        // overload, in that order.
        if (adEventListener2 instanceof trade.hulk2.AdListenerAdapter) {
            ((trade.hulk2.AdListenerAdapter) adEventListener2).onAdDismissed(this.ad);
        }
    }

    @Override
    public void onAdImpression() {
        String statsSessionId = this.manager.getSessionId();
        String statsPositionIds = this.manager.getAdPositionIds().requireId();
        Long statsElapsedTime = Long.valueOf(this.manager.getElapsedTime());
        String statsAdPosId = this.ad.getThirdPartyAdPosId();
        Integer statsEcpm = this.ad.getEcpm();
        // The eCPM is sent as text. Bidding ads have no eCPM, so a null is passed on as null
        // rather than as the text "null".
        story.presenter.AdStatsReporter.report(statsSessionId, statsPositionIds, statsElapsedTime, "New_OnAdImpression", statsAdPosId, statsEcpm == null ? null : statsEcpm.toString(), Integer.valueOf(this.ad.getSerialIndex()));
        String sessionId = this.manager.getSessionId();
        String useNotNull = this.manager.getAdPositionIds().requireId();
        Intrinsics.checkNotNullExpressionValue(useNotNull, "mgr.getAdPositionIds().requireId()");
        long elapsedTime = this.manager.getElapsedTime();
        String thirdPartyAdPosId = this.ad.getThirdPartyAdPosId();
        Integer ecpm = this.ad.getEcpm();
        String sourceType = AdapterLookupKt.getSourceType(this.ad);
        if (sourceType == null) {
            sourceType = "";
        }
        // An impression is reported twice: once as a stats event above and once as a display
        // record here, with the manager values read again for each.
        story.presenter.AdDisplayReporter.reportDisplay(sessionId, useNotNull, elapsedTime, thirdPartyAdPosId, ecpm, sourceType, this.manager.getStrategy());
        trade.hulk2.AdEventListener adEventListener = this.listener;
        if (adEventListener != null) {
            adEventListener.onAdImpression();
        }
        trade.hulk2.AdEventListener adEventListener2 = this.listener;
        if (adEventListener2 instanceof trade.hulk2.AdListenerAdapter) {
            ((trade.hulk2.AdListenerAdapter) adEventListener2).onAdImpression(this.ad);
        }
    }

    @Override
    public void onAdClicked() {
        // Clicks produce no report; they are only forwarded.
        trade.hulk2.AdEventListener adEventListener = this.listener;
        if (adEventListener != null) {
            adEventListener.onAdClicked();
        }
        trade.hulk2.AdEventListener adEventListener2 = this.listener;
        if (adEventListener2 instanceof trade.hulk2.AdListenerAdapter) {
            ((trade.hulk2.AdListenerAdapter) adEventListener2).onAdClicked(this.ad);
        }
    }

    @Override
    public void onAdShowed() {
        String sessionId = this.manager.getSessionId();
        String useNotNull = this.manager.getAdPositionIds().requireId();
        Long valueOf = Long.valueOf(this.manager.getElapsedTime());
        String thirdPartyAdPosId = this.ad.getThirdPartyAdPosId();
        Integer ecpm = this.ad.getEcpm();
        // Showing is reported only as a stats event; the display record is left to onAdImpression.
        story.presenter.AdStatsReporter.report(sessionId, useNotNull, valueOf, "New_OnAdShowed", thirdPartyAdPosId, ecpm == null ? null : ecpm.toString(), Integer.valueOf(this.ad.getSerialIndex()));
        trade.hulk2.AdEventListener adEventListener = this.listener;
        if (adEventListener != null) {
            adEventListener.onAdShowed();
        }
        trade.hulk2.AdEventListener adEventListener2 = this.listener;
        if (adEventListener2 instanceof trade.hulk2.AdListenerAdapter) {
            ((trade.hulk2.AdListenerAdapter) adEventListener2).onAdShowed(this.ad);
        }
    }

    @Override
    public void onAdFailed(trade.hulk2.Reason because) {
        Intrinsics.checkNotNullParameter(because, "because");
        // The failure reuses the stats event layout and puts the reason code, as text, where the
        // other events put the eCPM. For example, Reason.getNoAdAvailable() is reported as
        // "10002".
        story.presenter.AdStatsReporter.report(this.manager.getSessionId(), this.manager.getAdPositionIds().requireId(), Long.valueOf(this.manager.getElapsedTime()), "New_FailedToDisplay", this.ad.getThirdPartyAdPosId(), String.valueOf(because.getCode()), Integer.valueOf(this.ad.getSerialIndex()));
        trade.hulk2.AdEventListener adEventListener = this.listener;
        // Unlike the other callbacks, a failure invokes no ad-carrying overload on an
        // AdListenerAdapter.
        if (adEventListener != null) {
            adEventListener.onAdFailed(because);
        }
    }
}
