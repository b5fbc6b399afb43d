/*
 * A list of ToBeLayeredInfo that reads from and writes to a JSON array string, returning absent
 * instead of throwing on JSON errors.
 */
package story.presenter;

import com.google.common.base.Optional;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A list of to-be-layered info, convertible from and to a JSON array string.
 */
public class ToBeLayeredInfoList extends ArrayList<ToBeLayeredInfo> {

  public static Optional<ToBeLayeredInfoList> fromJsonString(String jsonString) {
    try {
      final JSONArray jsonArray = new JSONArray(jsonString);
      final int length = jsonArray.length();
      // An empty array gives absent, not an empty list.
      if (length == 0) {
        return Optional.absent();
      }
      ToBeLayeredInfoList toBeLayeredInfoList = null;
      // Any element that is not an object or lacks a field aborts the whole parse with absent.
      for (int i = 0; i < length; i++) {
        final ToBeLayeredInfo toBeLayeredInfo = ToBeLayeredInfo
          .fromJson(jsonArray.getJSONObject(i));
        if (toBeLayeredInfoList == null) {
          toBeLayeredInfoList = new ToBeLayeredInfoList();
        }
        toBeLayeredInfoList.add(toBeLayeredInfo);
      }
      // length is positive here, so the list was created on the first pass and the result is
      // always present.
      return Optional.fromNullable(toBeLayeredInfoList);
    } catch (JSONException e) {
      return Optional.absent();
    }
  }

  public Optional<String> toJsonString() {
    try {
      final JSONArray jsonArray = new JSONArray();
      for (int i = 0; i < size(); i++) {
        // Elements are written by index in list order, so fromJsonString reads them back in the
        // same order.
        jsonArray.put(i, get(i).toJson());
      }
      return Optional.of(jsonArray.toString());
    } catch (JSONException e) {
      return Optional.absent();
    }
  }

}
