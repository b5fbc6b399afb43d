/*
 * notifyChanged calls setChanged first because notifyObservers does nothing on an unchanged
 * Observable.
 */
package trade.hulk2;

import java.util.Observable;

public final class ObservableSignal extends Observable {
    public final void notifyChanged() {
        this.setChanged();
        this.notifyObservers();
    }
}
