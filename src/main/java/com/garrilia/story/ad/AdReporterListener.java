package com.garrilia.story.ad;

import org.brilaria.hulkx.ads.AdReporter;

import story.presenter.AdDetailCallback;

/**
 * Forwards only onAdClosed to the reporter; completed, shown and dismissed events are dropped.
 */
public final class AdReporterListener implements AdDetailCallback {
    final AdReporter reporter;

    AdReporterListener(AdReporter reporter) {
        this.reporter = reporter;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onAdClosed() {
        this.reporter.onAdClosed();
    }

    @Override
    public void onAdShown() {
    }

    @Override
    public void onDismissed() {
    }
}
