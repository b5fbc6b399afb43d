package story.presenter;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Behind a proxy of an ad callback (see AdHolder): passes every call on to the callback, but holds
 * back heldMethod (the reward or video end) and, when onClosed arrives, tells the dismiss listener,
 * which then takes the callback through getCallback and delivers the held event. Once released,
 * calls go nowhere.
 */
class AdCallbackHandler<C> implements InvocationHandler {
    private final String heldMethod;
    private C callback;
    private boolean held;
    private AdDismissListener dismissListener;

    AdCallbackHandler(C callback, String heldMethod) {
        this.callback = callback;
        this.heldMethod = heldMethod;
    }

    public void setDismissListener(AdDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /** the callback while a held event waits for it, otherwise null */
    public C getCallback() {
        return held ? callback : null;
    }

    public void release() {
        callback = null;
        held = false;
        dismissListener = null;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if (method.getDeclaringClass() == Object.class) {
            return method.invoke(this, args);
        }
        C target = callback;
        if (target == null) {
            return null;
        }
        if (method.getName().equals(heldMethod)) {
            held = true;
            return null;
        }
        try {
            method.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
        AdDismissListener listener = dismissListener;
        if (method.getName().equals("onClosed") && listener != null) {
            listener.onAdDismissed(method);
        }
        return null;
    }
}
