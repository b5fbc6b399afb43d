/*
 * Base presenter that holds its view and registers itself with the default EventBus while
 * attached. Subclasses react to ActivityResultHelper messages on the main thread by overriding
 * onMessageEvent.
 */
package story.presenter;

import com.veltatix.base.model.BaseView;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BasePresenter2<V extends BaseView> implements MvpContract.Presenter<V> {

    V view;

    public void attachView(V view) {
        this.view = view;
        EventBus.getDefault().register(this);
    }

    public void detachView() {
        // The view reference is kept after detach, so getView still returns it.
        EventBus.getDefault().unregister(this);
    }

    public V getView() {
        return this.view;
    }


    public void onStateChanged(int state, boolean isInt) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ActivityResultHelper msg) {

    }

}
