/*
 * Immutable record of total level, current level and CPM rank, all nullable Integers, printed by
 * toString.
 */
package story.presenter;

import com.google.common.base.MoreObjects;

/**
 * Layering related info.
 */

public class LayeringInfo {

  private final Integer totalLevel;
  private final Integer curLevel;
  private final Integer cpmRank;

  public LayeringInfo(Integer totalLevel, Integer curLevel, Integer cpmRank) {
    this.totalLevel = totalLevel;
    this.curLevel = curLevel;
    this.cpmRank = cpmRank;
  }

  @Override
  public String toString() {
    return MoreObjects.toStringHelper("LayeringInfo")
      .add("totalLevel", totalLevel)
      .add("curLevel", curLevel)
      .add("cpmRank", cpmRank)
      .toString();
  }

  /**
   * Only cpmRank carries over; the levels are not passed on. A null layeredCompletion throws
   * NullPointerException when unboxed for the constructor's boolean.
   */
  public ToBeLayeredInfo createToBeLayeredInfo(Boolean layeredCompletion, Double eCPM, String adPositionId) {
    return new ToBeLayeredInfo(layeredCompletion, cpmRank, eCPM, adPositionId);
  }

}
