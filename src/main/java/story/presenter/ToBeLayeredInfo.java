/*
 * Mutable record of one layering outcome: a completion flag, a CPM rank, an eCPM and a position
 * id. It converts to and from a JSON object with those four keys, and copy and clone give separate
 * instances with equal values. Only the completion flag can change after construction.
 */
package story.presenter;

import com.google.common.base.MoreObjects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * To be layered info.
 */

public class ToBeLayeredInfo implements Cloneable {

  private boolean layeredCompletion;
  private Integer cpmRank;
  private Double eCPM;
  private String adPositionId;

  /**
   * Delegates to copy, so callers never see CloneNotSupportedException.
   */
  @Override
  public Object clone() {
    return copy();
  }

  public ToBeLayeredInfo(boolean layeredCompletion, Integer cpmRank, Double eCPM, String adPositionId) {
    this.layeredCompletion = layeredCompletion;
    this.cpmRank = cpmRank;
    this.eCPM = eCPM;
    this.adPositionId = adPositionId;
  }

  public boolean isLayeredCompletion() {
    return layeredCompletion;
  }

  public void setLayeredCompletion(boolean layeredCompletion) {
    this.layeredCompletion = layeredCompletion;
  }

  public Integer getCpmRank() {
    return cpmRank;
  }

  @Override
  public String toString() {
    return MoreObjects.toStringHelper("ToBeLayeredInfo")
      .add("layeredCompletion", layeredCompletion)
      .add("cpmRank", cpmRank)
      .add("eCPM", eCPM)
      .add("adPositionId", adPositionId)
      .toString();
  }

  /**
   * All four keys are required; a missing key or a value of the wrong type throws JSONException.
   * Rank and eCPM are boxed from primitives, so they are never null here.
   */
  public static ToBeLayeredInfo fromJson(JSONObject json) throws JSONException {
    final boolean layeredCompletion = json.getBoolean("layeredCompletion");
    final int cpmRank = json.getInt("cpmRank");
    final double eCPM = json.getDouble("eCPM");
    final String adPositionId = json.getString("adPositionId");
    return new ToBeLayeredInfo(layeredCompletion, cpmRank, eCPM, adPositionId);
  }

  /**
   * org.json's put removes a key whose value is null, so a null rank, eCPM or id leaves that key
   * out and fromJson would reject the result.
   */
  public JSONObject toJson() throws JSONException {
    final JSONObject json = new JSONObject();
    json.put("layeredCompletion", layeredCompletion);
    json.put("cpmRank", cpmRank);
    json.put("eCPM", eCPM);
    json.put("adPositionId", adPositionId);
    return json;
  }

  public ToBeLayeredInfo copy() {
    try {
      // super.clone already copies every field, and the assignments below set the same values; all
      // four fields are primitive or immutable, so the copy shares nothing mutable. The class
      // implements Cloneable, so the catch branch cannot run.
      final ToBeLayeredInfo clone = (ToBeLayeredInfo) super.clone();
      // copy immutable attributes
      clone.cpmRank = cpmRank;
      clone.eCPM = eCPM;
      clone.adPositionId = adPositionId;
      // copy mutable attributes
      clone.layeredCompletion = layeredCompletion;
      return clone;
    } catch (CloneNotSupportedException e) {
      // impossible
      throw new AssertionError();
    }
  }
}
