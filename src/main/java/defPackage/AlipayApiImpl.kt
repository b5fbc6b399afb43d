/*
 * Turns the Alipay channel on whenever the pay channel config is not 0, and always reports it
 * installed.
 */
package defPackage

import com.chaos.plugin.iap.api.AlipayApi
import story.presenter.AppSettings

class AlipayApiImpl : AlipayApi() {
    override fun isSupport(): Boolean = AppSettings.getPayChannelConfig() != 0
    override fun isInstalled(): Boolean = true
}
