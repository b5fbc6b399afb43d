/*
 * Supplies a channel's ID string, used as the result code in trade ad reports.
 */
package story.presenter;

public interface ChannelId {

  String getId();
}
