/*
 * Turns the WeChat channel on whenever the pay channel config is not 1, and always reports it
 * installed.
 */
package defPackage

import com.chaos.plugin.iap.api.WechatApi
import story.presenter.AppSettings

class WechatApiImpl : WechatApi() {
    override fun isSupport(): Boolean = AppSettings.getPayChannelConfig() != 1
    override fun isInstalled(): Boolean = true
}
