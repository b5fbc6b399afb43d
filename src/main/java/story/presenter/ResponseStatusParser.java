/*
 * Turns an HTTP response into a Boolean that is true only for status 200, and reads the whole body
 * first; a read failure is only logged.
 */
package story.presenter;

import android.util.Log;

import java.io.IOException;

import okhttp3.Response;

import org.zeus.ParseResult;

public class ResponseStatusParser extends ResponseParser2<Boolean> {


    @Override
    public ParseResult<Boolean> parse(Response response) {
        boolean success = response.code() == 200;
        try {
            response.body().string();
        } catch (IOException e) {
            Log.e("alex.SimplifyParser", "parser: ", e);
        }
        return new ParseResult<>(success);
    }
}
