/*
 * Account plugin proxy that handles the deregister call from the web bridge. It runs the base
 * deregister first, then either checks the bind info or clears the stored account. It reports the
 * outcome through PluginManager2 under the "deregister" action as the string "1" or "0", with
 * status OK in every case.
 */
package org.n.activity;

import android.content.Context;

import com.chaos.library.PluginResult;

import story.presenter.AccountApi;
import story.presenter.AccountPluginProxy;
import story.presenter.AccountStore;
import story.presenter.AppContext;
import story.presenter.ResultCallback3;

import org.json.JSONObject;
import org.melberio.core.model.BindInfo;
import org.n.chaos.plugin.PluginManager2;

public class AccountPluginHandler extends AccountPluginProxy {
    protected AccountPluginHandler() {
        // Passes null to the base proxy; the context field below is only assigned after this super
        // call returns, so it is still null while the base constructor runs.
        super(null);
    }

    private Context context = AppContext.getContext();




    @Override
    public void deregister(JSONObject data) {
        super.deregister(data);
        if (data != null) {
            try {
                // optString yields an empty string for a missing key, so an absent handleType
                // falls to the else branch.
                String result = data.optString("handleType");
                if ("1".equals(result)) {
                    AccountApi accountApi = new AccountApi(context);
                    accountApi.getBindInfo(new ResultCallback3<BindInfo>() {
                        @Override
                        public void onError(int type, String message) {
                            PluginManager2.getInstance().sendResult("deregister", new PluginResult(PluginResult.Status.OK, "0"));
                        }

                        // Account clearing sits in onFinish rather than in onSuccess or onError,
                        // so neither report path clears the account itself.
                        @Override public void onFinish() {
                            clearBinding();
                        }

                        @Override  public void onStart() { }

                        @Override
                        public void onSuccess(BindInfo bindInfo) {
                            PluginManager2.getInstance().sendResult("deregister", new PluginResult(PluginResult.Status.OK, "1"));
                        }
                    });
                }else {
                    clearBinding();
                    PluginManager2.getInstance().sendResult("deregister", new PluginResult(PluginResult.Status.OK, "1"));
                }
            } catch (Exception e) {
                // Any exception thrown while dispatching reports "0"; a null data object reports
                // nothing beyond the base deregister.
                PluginManager2.getInstance().sendResult("deregister", new PluginResult(PluginResult.Status.OK, "0"));
            }
        }
    }

    public void clearBinding() {
        AccountStore.clearAccount(context);
    }
}
