/*
 * Base for handlers of push message types: subclasses list the type ids they accept and implement
 * receive and click handling, while handleMessage runs onReceive and then records the message
 * through PushMessageStore.
 */
package story.presenter;

import android.content.Context;

import com.wasp.sdk.push.model.PushMessage;
import com.wasp.sdk.push.model.PushMessageBody;

public abstract class PushMessageHandler {

    /**
     * True when the subclass returns null or an empty array, meaning it accepts no types.
     */
    public final boolean isEmpty() {
        return getTypeIds() == null || getTypeIds().length == 0;
    }

    public final int[] getTypeIds() {
        return getSupportedTypes();
    }

    /**
     * 交给 onReceive 处理后，更新消息在数据库中的状态
     */
    public void handleMessage(
            PushMessage pushMessage,
            PushMessageBody msgBody,
            Context context) {
        onReceive(pushMessage, msgBody, context);
        PushMessageStore.saveMessage(context, pushMessage);
    }

    public abstract void onReceive(
            PushMessage pushMessage,
            PushMessageBody msgBody,
            Context context);

    public abstract void onNotificationClick(
            PushMessage pushMessage,
            PushMessageBody msgBody,
            Context context);

    /**
     * 支持的消息类型
     */
    public abstract int[] getSupportedTypes();
}
