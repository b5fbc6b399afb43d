/*
 * Reads "enable" from the prop file, defaulting to true; any value other than "true" (case
 * ignored) turns it off.
 */
package story.presenter;

// 广告请求超时控制开关
public class AdReqTimeoutSwitch {

  public static boolean isEnabled() {
    final String configFileName = "AdReqTimeoutInspector.prop";
    String enable = String.valueOf(Boolean.TRUE);
    enable = SdkConfig.getProp(
        configFileName, "enable", enable);
    return Boolean.parseBoolean(enable);
  }
}
