/*
 * Stand-in for the push SDK's registration callback (not served): the listener and options of one
 * registration, and where a rejected registration id is reported.
 */
package story.presenter;

public interface RegisterCallback2 {
    RegisterResult getListener();

    RegisterParams.Options getOptions();

    void onError(RegisterError error);
}
