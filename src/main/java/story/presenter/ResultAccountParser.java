/*
 * Checks the raw response envelope and then builds the account through AccountParser.parseAccount.
 */
package story.presenter;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;
import org.melberio.core.model.Account2;

public class ResultAccountParser extends AccountParser {

    public ResultAccountParser(Context context, int loginType) {
        super(context, loginType);
    }

    public Account2 parseResult(boolean register, String result) throws ParseException2 {

        // Sets the inherited register field from the argument; parseResult itself does not read
        // it.
        this.register = register;

        // A null or empty result is rejected with -4115 before any JSON parsing.
        if (result == null || result.isEmpty())
            throw new ParseException2(-4115, "result is null");
        try {
            // Sets the inherited json field, which parseAccount reads in place of the result
            // string.
            json = new JSONObject(result);
            // A missing error_code defaults to -4112, which counts as success just like 0.
            // Example: an error_code of 5 throws with code 5 and the error_msg text.
            errorCode = json.optInt("error_code", -4112);
            errorMsg = json.optString("error_msg");
            if (errorCode != 0 && errorCode != -4112)
                throw new ParseException2(errorCode, errorMsg);
        } catch (JSONException e) {
            // Malformed JSON is reported as -4115 with an empty message.
            throw new ParseException2(-4115, "");
        }
        return parseAccount(result);
    }

    @Override
    public Object parse(boolean register, String result) throws ParseException2 {
        return parseResult(register, result);
    }
}
