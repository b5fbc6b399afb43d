/*
 * Turns adjust-panel actions into ActivityResultHelper messages, each tagged with a numeric type,
 * and posts them on the default EventBus. It also applies two incoming message types back to the
 * AdjustPanel view. onResetAll rewrites the item strengths in place before it posts.
 */
package story.presenter;

import com.veltatix.base.utils.ListUtils;
import com.veltatix.myvideo.bean.AdjustEffectItem;
import com.veltatix.myvideo.view.AdjustPanel;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class EffectAdjustPresenter extends BasePresenter2<AdjustPanel> {

    @Override
    public void onValueChanged(float raw, String fxId, boolean isBool) {
        ActivityResultHelper mMsg = new ActivityResultHelper();
        // The float is truncated toward zero, so 49.9 is sent as 49.
        mMsg.setIntValue((int) raw);
        mMsg.setStringValue(fxId);
        mMsg.setType(1026);
        EventBus.getDefault().post(mMsg);
    }

    @Override
    public void onReset() {
        ActivityResultHelper mMsg = new ActivityResultHelper();
        mMsg.setType(1041);
        EventBus.getDefault().post(mMsg);
    }

    @Override
    public void onRemove() {

    }

    @Override
    public void onResetAll(List<AdjustItem> filterItemList) {
        if (!ListUtils.isEmpty(filterItemList)) {
            for (AdjustItem item : filterItemList) {
                // Expects every item to be an AdjustEffectItem; any other AdjustItem throws
                // ClassCastException.
                AdjustEffectItem fxItem = (AdjustEffectItem) item;
                String effectId = fxItem.getEffectId();
                // These three effect ids reset to 0, and every other id resets to 50.
                if ("Blackpoint".equals(effectId) || "Degree".equals(effectId) || "Amount".equals(effectId)) {
                    fxItem.setEffectStrength(0);
                } else {
                    fxItem.setEffectStrength(50);
                }
            }
        }
        // Posted even when the list is null or empty.
        ActivityResultHelper mMsg = new ActivityResultHelper();
        mMsg.setType(1096);
        EventBus.getDefault().post(mMsg);
    }

    @Override
    public void onConfirm() {
        ActivityResultHelper mMsg =
                new ActivityResultHelper();
        mMsg.setType(1097);
        EventBus.getDefault().post(mMsg);
    }

    @Override
    public void onItemSelected(AdjustItem item, boolean fromUser) {

    }

    @Override
    public void onMessageEvent(ActivityResultHelper msg) {
        super.onMessageEvent(msg);
        int request = msg.getType();
        switch (request) {
            case 1036: {
                // The incoming value is divided by 100 before it reaches the view, so 75 becomes
                // 0.75.
                float proSize = (float) msg.getFloatValue();
                getView().setProgress(proSize / 100);
            }
            break;
            case 1037: {
                // Always passes -1 for this type, whatever the message's int value is.
                getView().setSelectedPosition(-1);
            }
            break;
        }
    }
}
