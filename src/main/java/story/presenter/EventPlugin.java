/*
 * Overrides the account plugin's login action: it only posts a MessageEvent with empty text and
 * code 12 on the default EventBus. The args and callback are never used, so no result goes back to
 * the caller.
 */
package story.presenter;

import android.content.Context;

import com.chaos.library.CallbackContext;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 重写login方法,利用EventBus来通知app
 */
public class EventPlugin extends AccountPluginProxy {

    public EventPlugin(Context ctx) {
        super(ctx);
    }

    @Override
    public void login(JSONObject args, CallbackContext callback) {
        EventBus.getDefault().post(new MessageEvent("", 12));
    }
}
