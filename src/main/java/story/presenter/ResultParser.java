/*
 * Base for account response parsers: parse(boolean, String) checks the envelope, keeps the JSON
 * object, code and message in fields, then calls the one-argument parse, which builds the result
 * from them. The fields are overwritten on each call.
 */
package story.presenter;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the account server's envelope {error_code, error_msg, data}; a non-zero error_code is
 * thrown, otherwise the subclass builds the result from json.
 */
public abstract class ResultParser implements ResponseParser<Object> {

    protected Context context;
    protected JSONObject json;
    protected int errorCode;
    protected String errorMsg;
    protected boolean register;

    public ResultParser(Context context) {
        // The application context keeps the parser from holding an activity.
        this.context = context.getApplicationContext();
    }

    @Override
    public Object parse(boolean register, String result) throws ParseException2 {
        this.register = register;
        // Null or empty text is reported as -4115, the same code as unreadable JSON.
        if (TextUtils.isEmpty(result)) {
            throw new ParseException2(-4115, "result is null");
        }
        try {
            json = new JSONObject(result);
            // A missing error_code reads as -4112, so an envelope such as {"data":{}} is thrown as
            // an error rather than taken as success.
            errorCode = json.optInt("error_code", -4112);
            errorMsg = json.optString("error_msg");
        } catch (JSONException e) {
            throw new ParseException2(-4115, "");
        }
        if (errorCode != 0) {
            throw new ParseException2(errorCode, errorMsg);
        }
        return parse(result);
    }

    protected abstract Object parse(String result) throws ParseException2;
}
