/*
 * Contract for asynchronous SDK setup that reports its outcome through an InitCallback.
 */
package story.presenter;

import android.content.Context;

public interface SdkInitializer {

    void initialize(Context context, InitCallback callback);

    interface InitCallback {

        void onSuccess();

        void onFailure();

    }
}
