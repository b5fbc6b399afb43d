/*
 * Static entry points: one stores the game listener that browser activities install on their web
 * views, the other forwards a non-null account proxy to AccountPlugin.
 */
package org.n.activity;

import story.presenter.AccountPlugin;

public class NjordWeb {
    public static JSCallGameListener jsCallGameListener;

    public static void setJsCallGameListener(DefJSCallGameImp listener) {
        NjordWeb.jsCallGameListener = listener;
    }

    public static void setAccountPluginProxy(AccountPluginHandler accountPluginProxy) {
        if (accountPluginProxy != null) {
            AccountPlugin.configProxy(accountPluginProxy);
        }
    }

}
