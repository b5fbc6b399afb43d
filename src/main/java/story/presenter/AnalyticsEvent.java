package story.presenter;

import android.os.Bundle;

import org.alex.analytics.AnalyticsLoggers;

/** Analytics event task. */
abstract class AnalyticsEvent implements AnalyticsTask {

  /**
   * Every event goes through this one logger and tag.
   */
  private static final AnalyticsLogger logger = AnalyticsLoggers
      .forTag("HulkSDK_XALEX");

  private final Bundle params;

  /**
   * The Bundle is kept as given, so later changes to it show up in what is sent.
   */
  public AnalyticsEvent(Bundle params) {
    this.params = params;
  }

  @Override
  public final void send() {
    String eventName = getEventName();
    int saEventId = getEventId();
    logger.logEvent(saEventId, params);
  }

  /** sends the event; the name the layering reports call send() by */
  public final void buildParams() {
    send();
  }

  public abstract String getEventName();

  public abstract int getEventId();
}
