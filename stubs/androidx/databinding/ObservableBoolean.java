// Stand-in for AndroidX data binding's ObservableBoolean (databinding-runtime, not served at 4.1.3): a boolean
// that tells its callbacks when it changes.
package androidx.databinding;

import java.util.ArrayList;
import java.util.List;

public class ObservableBoolean implements Observable {
    private final List<OnPropertyChangedCallback> callbacks = new ArrayList<>();
    private boolean value;

    public boolean get() {
        return value;
    }

    public void set(boolean value) {
        if (this.value == value) return;
        this.value = value;
        for (OnPropertyChangedCallback callback : new ArrayList<>(callbacks)) {
            callback.onPropertyChanged(this, 0);
        }
    }

    @Override
    public void addOnPropertyChangedCallback(OnPropertyChangedCallback callback) {
        callbacks.add(callback);
    }

    @Override
    public void removeOnPropertyChangedCallback(OnPropertyChangedCallback callback) {
        callbacks.remove(callback);
    }
}
