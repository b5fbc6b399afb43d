/*
 * Subclasses supply the bundle, the event name and the event ID. toTask builds the bundle once and
 * wraps it in an AnalyticsEvent whose name and ID delegate back to this builder. build and
 * toAnalyticsEvent both go through toTask.
 */
package story.presenter;

import android.os.Bundle;

/** Analytics event builder. */
public abstract class AnalyticsEventBuilder {

  public final AnalyticsTask toTask() {
    // The bundle is fixed when the task is created, so setter calls made afterwards do not change
    // a task that already exists.
    final Bundle params = buildParams();
    return new AnalyticsEvent(params) {
      @Override
      public String getEventName() {
        return AnalyticsEventBuilder.this.getEventName();
      }

      @Override
      public int getEventId() {
        return AnalyticsEventBuilder.this.getEventId();
      }
    };
  }

  /** the event as toTask() builds it */
  public final AnalyticsEvent toAnalyticsEvent() {
    return (AnalyticsEvent) toTask();
  }

  /** the same as toTask() */
  public final AnalyticsTask build() {
    return toTask();
  }

  public abstract Bundle buildParams();

  public abstract String getEventName();

  public abstract int getEventId();
}
