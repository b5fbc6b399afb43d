package story.presenter;

/** A prepared analytics event. */
public interface AnalyticsTask {
  /** Sends the event. */
  void send();
}
