/*
 * Handles incoming push messages for the types returned by getSupportedTypes. onReceive drops a
 * message if the message or its body is null. A body that carries an extra is passed to
 * MessageNotifyHelper.parsePushMessage, whose exceptions are caught and printed only in debug
 * builds. The message is then stored whenever a context is given. Notification clicks are ignored.
 */
package story.presenter;

import android.content.Context;
import android.util.Log;

import com.wasp.sdk.push.model.PushMessage;
import com.wasp.sdk.push.model.PushMessageBody;

/**
 * 推送消息回调
 */
public final class PushMessageListener extends PushMessageHandler {

    @Override
    public void onReceive(
      PushMessage msg,
      PushMessageBody body,
      Context context
    ) {
        if (msg == null || body == null) return;

        handleExtra(msg, body);

        // The message is stored even when the body had no extra, because handleExtra only skips
        // parsing and does not stop onReceive.
        if (context != null) {
            PushMessageStore.saveMessage(context, msg);
        }
    }

    @Override
    public void onNotificationClick(
      PushMessage msg,
      PushMessageBody body,
      Context context
    ) {

    }

    @Override
    public int[] getSupportedTypes() {
        return new int[]{10000, 0, 278, 800000};
    }

    private final void handleExtra(PushMessage msg, PushMessageBody body) {

        final int messageType = body.getMessageType();
        String extra = body.getExtra();
        if (extra == null) {
            return;
        }

        if (DebugFlags.isDebug()) {
            Log.d("PushExtension", "push messageType:[" + messageType + "], extra:[" + extra + "]");
        }

        handleMessage(body);
    }

    private final void handleMessage(PushMessageBody body) {
        try {
            MessageNotifyHelper.parsePushMessage(body);
        } catch (Exception e){
            if(DebugFlags.isDebug()){
                e.printStackTrace();
            }
        }
    }
}
