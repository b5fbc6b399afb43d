/*
 * Reporting hooks for show, click, fail and skip, each given a report URL.
 */
package story.presenter;

public interface TrackingReporter {

  void reportShow(String reportUrl);

  void reportClick(String reportUrl);

  void reportFail(String reportUrl);

  void reportSkip(String reportUrl);

}
