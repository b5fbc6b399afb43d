/*
 * Stand-in for the push SDK's registration parameters (not served): the options sent with a
 * registration, none of which the app sets.
 */
package story.presenter;

public final class RegisterParams {
    private RegisterParams() {
    }

    public static final class Options {
    }
}
