/*
 * Adapts the mediation AdDetailCallback to an AdEventListener reporter. Only the close event is
 * forwarded, as onAdClosed; completion, shown and dismissed events are ignored.
 */
package com.garrilia.story.ad;

import org.brilaria.hulkx.ads.AdEventListener;

import story.presenter.AdDetailCallback;

public final class AdReporterListener implements AdDetailCallback {
    final AdEventListener reporter;

    AdReporterListener(AdEventListener reporter) {
        this.reporter = reporter;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onClosed() {
        this.reporter.onAdClosed();
    }

    @Override
    public void onShown() {
    }

    @Override
    public void onDismissed() {
    }
}
