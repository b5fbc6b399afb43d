/*
 * Builds AdMapping objects from a compact placement config string and keeps a static cache of
 * mappings read from a local JSON file. parseAdConfig splits the string three ways: "," separates
 * strategy groups, "##" separates ad sets within a group, and "||" separates "key:pid" items
 * within a set. Each usable item becomes an AdUnit with a class name, a priority and JSON extras.
 * A unit is kept only if it passes the strict pid filter, has a registered adapter and is not
 * excluded. loadAdConfig fills the cache on its first call and then answers every lookup by
 * position ID from that map.
 */
package story.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.google.common.base.Optional;

import java.io.CharArrayWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AdConfigLoader {

  /**
   * Filled at most once, by loadAdConfig. It is set to an empty map before the file is read, so a
   * missing or unreadable file leaves it empty for all later calls, and the shown methods never
   * reset it.
   */
  private static Map<String, AdMapping> configCache;

  /**
   * Returns null when context is null or the position ID is empty; an empty config yields a
   * mapping with status "0" and no ad sets. Example: "fb:111||adm:222##fb:333,adm:444" gives group
   * 1 with set 1 (two units) and set 2 (one unit), and group 2 with one set, assuming every key
   * maps to a class and adapter.
   */
  public static AdMapping parseAdConfig(Context context, String placementPositionId, String placementConfig,
      long updateTime, String placementId) {
    if (context != null && !TextUtils.isEmpty(placementPositionId)) {
      AdMapping adMapping = new AdMapping(placementId);
      adMapping.setPlacementPositionId(placementPositionId);
      adMapping.setUpdateTime(updateTime);
      adMapping.setStatus("0");
      if (TextUtils.isEmpty(placementConfig)) {
        return adMapping;
      } else {

        AdUnitFilter filter = AdUnitFilter.getInstance(context);
        boolean enableStrict = filter.isStrictEnabled();

        String[] strategies = placementConfig.split(",");
        if (strategies.length == 0) {
          return adMapping;
        }

        // Default priorities count down from 100 in config order across all groups, so earlier
        // units rank higher. Example: three units where only the second has a high-eCPM value of
        // 500 get 100, 500, 99.
        int priority = 100;

        // Advanced only for non-empty strategies, so "a,,b" produces groups 1 and 2. It still
        // advances when a group ends up with no surviving sets, which can leave gaps in group
        // numbers.
        int groupId = 0;
        for (String strategy : strategies) {
          if (!TextUtils.isEmpty(strategy)) {
            groupId++;

            String[] adset = strategy.split("##");
            List<AdSet> adSets = new ArrayList(adset.length);
            // Incremented only when a set keeps at least one unit, so serial numbers stay
            // contiguous within a group.
            int serialNo = 1;
            for (String adSet : adset) {
              // The pipes are escaped because split takes a regex and a bare "|" would mean
              // alternation.
              String[] loadingStrategyItems = adSet.split("\\|\\|");

              List<AdUnit> adUnits = new ArrayList(loadingStrategyItems.length);

              for (String item : loadingStrategyItems) {
                String[] slots = item.split(":");
                // Items that do not split into exactly two non-empty parts are skipped without a
                // trace; "fb:1:2" splits into three parts and is dropped.
                if (slots.length == 2 && !TextUtils.isEmpty(slots[0]) && !TextUtils
                    .isEmpty(slots[1])) {

                  String pid = slots[1];
                  // In strict mode, disallowed pids are dropped before a unit is built, so they
                  // consume no priority value.
                  if (enableStrict && !filter
                      .isAllowed(pid)) {
                    continue;
                  }

                  String configKey = slots[0];
                  // Keys with no known class name produce an empty name and the item is skipped.
                  String className = AdSourceKeys.toClassName(configKey);
                  if (!TextUtils.isEmpty(configKey) && !TextUtils.isEmpty(className)) {

                    AdUnit adUnit = new AdUnit();
                    adUnit.setUpdateTime(updateTime);
                    adUnit.setClassName(className);
                    adUnit.setPlacementId(placementId);

                    // A positive high-eCPM priority for this placement and pid replaces the
                    // countdown value and leaves the counter untouched.
                    int highECPMId = HighEcpmPriorities.getInstance(context)
                        .getPriority(placementId, pid);
                    if (highECPMId > 0) {
                      adUnit.setPriority(highECPMId);
                    } else {
                      adUnit.setPriority(priority);
                      priority--;
                    }

                    adUnit.setConfigKey(configKey);
                    adUnit.setSourceName(
                        AdSourceKeys.toSourceName(configKey));

                    // A one-field JSON object built by concatenation; pid 222 gives {"ad_pid":
                    // "222"}. The same text is passed to setAdapter below.
                    String extras = "{\"ad_pid\": \"" + slots[1] + "\"}";
                    adUnit.setExtras(extras);

                    // An absent adapter map is treated as empty, so every unit is then dropped.
                    Map<String, String> keyToClassName = AdapterClassNames.getKeyToClassName()
                        .or(Collections.emptyMap());
                    String adapterName = keyToClassName.get(className);
                    // A unit dropped here has already taken a countdown priority, so the values of
                    // the kept units can skip numbers.
                    if (adapterName != null) {
                      adUnit.setAdapter(adapterName, extras);
                      if (AdUnitExcluder.getInstance().isExcluded(adUnit) == false) {
                        adUnits.add(adUnit);
                      }
                    }


                  }
                }
              }

              AdSet newAdSet = null;
              if (!adUnits.isEmpty()) {
                newAdSet = new AdSet(groupId, serialNo++);
                newAdSet.setAdUnits(adUnits);
              }

              if (newAdSet != null) {
                adSets.add(newAdSet);
              }

            }  // adsets

            if (!adSets.isEmpty()) {
              adMapping.addAdSets(adSets, groupId);
            }

          }  // if strategy is not empty

        }  // for strategy


        return adMapping;
      }
    } else {
      return null;
    }
  }

  public static AdMapping loadAdConfig(String placementId, String positionIds) {

    // Lazy one-time load; the placementId passed on this first call is the only one used for
    // parsing, and later calls with other placements read the same cache.
    if (configCache == null) {

      configCache = new LinkedHashMap<>();

      File localOfflineConfig = SwitchFacade.getCacheFile("local_am.json");
      if (localOfflineConfig != null && localOfflineConfig.exists()) {
        try (FileInputStream fis = new FileInputStream(localOfflineConfig);
            InputStreamReader isr = new InputStreamReader(fis);
            CharArrayWriter writer = new CharArrayWriter()) {

          // Reads in chunks of 8 << 10 = 8192 chars until read returns -1.
          char[] buffer = new char[8 << 10];
          int count;
          while ((count = isr.read(buffer)) > 0) {
            writer.write(buffer, 0, count);
          }

          final String amJsonConfig = writer.toString();
          if (!TextUtils.isEmpty(amJsonConfig)) {
            Optional<Map<String, AdMapping>> adMappings = AdMappingParser.parse(amJsonConfig, placementId,
                "2", null);

            if (adMappings.isPresent()) {
              Map<String, AdMapping> updateAMs = adMappings.get();
              // Parsed mappings are merged by position ID into the cache.
              configCache.putAll(updateAMs);
            }
          }
        } catch (Exception e) {
          // Any read or parse failure is only printed, and the cache keeps whatever was put into
          // it before the failure.
          e.printStackTrace();
        }
      }

    }
    // Returns null when the position ID was not in the file.
    return configCache.get(positionIds);
  }
}
