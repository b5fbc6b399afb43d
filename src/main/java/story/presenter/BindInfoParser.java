/*
 * Reads the data object of the inherited json field into a BindInfo and ignores the result
 * argument. A null json field, or a missing or malformed data object, returns null instead of
 * throwing.
 */
package story.presenter;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;
import org.melberio.core.model.BindInfo;

public class BindInfoParser extends ResultParser {

    public BindInfoParser(Context context) {
        super(context);
    }

    @Override
    public Object parse(String result) throws ParseException2 {
        return parseBindInfo(result);
    }

    public BindInfo parseBindInfo(String result) throws ParseException2 {

        if (json == null)
            return null;
        JSONObject data;
        try {
            data = json.getJSONObject("data");
            return BindInfo.fromJson(data);
        } catch (JSONException e) {
        }
        return null;
    }
}
