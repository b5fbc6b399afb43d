/*
 * Relays ThemePanel selection and removal to the default EventBus as fixed type codes. It applies
 * incoming selection messages to the panel's selected position. Confirm, reset and value changes
 * do nothing.
 */
package story.presenter;

import com.veltatix.myvideo.view.ThemePanel;

import java.util.List;

public class StickerPresenter extends BasePresenter2<ThemePanel> {

    @Override
    public void onItemSelected(AdjustItem selectItem, boolean fromUser) {
        ActivityResultHelper.postItemEvent(selectItem, 1023);
    }

    @Override
    public void onRemove() {
        ActivityResultHelper.postEvent(1024);
    }

    @Override
    public void onResetAll(List<AdjustItem> filterItemList) {

    }

    @Override
    public void onConfirm() {

    }

    @Override
    public void onReset() {

    }

    @Override
    public void onValueChanged(float raw, String fxId, boolean isBool) {

    }

    @Override
    public void onMessageEvent(ActivityResultHelper msg) {
        // Only type 1037 is handled; its int value becomes the selected position.
        int request = msg.getType();
        switch (request) {
            case 1037: {
                int proSize = msg.getIntValue();
                getView().setSelectedPosition(proSize);
            }
            break;
        }
    }

}
