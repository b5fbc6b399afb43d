/*
 * Wraps the login task for one login type. The factory builds the task from the activity's
 * application context, and handle passes the screen's parameters and callback to that task's load.
 */
package presenter;

import android.app.Activity;
import android.os.Bundle;

import story.presenter.ErrorCodeException;
import story.presenter.LoginCallback;
import story.presenter.LoginTask;
import story.presenter.TaskArgs;

/**
 * Runs the login task of one login type for a screen.
 */
public final class LoginHandler {

    private final LoginTask task;

    private LoginHandler(LoginTask task) {
        this.task = task;
    }

    public void handle(Bundle params, LoginCallback callback) {
        task.load(params, callback);
    }

    public static final class Factory {

        private Factory() {
        }

        public static LoginHandler create(Activity activity, int loginType) throws ErrorCodeException {
            // Only the application context goes into the task args, not the activity itself. An
            // ErrorCodeException from LoginTask.create reaches the caller unchanged.
            return new LoginHandler(LoginTask.create(new TaskArgs(activity.getApplicationContext()), loginType));
        }
    }
}
