/*
 * Callback receiving push events as an integer code with a Bundle payload.
 */
package story.presenter;

import android.os.Bundle;

/**
 * 推送事件监听
 */
public interface PushEventListener {

    void onEvent(int messageMap, Bundle messages);

}
