// Stand-in for AndroidX data binding's ObservableInt (databinding-runtime, not served at 4.1.3): an int that
// tells its callbacks when it changes.
package androidx.databinding;

import java.util.ArrayList;
import java.util.List;

public class ObservableInt implements Observable {
    private final List<OnPropertyChangedCallback> callbacks = new ArrayList<>();
    private int value;

    public int get() {
        return value;
    }

    public void set(int value) {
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
