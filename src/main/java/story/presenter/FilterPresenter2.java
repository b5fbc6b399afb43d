/*
 * Forwards item selections from the SpeedCurvePanel as item events, with one type code for user
 * selections and another for programmatic ones. It also applies incoming selection messages back
 * to the panel. The other panel callbacks do nothing.
 */
package story.presenter;

import com.veltatix.myvideo.view.SpeedCurvePanel;

import java.util.List;

public class FilterPresenter2 extends BasePresenter2<SpeedCurvePanel> {

    @Override
    public void onItemSelected(AdjustItem selectItem, boolean fromUser) {
        if (fromUser) {
            ActivityResultHelper.postItemEvent(selectItem, 1064);
        } else {
            ActivityResultHelper.postItemEvent(selectItem, 1062);
        }
    }

    @Override
    public void onRemove() {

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
        super.onMessageEvent(msg);
        int request = msg.getType();
        switch (request) {
            case 1037: {
                // Unlike EffectAdjustPresenter, this presenter takes the position to select from
                // the message's int value.
                int proSize = msg.getIntValue();
                getView().setSelectedPosition(proSize);
            }
            break;
        }
    }
}
