/*
 * Assigns the user an ecpm rank from the ecpm values of shown ads and uses that rank to swap an ad
 * position id for a configured one. updateLayer turns each ecpm into a rank with computeRanking
 * and keeps a history of records in cross-process preferences through LayerStorage. A new
 * completed record replaces that history only once enough consecutive ranks all lie above, or all
 * lie below, the current completed rank. findMapping reads the completed rank through
 * getCurrentLayer and looks it up in per-position integer ranges cached from LayeringConfig.
 */
package story.presenter;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.base.Strings;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Ordering;
import com.google.common.collect.Range;

import java.util.List;
import java.util.Map;

public final class LayeredRuleMatcher {

    private static final Object lock = new Object();

    /**
     * For each position id, the ordered ecpm ranges used by computeRanking. The field stays null
     * until a load returns a value, so loadRanges tries again after an absent load.
     */
    private volatile Map<String /* positionId */, List<Range<Double>> /* rank list */> rangesByKey;

    /**
     * For each position id, layer ranges mapped to replacement position ids; loaded lazily by
     * findMapping.
     */
    private volatile Map<String /* positionId */, Map<Range<Integer> /* layered range */, String /* mapping position id */>> mappingsByKey;

    private LayeredRuleMatcher() {
    }

    public static LayeredRuleMatcher getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The load runs under lock and only while the cache is null, so once a load succeeds, later
     * calls do nothing.
     */
    public final void loadRanges() {
        synchronized (lock) {
            if (rangesByKey == null) {
                rangesByKey = LayeringConfig.loadLayeringRules().orNull();
            }
        }
    }

    public final Optional<String> findMapping(String positionId) {
        // Loaded outside the lock; an absent config leaves the field null, so the next call tries
        // again.
        if (mappingsByKey == null) {
            mappingsByKey = LayeringConfig.loadUserGroupMapping().orNull();
        }
        if (Strings.isNullOrEmpty(positionId)) {
            return Optional.absent();
        }
        Map<String, Map<Range<Integer>, String>> mappingsByKey = this.mappingsByKey;
        if (mappingsByKey != null) {
            Map<Range<Integer>, String> map = mappingsByKey.get(positionId);
            if (map == null || map.isEmpty()) {
                return Optional.absent();
            }
            // Example: with a stored completed rank of 75 and keys [0..50] and (50..100], the
            // second key matches; with no completed record the layer is 0 and the first key
            // matches. If several keys contain the layer, the first in the key set's iteration
            // order wins.
            final int layer = getCurrentLayer();
            Optional<Range<Integer>> optional =
                    Iterables.tryFind(map.keySet(),
                            new Predicate<Range<Integer>>() {
                                @Override
                                public boolean apply(Range<Integer> range) {
                                    return range.contains(layer);
                                }
                            });
            if (optional.isPresent()) {
                String mappedPositionId = map.get(optional.get());
                if (Strings.isNullOrEmpty(mappedPositionId)) {
                    return Optional.absent();
                }
                return Optional.of(mappedPositionId);
            } else {
                return Optional.absent();
            }
        } else {
            return Optional.absent();
        }
    }

    /**
     * Turns one shown ecpm into a rank and updates the stored history. A first record, or any
     * record when only one layer is configured, is saved as completed and replaces everything.
     * Otherwise new records are saved as pending after the completed one until ruleLayerCount - 1
     * of them exist. From then on, the newest ruleLayerCount - 1 pending records plus the new one
     * are compared with the completed rank.
     */
    public final void updateLayer(String positionId, final double showEcpm) {
        loadRanges();
        Map<String, List<Range<Double>>> rangesByKey;
        synchronized (lock) {
            rangesByKey = this.rangesByKey;
        }
        if (rangesByKey == null || rangesByKey.isEmpty()) {
            return;
        }
        Optional<LayeringInfo> optional = computeRanking(rangesByKey, positionId, showEcpm);
        if (!optional.isPresent()) {
            return;
        }
        final LayeringInfo layeringInfo = optional.get();
        Optional<ToBeLayeredInfoList> optionalLayered = LayerStorage.loadLayeredInfo();
        if (!optionalLayered.isPresent()) {
            LayerStorage.saveLayeredInfo(
                    layeringInfo.createToBeLayeredInfo(true, showEcpm, positionId));
            return;
        }
        ToBeLayeredInfoList layeredInfoList = optionalLayered.get();
        int ruleLayerCount = LayeringConfig.getLayerCount();
        if (ruleLayerCount == 1) {
            LayerStorage.saveLayeredInfo(
                    layeringInfo.createToBeLayeredInfo(true, showEcpm, positionId));
            return;
        }
        final ToBeLayeredInfo preInfo = CollectionUtil.find(layeredInfoList,
                        new Predicate<ToBeLayeredInfo>() {
                            @Override
                            public boolean apply(ToBeLayeredInfo toBeLayeredInfo) {
                                return toBeLayeredInfo.isLayeredCompletion();
                            }
                        });
        // When the completed record is the last one, no pending records exist yet, so the new
        // record is appended as pending.
        int lastLayeredInfoIndex = layeredInfoList.indexOf(preInfo);
        if (lastLayeredInfoIndex == layeredInfoList.size() - 1) {
            LayerStorage.saveLayeredInfo(
                    layeringInfo.createToBeLayeredInfo(false, showEcpm, positionId));
            return;
        }
        List<ToBeLayeredInfo> tobeLayeredInfos =
                layeredInfoList.subList(lastLayeredInfoIndex + 1, layeredInfoList.size());
        Preconditions.checkState(tobeLayeredInfos.size() > 0);
        if (tobeLayeredInfos.size() < ruleLayerCount - 1) {  //数量不够
            LayerStorage.saveLayeredInfo(
                    layeringInfo.createToBeLayeredInfo(false, showEcpm, positionId));
            return;
        }
        // Keeps only the newest ruleLayerCount - 1 pending records, and older ones outside that
        // window are ignored. Example: with count 3 and pending ranks 50, 75 and 100, only 75 and
        // 100 are kept.
        tobeLayeredInfos =
                tobeLayeredInfos.subList(tobeLayeredInfos.size() - ruleLayerCount + 1,
                        tobeLayeredInfos.size());
        Preconditions.checkState(tobeLayeredInfos.size() == ruleLayerCount - 1);
        final List<ToBeLayeredInfo> resultList =
                Lists.newArrayListWithCapacity(ruleLayerCount);
        resultList.addAll(tobeLayeredInfos);
        resultList.add(
                layeringInfo.createToBeLayeredInfo(false, showEcpm, positionId));
        // Example: completed rank 50, layer count 3, window ranks 75 and 100, new rank 75. All
        // exceed 50, so the lowest, 75, is copied, marked completed and saved, which clears the
        // history and leaves only that record.
        if (Iterables.all(resultList,  //是否比当前 layer 的 rank 高
                new Predicate<ToBeLayeredInfo>() {
                    @Override
                    public boolean apply(ToBeLayeredInfo tobeLayeredInfo) {
                        return isGreaterLayer(preInfo, tobeLayeredInfo);
                    }
                })) {
            ToBeLayeredInfo maxInfo = new Ordering<ToBeLayeredInfo>() {  //排行
                @Override
                public int compare(ToBeLayeredInfo left, ToBeLayeredInfo right) {
                    assert left != null;
                    assert right != null;
                    return left.getCpmRank().compareTo(right.getCpmRank());
                }
            }.min(resultList).copy();
            maxInfo.setLayeredCompletion(true);
            LayerStorage.saveLayeredInfo(maxInfo);
            return;
        }
        // Mirror case: when every rank is below the completed one, the highest of them becomes the
        // new completed rank.
        if (Iterables.all(resultList,  //是否比当前 layer 的 rank 低
                new Predicate<ToBeLayeredInfo>() {
                    @Override
                    public boolean apply(ToBeLayeredInfo tobeLayeredInfo) {
                        return isLowerLayer(preInfo, tobeLayeredInfo);
                    }
                })) {
            ToBeLayeredInfo minInfo = new Ordering<ToBeLayeredInfo>() {
                @Override
                public int compare(ToBeLayeredInfo left, ToBeLayeredInfo right) {
                    assert left != null;
                    assert right != null;
                    return left.getCpmRank().compareTo(right.getCpmRank());
                }
            }.max(resultList).copy();
            minInfo.setLayeredCompletion(true);
            LayerStorage.saveLayeredInfo(minInfo);
            return;
        }
        // Mixed ranks leave the completed rank unchanged and add the new record to the pending
        // history.
        LayerStorage.saveLayeredInfo(layeringInfo.createToBeLayeredInfo(false, showEcpm, positionId));
    }

    private static boolean isGreaterLayer(ToBeLayeredInfo preInfo, ToBeLayeredInfo toBeLayeredInfo) {
        return toBeLayeredInfo.getCpmRank() > preInfo.getCpmRank();
    }

    private static boolean isLowerLayer(ToBeLayeredInfo preInfo, ToBeLayeredInfo toBeLayeredInfo) {
        return toBeLayeredInfo.getCpmRank() < preInfo.getCpmRank();
    }

    /**
     * 计算排名信息
     */
    public final Optional<LayeringInfo>
    computeRanking(final Map<String, List<Range<Double>>> raningsByKey,
                   String positionId,
                   final double showECPM) {
        List<Range<Double>> rangeList = raningsByKey.get(positionId);
        if (rangeList == null) {
            return Optional.absent();
        }
        // The first range in list order that contains the ecpm decides the index.
        int layerIndex =
                Iterables.indexOf(rangeList, new Predicate<Range<Double>>() {

                    @Override
                    public boolean apply(Range<Double> rangeDouble) {
                        return rangeDouble.contains(showECPM);
                    }
                });
        // An ecpm outside every configured range throws IllegalStateException here.
        Preconditions.checkState(layerIndex != -1);
        int layedCount = rangeList.size();
        int notLayedCount = layedCount - layerIndex;
        // Earlier ranges give higher ranks. With 4 ranges, index 0 gives floor(4/4*100) = 100,
        // index 1 gives floor(3/4*100) = 75, and the last gives 25.
        int rank = (int) Math.floor(notLayedCount * 1.0F / layedCount * 100.0F);
        return Optional.of(new LayeringInfo(layedCount, notLayedCount, rank));
    }

    /**
     * Returns the rank of the single completed record, or 0 when nothing is stored or no record is
     * completed; more than one completed record throws IllegalArgumentException.
     */
    public final int getCurrentLayer() {
        Optional<ToBeLayeredInfoList> optional = LayerStorage.loadLayeredInfo();
        if (optional.isPresent()) {
            ToBeLayeredInfoList layeredInfoList = optional.get();
            ToBeLayeredInfo info = null;
            boolean found = false;
            // 只允许存在一个分层完成的记录
            for (ToBeLayeredInfo candidate : layeredInfoList) {
                if (candidate.isLayeredCompletion()) {
                    if (found) {
                        throw new IllegalArgumentException(
                                "Collection contains more than one matching element.");
                    }
                    found = true;
                    info = candidate;
                }
            }
            if (!found) {
                return 0;
            } else {
                return info.getCpmRank();
            }
        } else {
            return 0;
        }
    }

    //用来存储到内置的文件
    static class LayerStorage {

        /**
         * An unparsable stored value is removed, so the next read starts from an empty history.
         */
        public static Optional<ToBeLayeredInfoList> loadLayeredInfo() {
            Optional<String> stringOptional = readStorageValue("TO_BE_LAYERED_INFO_LIST");
            if (stringOptional.isPresent()) {
                String infosStr = stringOptional.get();
                Optional<ToBeLayeredInfoList> infoListOptional = ToBeLayeredInfoList.fromJsonString(infosStr);
                if (!infoListOptional.isPresent()) {
                    clearStorageValue("TO_BE_LAYERED_INFO_LIST");
                }
                return infoListOptional;
            } else {
                return Optional.absent();
            }
        }

        /**
         * Reads, changes and rewrites the whole list. A completed record first clears the list so
         * that it stands alone, while a pending record is appended. Nothing is written if
         * serialization yields no string.
         */
        public static void saveLayeredInfo(ToBeLayeredInfo info) {
            Optional<ToBeLayeredInfoList> infoLists = loadLayeredInfo();
            ToBeLayeredInfoList infoList = infoLists.isPresent() ?
                    infoLists.get() : new ToBeLayeredInfoList();
            if (info.isLayeredCompletion() && !infoList.isEmpty()) {
                infoList.clear();
            }
            infoList.add(info);
            Optional<String> jsonOptional = infoList.toJsonString();
            if (jsonOptional.isPresent()) {
                writeStorageValue("TO_BE_LAYERED_INFO_LIST", jsonOptional.get());
            }
        }

        private static Optional<String> readStorageValue(String key) {
            final String result = CrossProcessPrefs.getString(AppContext.getContext(),
                    "HulkUserLayeringStorage",
                    key,
                    null);
            // A missing key reads as null and, like an empty string, counts as absent.
            if (Strings.isNullOrEmpty(result)) {
                return Optional.absent();
            } else {
                return Optional.of(result);
            }
        }

        private static void writeStorageValue(String key, String value) {
            CrossProcessPrefs.putString(AppContext.getContext(),
                    "HulkUserLayeringStorage",
                    key,
                    value);
        }

        private static void clearStorageValue(String key) {
            CrossProcessPrefs.remove(AppContext.getContext(),
                    "HulkUserLayeringStorage",
                    key);
        }
    }

    // 延迟加载类型
    static final class InstanceHolder {

        /**
         * Created when InstanceHolder is first initialized, on the first getInstance call; JVM
         * class initialization makes this happen once.
         */
        private static final LayeredRuleMatcher instance =
                new LayeredRuleMatcher();
    }
}
