package story.presenter;

import java.lang.reflect.Method;

/**
 * Hears that a shown ad was closed; method is the callback method that reported it.
 */
public interface AdDismissListener {
    void onAdDismissed(Method method);
}
