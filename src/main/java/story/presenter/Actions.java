/*
 * Declares a nested Action callback with a single no-argument run method.
 */
package story.presenter;

public interface Actions {
    interface Action {
        void run();
    }
}
