package story.presenter;

import android.content.Context;

/**
 * What a login task runs with.
 */
public class TaskArgs {

    private final Context context;

    public TaskArgs(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
