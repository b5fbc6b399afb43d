/*
 * Builds two per-position lookup tables from remote configuration and builds an analytics event
 * for every outcome. loadLayeringRules turns a switch string, a JSON object of position id to eCPM
 * thresholds, into descending, gap-free Double ranges; loadUserGroupMapping turns a cached JSON
 * file of position id to {rank: target position id} into Integer ranges mapped to target ids. Both
 * filter out null or empty keys, report duplicates with code -4, skip a broken position with code
 * -3, and return absent when nothing valid is left (codes -2 or -1), otherwise the table with its
 * size as result code. getLayerCount supplies the layer count with a fallback.
 */
package story.presenter;

import com.google.common.base.Function;
import com.google.common.base.Functions;
import com.google.common.base.Optional;
import com.google.common.base.Predicates;
import com.google.common.base.Strings;
import com.google.common.collect.Collections2;
import com.google.common.collect.ImmutableListMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Multimaps;
import com.google.common.collect.Ordering;
import com.google.common.collect.Range;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class LayeringConfig {

  /**
   * Returned by getLayerCount whenever the configured layer count is zero, negative or missing.
   */
  private static final Integer DEFAULT_LEVEL_COUNT = 2;

  /**
   * Tries to load the layering rules from the switch config.
   */
  public static Optional<Map<String, List<Range<Double>>>> loadLayeringRules() {
    // A missing or empty switch value returns absent before any parsing, and no event is built.
    String adPositionRangeMapJsonString = SwitchFacade.getStringValue("VGHBhx6", null);
    if (Strings.isNullOrEmpty(adPositionRangeMapJsonString)) {
      return Optional.absent();
    }
    try {
      final JSONObject adPositionRangeMapJson = new JSONObject(adPositionRangeMapJsonString);
      final Iterator<String> keys = adPositionRangeMapJson.keys();
      // A null key iterator is treated as having no position ids and reported with code -2.
      if (keys == null) {
        new OperationEventBuilder()
          .setName("cpm_group")
          .setAction("rule_init")
          .setResultCode("-2")
          .setType("AdPositionIdsIsAbsent")
          .toAnalyticsEvent().buildParams();
        return Optional.absent();
      }
      // Collections2.filter returns a live view over a one-time copy of the keys, so the empty-key
      // predicate is applied again each time the collection is sized or iterated below.
      final Collection<String> goodKeysCollection = Collections2.filter(
        Lists.newArrayList(keys), Predicates.not(Strings::isNullOrEmpty));
      final int goodKeysCount = goodKeysCollection.size();
      if (goodKeysCount == 0) {
        new OperationEventBuilder()
          .setName("cpm_group")
          .setAction("rule_init")
          .setResultCode("-2")
          .setType("AllAdPositionIdsAreNullOrEmpty")
          .toAnalyticsEvent().buildParams();
        return Optional.absent();
      }
      final ImmutableListMultimap<String, String> goodKeysIndexedMap = Multimaps
        .index(goodKeysCollection, Functions.identity());
      // The multimap's keys() holds one entry per occurrence, so a key present n times is reported
      // n times, each event carrying the count n.
      final Iterator<String> idIterator = goodKeysIndexedMap.keys().iterator();
      while (idIterator.hasNext()) {
        final String id = idIterator.next();
        final int positionIdDuplicateCount = goodKeysIndexedMap.get(id).size();
        if (positionIdDuplicateCount > 1) {
          new OperationEventBuilder()
            .setName("cpm_group")
            .setAction("rule_init")
            .setResultCode("-4")
            .setFromSource(id)
            .setToPositionX(positionIdDuplicateCount)
            .toAnalyticsEvent().buildParams();
        }
      }
      // Maps each kept position id to its ranges; ids whose array is missing, empty or holds a
      // repeated threshold are left out.
      final Map<String, List<Range<Double>>> config = Maps.newHashMapWithExpectedSize(goodKeysCount);
      // continue positions abandons the current id entirely, so config.put is never reached for
      // it.
      positions:
      for (final String id : goodKeysCollection) {
        final JSONArray valueArray = adPositionRangeMapJson.optJSONArray(id);
        if (valueArray == null || valueArray.length() == 0) {
          new OperationEventBuilder()
            .setName("cpm_group").setAction("rule_init")
            .setResultCode("-3")
            .setType("NullOrEmptyArray")
            .setFromSource(id)
            .toAnalyticsEvent().buildParams();
          continue;
        }
        final int ceil = valueArray.length();
        // Capacity is ceil + 1 because n thresholds yield n + 1 ranges: one above the top and one
        // below the bottom.
        final List<Range<Double>> ranges = Lists.newArrayListWithCapacity(ceil + 1);
        final ArrayList<Double> source = Lists.newArrayListWithExpectedSize(ceil);
        for (int i = 0; i < ceil; i++) {
          // convert eCPMs
          final double ecpm;
          // A non-numeric entry is reported and skipped on its own; the remaining numbers still
          // form the rule. If every entry fails, source stays empty, the range loop does nothing,
          // and the id is stored with an empty list.
          try {
            ecpm = valueArray.getDouble(i);
          } catch (Exception e) {
            new OperationEventBuilder()
              .setName("cpm_group").setAction("rule_init")
              .setResultCode("-3")
              .setFromSource(id)
              .setContainer(e.getMessage())
              .setType("ContainsNonNumber")
              .toAnalyticsEvent().buildParams();
            continue;
          }
          source.add(ecpm);
        }
        // Descending order lets each threshold pair with the next higher one held in previous.
        Collections.sort(source, Ordering.<Double>natural().reverse()); // descending order
        Double previous = null;
        // Worked example: [1.0, 5.0, 3.0] sorts to 5, 3, 1 and yields [5, +∞), [3, 5), [1, 3),
        // (-∞, 1); a single value v yields [v, +∞) and (-∞, v).
        for (int i = 0; i < source.size(); i++) {
          final double ecpm = source.get(i);
          if (previous == null) {
            // The highest threshold opens the top range [max, +∞).
            ranges.add(Range.atLeast(ecpm));
          } else {
            // Because the list is descending, ecpm never exceeds previous, so closedOpen does not
            // throw; equal neighbours give the empty range [x, x).
            final Range<Double> range = Range.closedOpen(ecpm, previous);
            // A repeated threshold such as [5, 5, 3] gives [5, 5) and drops the whole rule for
            // this id, including the ranges already built.
            if (range.isEmpty()) {
              // an illegal range drops the whole rule of this ad position
              new OperationEventBuilder()
                .setName("cpm_group")
                .setAction("rule_init")
                .setResultCode("-3")
                .setFromSource(id)
                .setType("IllegalRange")
                .setFromPosition(range.toString())
                .toAnalyticsEvent().buildParams();
              continue positions;
            }
            ranges.add(range);
          }
          // After the lowest threshold the bottom is closed with (-∞, min), so every eCPM falls in
          // exactly one range.
          if (i == source.size() - 1) {
            ranges.add(Range.lessThan(ecpm));
          }
          previous = ecpm;
        }
        config.put(id, ranges);
      }
      // Code -1 when every id was dropped.
      if (config.isEmpty()) {
        new OperationEventBuilder()
          .setName("cpm_group")
          .setAction("rule_init")
          .setResultCode("-1")
          .setType("NoValidLayeringRule")
          .toAnalyticsEvent().buildParams();
        return Optional.absent();
      }
      // The success event carries the number of kept ids as its result code.
      new OperationEventBuilder()
        .setName("cpm_group")
        .setAction("rule_init")
        .setResultCode(String.valueOf(config.size()))
        .toAnalyticsEvent().buildParams();
      return Optional.of(config);
    } catch (Exception e) {
      // Any other exception, including a malformed JSON string, yields absent with its message in
      // the category field.
      new OperationEventBuilder()
        .setName("cpm_group")
        .setAction("rule_init")
        .setResultCode("-1")
        .setCategory(e.getMessage())
        .toAnalyticsEvent().buildParams();
      return Optional.absent();
    }
  }

  /**
   * Tries to load the user group mapping from the cached config file.
   */
  public static Optional<Map<String, Map<Range<Integer>, String>>> loadUserGroupMapping() {
    final File file = SwitchFacade.getCacheFile("user_group_mapping.json");
    // The file comes from the switch cache; a null, missing or non-regular file yields absent with
    // code -1.
    if (file == null || !file.exists() || !file.isFile()) {
      new OperationEventBuilder()
        .setName("cpm_group")
        .setAction("mapping_init")
        .setResultCode("-1")
        .setType("FailedToGetCloudFile")
        .toAnalyticsEvent().buildParams();
      return Optional.absent();
    }
    // try-with-resources closes the reader on every exit, including the early returns below;
    // InputStreamReader decodes with the platform default charset.
    try (final InputStreamReader reader = new InputStreamReader(new FileInputStream(file))){
      final StringWriter w = new StringWriter();
      final int bufferSize = 8192;
      final char[] output = new char[bufferSize];
      // read returns -1 at end of stream, which ends the loop; each chunk of up to 8192 chars is
      // appended as it is read.
      int length = reader.read(output);
      while (length >= 0) {
        w.write(output, 0, length);
        length = reader.read(output);
      }
      final String content = w.toString();
      final JSONObject adPositionRuleMapJson;
      try {
        // Only JSON syntax errors are reported here as FailedToParseJson; read errors go to the
        // outer IOException handler.
        adPositionRuleMapJson = new JSONObject(content);
      } catch (JSONException e) {
        new OperationEventBuilder()
          .setName("cpm_group")
          .setAction("mapping_init")
          .setResultCode("-1")
          .setType("FailedToParseJson")
          .setContainer(e.getMessage())
          .toAnalyticsEvent().buildParams();
        return Optional.absent();
      }
      // get a collection of good id keys
      final Iterator<String> idIterator = adPositionRuleMapJson.keys();
      if (idIterator == null) {
        new OperationEventBuilder()
          .setName("cpm_group")
          .setAction("mapping_init")
          .setResultCode("-2")
          .setType("AdPositionIdsIsAbsent")
          .toAnalyticsEvent().buildParams();
        return Optional.absent();
      }
      final Collection<String> goodKeysCollection = Collections2.filter(
        Lists.newArrayList(idIterator), Predicates.not(Strings::isNullOrEmpty));
      final int goodKeysCount = goodKeysCollection.size();
      if (goodKeysCount == 0) {
        new OperationEventBuilder()
          .setName("cpm_group")
          .setAction("mapping_init")
          .setResultCode("-2")
          .setType("AllAdPositionIdsAreNullOrEmpty")
          .toAnalyticsEvent().buildParams();
        return Optional.absent();
      }
      // check key duplication
      final ImmutableListMultimap<String, String> goodKeysIndexedMap = Multimaps.index(
        goodKeysCollection, Functions.identity());
      // Same per-occurrence duplicate report as in loadLayeringRules, typed
      // DuplicatedAdPositionId; duplicates are reported but not removed.
      final Iterator<String> keyIterator = goodKeysIndexedMap.keys().iterator();
      while (keyIterator.hasNext()) {
        final String key = keyIterator.next();
        final int keyDuplicateCount = goodKeysIndexedMap.get(key).size();
        if (keyDuplicateCount > 1) {
          new OperationEventBuilder()
            .setName("cpm_group")
            .setAction("mapping_init")
            .setResultCode("-4")
            .setType("DuplicatedAdPositionId")
            .setFromSource(key)
            .setToPositionX(keyDuplicateCount)
            .toAnalyticsEvent().buildParams();
        }
      }

      // Maps each source position id to its rank ranges, each range pointing to a target position
      // id.
      final Map<String, Map<Range<Integer>, String>> config = Maps
        .newHashMapWithExpectedSize(goodKeysCount);

      for (final String adPositionId : goodKeysCollection) {
        // optJSONObject gives null when the value is absent or not an object, which skips only
        // this position.
        final JSONObject adPositionRuleJson = adPositionRuleMapJson.optJSONObject(adPositionId);
        if (adPositionRuleJson == null) {
          new OperationEventBuilder()
            .setName("cpm_group")
            .setAction("mapping_init")
            .setResultCode("-3")
            .setFromSource(adPositionId)
            .setType("MappingRuleIsAbsent")
            .toAnalyticsEvent().buildParams();
          continue;
        }
        final Iterator<String> cpmRanks = adPositionRuleJson.keys();
        if (cpmRanks == null) {
          new OperationEventBuilder()
            .setName("cpm_group")
            .setAction("mapping_init")
            .setResultCode("-3")
            .setFromSource(adPositionId)
            .setType("CPMRanksIsAbsent")
            .toAnalyticsEvent().buildParams();
          continue;
        }
        final Collection<String> goodCpmRanks = Collections2.filter(
          Lists.newArrayList(cpmRanks), Predicates.not(Strings::isNullOrEmpty));
        final int goodCpmRankCount = goodCpmRanks.size();
        if (goodCpmRankCount == 0) {
          new OperationEventBuilder()
            .setName("cpm_group")
            .setAction("mapping_init")
            .setResultCode("-3")
            .setFromSource(adPositionId)
            .setType("AllCPMRanksAreNullOrEmpty")
            .toAnalyticsEvent().buildParams();
          continue;
        }
        // check key duplication
        final ImmutableListMultimap<String, String> goodCpmRankIndexedMap = Multimaps.index(
          goodCpmRanks, Functions.identity());
        // Duplicate rank keys are reported but kept; once parsed they give equal ranks, which the
        // empty-range check below skips.
        final Iterator<String> cpmRankIterator = goodCpmRankIndexedMap.keys().iterator();
        while (cpmRankIterator.hasNext()) {
          final String key = cpmRankIterator.next();
          final int keyDuplicateCount = goodCpmRankIndexedMap.get(key).size();
          if (keyDuplicateCount > 1) {
            new OperationEventBuilder()
              .setName("cpm_group")
              .setAction("mapping_init")
              .setResultCode("-4")
              .setType("DuplicatedCPMRank")
              .setFromSource(adPositionId)
              .setFromPosition(key)
              .setToPositionX(keyDuplicateCount)
              .toAnalyticsEvent().buildParams();
          }
        }

        // transform and filter are lazy views; copying them into a list calls parseCpmRank once
        // per rank key and drops the keys it rejects as null.
        final List<Integer> sorted = Lists.newArrayList(Collections2.filter(
          Collections2.transform(goodCpmRanks, new Function<String, Integer>() {
            @Override
            public Integer apply(String input) {
              return parseCpmRank(adPositionId, input);
            }
          }),
          Predicates.notNull()
        ));

        // Descending order so each rank's range ends where the next higher accepted rank begins.
        Collections.sort(sorted, Ordering.<Integer>natural().reverse());
        final Map<Range<Integer>, String> possibleMappings = Maps.newHashMapWithExpectedSize(goodCpmRankCount);
        Integer previous = null;
        for (final Integer cpmRank : sorted) {
          Range<Integer> range;
          final String rankStr = cpmRank.toString();
          // The lookup key is the parsed integer's decimal form, so only keys written that way are
          // found; optString yields an empty string for a missing key, which is skipped.
          final String mappingAdPositionId = adPositionRuleJson.optString(rankStr);
          if (Strings.isNullOrEmpty(mappingAdPositionId)) {
            new OperationEventBuilder()
              .setName("cpm_group")
              .setAction("mapping_init")
              .setResultCode("-3")
              .setFromSource(adPositionId)
              .setFromPosition(rankStr)
              .setType("MappingAdPositionIdIsNullOrEmpty")
              .toAnalyticsEvent().buildParams();
            continue;
          }
          // The top rank maps [rank, +∞), the others [rank, previous); values below the lowest
          // rank fall in no range, as no bottom range is added here.
          if (previous == null) {
            range = Range.atLeast(cpmRank);
          } else {
            range = Range.closedOpen(cpmRank, previous);
          }
          // Empty only when rank equals previous, that is, the same rank parsed twice; only that
          // mapping is skipped.
          if (range.isEmpty()) {
            new OperationEventBuilder()
              .setName("cpm_group")
              .setAction("mapping_init")
              .setResultCode("-3")
              .setFromSource(adPositionId)
              .setType("IllegalRange")
              .setFromPosition(range.toString())
              .toAnalyticsEvent().buildParams();
            continue;
          }
          possibleMappings.put(range, mappingAdPositionId);
          // previous moves only on accepted ranks, so a skipped rank widens the next range: 10→A,
          // 5→empty, 1→C give [10, +∞)→A and [1, 10)→C.
          previous = cpmRank;
        }
        // A position with no accepted mapping is dropped with NoValidRankMappingRule.
        if (possibleMappings.isEmpty()) {
          new OperationEventBuilder()
            .setName("cpm_group")
            .setAction("mapping_init")
            .setResultCode("-3")
            .setFromSource(adPositionId)
            .setType("NoValidRankMappingRule")
            .toAnalyticsEvent().buildParams();
          continue;
        }
        config.put(adPositionId, possibleMappings);
      }
      if (config.isEmpty()) {
        new OperationEventBuilder()
          .setName("cpm_group")
          .setAction("mapping_init")
          .setResultCode("-1")
          .setType("NoValidUserGroupMappingRule")
          .toAnalyticsEvent().buildParams();
        return Optional.absent();
      }
      new OperationEventBuilder()
        .setName("cpm_group")
        .setAction("mapping_init")
        .setResultCode(String.valueOf(config.size()))
        .toAnalyticsEvent().buildParams();
      return Optional.of(config);
    } catch (IOException e) {
      new OperationEventBuilder()
        .setName("cpm_group")
        .setAction("mapping_init")
        .setResultCode("-1")
        .setType("FailedToReadFile")
        .setContainer(e.getMessage())
        .toAnalyticsEvent().buildParams();
      return Optional.absent();
    }
  }

  /**
   * Returns null rather than absent so the caller's notNull filter can drop the rank after its
   * event is built.
   */
  private static Integer parseCpmRank(String adPositionId, String cpmRankString) {
    final Optional<Integer> integerOptional = CpmRankParser.parse(cpmRankString);
    if (integerOptional.isPresent()) {
      return integerOptional.get();
    }
    new OperationEventBuilder()
      .setName("cpm_group")
      .setAction("mapping_init")
      .setResultCode("-3")
      .setFromSource(adPositionId)
      .setFromPosition(cpmRankString)
      .setType("CPMRankIsNotIntType")
      .toAnalyticsEvent().buildParams();
    return null;
  }

  public static Integer getLayerCount() {
    // Falls back to -1 when unset; any value ≤ 0 maps to DEFAULT_LEVEL_COUNT, so 0 gives 2 and 5
    // gives 5.
    final int levelConfigCount = SwitchFacade.getInt("sGMon2Z", -1); // negative or zero means the default is used
    if (levelConfigCount <= 0) {
      return DEFAULT_LEVEL_COUNT;
    }
    return levelConfigCount;
  }
}
