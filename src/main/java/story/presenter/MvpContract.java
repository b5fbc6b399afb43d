package story.presenter;

import java.util.List;

/**
 * What a bottom panel of the editor (BaseSelectPanel) reports to its presenter.
 */
public interface MvpContract {

    interface Presenter<V> {

        void attachView(V view);

        void detachView();

        /** The seek bar moved (raw value) for the effect fxId. */
        void onValueChanged(float raw, String fxId, boolean isBool);

        void onReset();

        void onRemove();

        void onResetAll(List<AdjustItem> items);

        void onConfirm();

        void onItemSelected(AdjustItem item, boolean fromUser);
    }
}
