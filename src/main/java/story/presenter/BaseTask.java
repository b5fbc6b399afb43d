/*
 * Hands the source of the response body to the subclass's readBody, passing null when the response
 * has no body, so readBody must accept null.
 */
package story.presenter;

import android.content.Context;

import java.io.IOException;

import okhttp3.Response;
import okio.BufferedSource;

/**
 * Reads a cloud answer's body into T.
 */
public abstract class BaseTask<T> {

    private final Context context;

    public BaseTask(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void read(Response response) throws IOException {
        readBody(response.body() == null ? null : response.body().source());
    }

    protected abstract void readBody(BufferedSource source) throws IOException;
}
