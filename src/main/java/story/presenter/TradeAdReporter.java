/*
 * Sends one operation event per call with a fixed name, category and destination. The channel ID
 * becomes the result code, and null arguments leave their keys out.
 */
package story.presenter;

public final class TradeAdReporter {

  /**
   * Builds, wraps and sends the event synchronously in a single chain.
   */
  public static void reportTradeAd(String container, String packageName, String type,
      ChannelId source) {
    new OperationEventBuilder()
        .setName("ad_inventory")
        .setCategory("Trade_Ad")
        .setContainer(container)
        .setPackageName(packageName)
        .setType(type)
        .setToPosition("HulkMediation")
        .setResultCode(source == null ? null : source.getId())
        .toTask()
        .send();
  }
}
