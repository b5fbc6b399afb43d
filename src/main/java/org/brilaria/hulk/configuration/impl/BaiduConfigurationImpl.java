/*
 * Supplies the app key that the BaiduConfiguration base class asks for, as a fixed string.
 */
package org.brilaria.hulk.configuration.impl;

import org.lorvaria.mediation.baidu.BaiduConfiguration;

public class BaiduConfigurationImpl extends BaiduConfiguration {
    @Override
    public String getAppKey() {
        return "YOUR_BAIDU_APP_KEY";
    }
}
