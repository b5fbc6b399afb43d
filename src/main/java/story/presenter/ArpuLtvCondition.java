/*
 * Conditions that add ad event values to persisted LTV and ARPU totals. They apply only to events
 * whose position ID appears in a comma-separated list read from
 * arpu_ltv_condition_statistics.prop. ConditionConfig parses that list, and both factories read
 * it. ConditionStats keeps the totals in shared preferences. LtvCondition keeps a running total,
 * while ArpuCondition starts over each calendar day.
 */
package story.presenter;

import com.google.common.base.Optional;
import com.google.common.base.Predicates;
import com.google.common.base.Strings;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.Date;

public abstract class ArpuLtvCondition<T> extends AdStatistics.Condition<AdStatistics.Event, T> {

  /**
   * Null or empty means the condition never applies.
   */
  private final Collection<String> positionIds;


  public ArpuLtvCondition(Collection<String> positionIds) {
    this.positionIds = positionIds;
  }

  @Override
  protected boolean isApplicable(AdStatistics.Event input) {
    if (positionIds == null || positionIds.isEmpty()) {
      return false;
    }

    // Exact string match on the event's position ID.
    return positionIds.contains(input.getPositionId());
  }

  public static ArpuLtvCondition<Integer> createArpuCondition() {
    // An absent config becomes null here, which makes isApplicable return false for every event.
    final Collection<String> positionIds = ConditionConfig.loadPositionIds().orNull();
    return new ArpuCondition(positionIds);
  }

  public static ArpuLtvCondition<Integer> createLtvCondition() {
    final Collection<String> positionIds = ConditionConfig.loadPositionIds().orNull();
    return new LtvCondition(positionIds);
  }

  static class ConditionConfig {

    private static final String CONFIG_FILE_NAME = "arpu_ltv_condition_statistics.prop";
    private static final String KEY_POSITION_IDS = "adPositionIds";

    static Optional<Collection<String>> loadPositionIds() {
      //同时参与Arpu和Ltv值统计的广告位，多个广告位ID以逗号分隔
      final String positionIds = SdkConfig
          .getProp(CONFIG_FILE_NAME,
              KEY_POSITION_IDS, null);

      // A null or empty property means no positions.
      if (Strings.isNullOrEmpty(positionIds)) {
        return Optional.absent();
      } else {
        // Without a comma the whole value is one ID, surrounding spaces included. With commas,
        // empty pieces are filtered out, so "a,,b" gives [a, b]. Pieces are not trimmed, so "a, b"
        // gives "a" and " b".
        if (positionIds.contains(",")) {
          String[] array = positionIds.split(",");
          if (ArrayHelper.isEmpty(array)) {
            return Optional.absent();
          } else {
            // Collections2.filter returns a filtered view of the list rather than a copy.
            Collection<String> strings = Collections2.filter(
                Lists.newArrayList(array),
                Predicates.not(Strings::isNullOrEmpty));
            return Optional.of(strings);
          }
        } else {
          Collection<String> strings = Lists.newArrayList(positionIds);
          return Optional.of(strings);
        }
      }
    }
  }

  static class ConditionStats {

    /**
     * Both totals and the ARPU timestamp live in this one preferences file.
     */
    private static final String SP_NAME = "Hulk_AdPositionIdConditionAdStatistics";
    private static final String KEY_LTV = "LTV";
    private static final String KEY_ARPU = "ARPU";
    private static final String KEY_LAST_ARPU_PUT_TIME = "LAST_ARPU_PUT_TIME_MILLIS";

    /**
     * Reads 0 until something has been stored.
     */
    static int getLtv() {
      return SharedPrefUtils.getInt(SdkConfig.getContext(), SP_NAME, KEY_LTV,
          0);
    }

    static void setLtv(int value) {
      SharedPrefUtils.putInt(SdkConfig.getContext(), SP_NAME, KEY_LTV, value);
    }

    static int getArpu() {
      return SharedPrefUtils.getInt(SdkConfig.getContext(), SP_NAME, KEY_ARPU,
          0);
    }

    static void setArpu(int value) {
      SharedPrefUtils.putInt(SdkConfig.getContext(), SP_NAME, KEY_ARPU, value);
    }

    static long getLastArpuPutTime() {
      return SharedPrefUtils
          .getLong(SdkConfig.getContext(), SP_NAME,
              KEY_LAST_ARPU_PUT_TIME, 0L);
    }

    static void setLastArpuPutTime(long time) {
      SharedPrefUtils
          .putLong(SdkConfig.getContext(), SP_NAME,
              KEY_LAST_ARPU_PUT_TIME,
              time);
    }
  }

  static class LtvCondition extends ArpuLtvCondition<Integer> {

    private LtvCondition(Collection<String> positionIds) {
      super(positionIds);
    }

    /**
     * Adds the event value, converted with intValue, to the stored total with no daily reset, and
     * returns the new total.
     */
    @Override
    protected Optional<Integer> update(AdStatistics.Event args) {
      int ltv = ConditionStats.getLtv();
      ltv += args.getValue().intValue();
      ConditionStats.setLtv(ltv);
      return Optional.of(ltv);
    }
  }

  static class ArpuCondition extends ArpuLtvCondition<Integer> {

    private ArpuCondition(Collection<String> positionIds) {
      super(positionIds);
    }

    @Override
    protected Optional<Integer> update(AdStatistics.Event args) {
      // Example: last put yesterday with ARPU 30, then an event worth 5 today; the total resets to
      // 0 and becomes 5. With no earlier put, the time 0 falls on a different day, so the first
      // event also resets.
      long now = System.currentTimeMillis();
      long lastRecordTime = ConditionStats.getLastArpuPutTime();
      Date currentDate = new Date(now);
      Date lastRecordDate = new Date(lastRecordTime);
      // ARPU is counted per day
      if (!DateChecks.isSameDay(currentDate, lastRecordDate)) {
        ConditionStats.setArpu(0);
      }
      int arpu = ConditionStats.getArpu();
      arpu += args.getValue().intValue();
      ConditionStats.setArpu(arpu);
      // Stamped on every update, so the next call compares its day against this event's day.
      ConditionStats.setLastArpuPutTime(now);
      return Optional.of(arpu);
    }
  }
}
