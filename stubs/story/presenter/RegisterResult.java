/*
 * Stand-in for the push SDK's registration listener (not served).
 */
package story.presenter;

public interface RegisterResult {
    void onError(RegisterError error);
}
