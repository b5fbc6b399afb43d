/*
 * Builds analytics events as Android Bundles and sends them through the shared logger from
 * LoggerHolderKt. Each log method writes name_s first, then adds a typed key only for each
 * non-null argument, and in debug builds also writes a Logcat line. It then hands the bundle and
 * an event id fixed in that method to sendEvent. The $default methods null out each parameter
 * whose mask bit is set before delegating, and the masked overloads at the end forward to them.
 * withExtras puts a Bundle in a thread-local, and sendEvent merges it under the event's own fields
 * for the length of one call.
 */
package com.garrilia.story.statistics;

import android.os.Bundle;
import android.util.Log;

import story.presenter.BuildConfig;
import kotlin.text.StringsKt;

public final class EventLogKt {
    /**
     * This is read once when the class loads, so later changes to BuildConfig.DEBUG do not switch debug
     * logging on or off.
     */
    private static final boolean debugEnabled = BuildConfig.DEBUG;

    /**
     * Returns the value captured at class load, so callers see the same switch the log methods
     * use.
     */
    public static final boolean getDebugEnabled() {
        return debugEnabled;
    }

    // Each set bit in the mask replaces the matching parameter with null.
    public static void logShow$default(String name, String from, String style, String type, String animation, String category, Long take, String id, String letter, int mask, Object marker) {
        // Bit 1 is never checked, so name always reaches logShow as passed; bit 2 maps to the
        // second parameter, bit 4 to the third, and so on by position. For example, mask 6 nulls
        // from and style.
        if ((mask & 2) != 0) {
            from = null;
        }
        if ((mask & 4) != 0) {
            style = null;
        }
        if ((mask & 8) != 0) {
            type = null;
        }
        if ((mask & 16) != 0) {
            animation = null;
        }
        if ((mask & 32) != 0) {
            category = null;
        }
        if ((mask & 64) != 0) {
            take = null;
        }
        if ((mask & 128) != 0) {
            id = null;
        }
        if ((mask & 256) != 0) {
            letter = null;
        }
        logShow(name, from, style, type, animation, category, take, id, letter);
    }

    public static final void logShow(String name, String from, String style, String type, String animation,
                                     String category, Long take, String id, String letter) {
        // The string is concatenated only when the flag is set, so release calls skip building it.
        if (debugEnabled) {
            Log.d("statistic", "logShow name:" + name + ",from:" + from + ",type:" + style
                    + ",text:" + type + ",style:" + category + ",animation:" + animation
                    + ",duration:" + take + ",flag:" + letter + ",container:" + id);
        }
        Bundle bundle = new Bundle();
        // name_s is written unconditionally, even when name is null; logShow does no blank check,
        // unlike logClick.
        bundle.putString("name_s", name);
        if (from != null) {
            bundle.putString("from_source_s", from);
        }
        if (style != null) {
            // Keys follow argument position, not parameter names: style goes under type_s, type
            // under text_s and category under style_s, so callers must keep the order of
            // arguments.
            bundle.putString("type_s", style);
        }
        if (type != null) {
            bundle.putString("text_s", type);
        }
        if (animation != null) {
            bundle.putString("animation_s", animation);
        }
        if (category != null) {
            bundle.putString("style_s", category);
        }
        if (take != null) {
            // duration_l holds take as a long and is left out when take is null, not sent as zero.
            bundle.putLong("duration_l", take.longValue());
        }
        if (id != null) {
            bundle.putString("container_s", id);
        }
        if (letter != null) {
            bundle.putString("flag_s", letter);
        }
        // sendEvent may merge thread-local extras into this bundle before the logger sees it.
        sendEvent(67240565, bundle);
    }

    public static void logClick$default(String name, String from, String category, String text, String animation, String style, String url, String flag, String result,
                                        String resultCode, String type, String action, Integer position, String packageValue, String from2, int mask, Object marker) {
        // Bits 2 through 16384 null from through from2 in order; mask 32766 sets all fourteen and
        // leaves only name, as logSimpleEvent does.
        if ((mask & 2) != 0) {
            from = null;
        }
        if ((mask & 4) != 0) {
            category = null;
        }
        if ((mask & 8) != 0) {
            text = null;
        }
        if ((mask & 16) != 0) {
            animation = null;
        }
        if ((mask & 32) != 0) {
            style = null;
        }
        if ((mask & 64) != 0) {
            url = null;
        }
        if ((mask & 128) != 0) {
            flag = null;
        }
        if ((mask & 256) != 0) {
            result = null;
        }
        if ((mask & 512) != 0) {
            resultCode = null;
        }
        if ((mask & 1024) != 0) {
            type = null;
        }
        if ((mask & 2048) != 0) {
            action = null;
        }
        if ((mask & 4096) != 0) {
            position = null;
        }
        if ((mask & 8192) != 0) {
            packageValue = null;
        }
        if ((mask & 16384) != 0) {
            from2 = null;
        }
        logClick(name, from, category, text, animation, style, url, flag, result, resultCode, type, action, position, packageValue, from2);
    }

    public static final void logClick(String name, String from, String category, String text, String animation,
                                      String style, String url, String flag, String result, String resultCode, String type,
                                      String action, Integer position, String packageValue, String from2) {
        // A null name ends the call before anything is logged, including the debug line.
        if (name != null) {
            // Blank names such as "  " are dropped too, so no click event is sent without a
            // non-blank name.
            if (!StringsKt.isBlank(name) && name.length() != 0) {
                if (debugEnabled) {
                    Log.d("statistic", "logClick name:" + name + ",from:" + from + ",category:" + category + ",type:" + text + ",text:" + animation
                            + ",url:" + style + ",style:" + url + ",animation:" + flag + ",id:" + result + ",flag:" + resultCode
                            + ",container:" + type + ",resultCode:" + action);
                }
                Bundle bundle = new Bundle();
                bundle.putString("name_s", name);
                if (from != null) {
                    bundle.putString("from_source_s", from);
                }
                if (category != null) {
                    bundle.putString("category_s", category);
                }
                if (text != null) {
                    // Keys again follow position: text goes under type_s, animation under text_s,
                    // style under url_s, url under style_s, flag under animation_s, result under
                    // id_s, resultCode under flag_s, type under container_s and action under
                    // result_code_s.
                    bundle.putString("type_s", text);
                }
                if (animation != null) {
                    bundle.putString("text_s", animation);
                }
                if (style != null) {
                    bundle.putString("url_s", style);
                }
                if (url != null) {
                    bundle.putString("style_s", url);
                }
                if (flag != null) {
                    bundle.putString("animation_s", flag);
                }
                if (result != null) {
                    bundle.putString("id_s", result);
                }
                if (resultCode != null) {
                    bundle.putString("flag_s", resultCode);
                }
                if (type != null) {
                    bundle.putString("container_s", type);
                }
                if (action != null) {
                    bundle.putString("result_code_s", action);
                }
                if (position != null) {
                    // position is stored with putInt under selection_position_l and is left out
                    // when null.
                    bundle.putInt("selection_position_l", position.intValue());
                }
                if (packageValue != null) {
                    bundle.putString("package_s", packageValue);
                }
                if (from2 != null) {
                    // from2 is sent as the destination, while from is sent as the source.
                    bundle.putString("to_destination_s", from2);
                }
                sendEvent(67262581, bundle);
            }
        }
    }

    public static void logOperation$default(String name, String from, String category, String text, String position, String type, String animation, String flag, String location,
                                            String target, String letter, Integer taskCount, String errorCode, int mask, Object marker) {
        // Bits 2 through 4096 null from through errorCode in order; logEventNameOnly passes 8190
        // (all twelve), and AdStatisticsKt passes 6326.
        if ((mask & 2) != 0) {
            from = null;
        }
        if ((mask & 4) != 0) {
            category = null;
        }
        if ((mask & 8) != 0) {
            text = null;
        }
        if ((mask & 16) != 0) {
            position = null;
        }
        if ((mask & 32) != 0) {
            type = null;
        }
        if ((mask & 64) != 0) {
            animation = null;
        }
        if ((mask & 128) != 0) {
            flag = null;
        }
        if ((mask & 256) != 0) {
            location = null;
        }
        if ((mask & 512) != 0) {
            target = null;
        }
        if ((mask & 1024) != 0) {
            letter = null;
        }
        if ((mask & 2048) != 0) {
            taskCount = null;
        }
        if ((mask & 4096) != 0) {
            errorCode = null;
        }
        logOperation(name, from, category, text, position, type, animation, flag, location, target, letter, taskCount, errorCode);
    }

    public static final void logOperation(String name, String from, String category, String text, String position,
                                          String type, String animation, String flag, String location, String target,
                                          String letter, Integer taskCount, String errorCode) {
        if (debugEnabled) {
            Log.d("statistic", "logOperation name:" + name + ",from:" + from + ",type:" + animation + ",category:" + category + ",fromPosition:"
                    + text + ",animation:" + flag + ",toPosition:" + position + ",url:" + type + ",type:" + animation + ",resultCode:" + location
                    + ",trigger:" + target + ",action:" + letter + ",package:" + errorCode);
        }
        Bundle bundle = new Bundle();
        // name_s is always written; every other key depends on its argument being non-null.
        bundle.putString("name_s", name);
        if (from != null) {
            bundle.putString("from_source_s", from);
        }
        if (category != null) {
            bundle.putString("category_s", category);
        }
        if (text != null) {
            // text is sent as the from-position and position as the to-position.
            bundle.putString("from_position_s", text);
        }
        if (position != null) {
            bundle.putString("to_position_s", position);
        }
        if (type != null) {
            // type is sent under url_s.
            bundle.putString("url_s", type);
        }
        if (flag != null) {
            // flag goes under animation_s and animation under type_s, so changing either argument
            // moves a different key.
            bundle.putString("animation_s", flag);
        }
        if (animation != null) {
            bundle.putString("type_s", animation);
        }
        if (location != null) {
            // location, target and letter become result_code_s, trigger_s and action_s; ad events
            // in AdStatisticsKt rely on this mapping.
            bundle.putString("result_code_s", location);
        }
        if (target != null) {
            bundle.putString("trigger_s", target);
        }
        if (letter != null) {
            bundle.putString("action_s", letter);
        }
        if (taskCount != null) {
            // taskCount is stored as an int under to_position_x_l.
            bundle.putInt("to_position_x_l", taskCount.intValue());
        }
        if (errorCode != null) {
            // errorCode is sent under package_s.
            bundle.putString("package_s", errorCode);
        }
        sendEvent(67244405, bundle);
    }

    public static void logContentExposure$default(String name, String container, String container_id, String class_id, String exp_strategy, String content_type, String flag, String position, String from, int mask, Object marker) {
        // Bits 2 through 256 null container through from in order.
        if ((mask & 2) != 0) {
            container = null;
        }
        if ((mask & 4) != 0) {
            container_id = null;
        }
        if ((mask & 8) != 0) {
            class_id = null;
        }
        if ((mask & 16) != 0) {
            exp_strategy = null;
        }
        if ((mask & 32) != 0) {
            content_type = null;
        }
        if ((mask & 64) != 0) {
            flag = null;
        }
        if ((mask & 128) != 0) {
            position = null;
        }
        if ((mask & 256) != 0) {
            from = null;
        }
        logContentExposure(name, container, container_id, class_id, exp_strategy, content_type, flag, position, from);
    }

    public static final void logContentExposure(String name, String container, String container_id,
                                                String class_id, String exp_strategy, String content_type,
                                                String flag, String position, String from) {
        // No Logcat line is written for this event, even in debug builds.
        Bundle bundle = new Bundle();
        bundle.putString("name_s", name);
        if (container != null) {
            bundle.putString("container_s", container);
        }
        if (container_id != null) {
            // container_id is sent as content_id_s and class_id as sub_class_id_s.
            bundle.putString("content_id_s", container_id);
        }
        if (class_id != null) {
            bundle.putString("sub_class_id_s", class_id);
        }
        if (exp_strategy != null) {
            // exp_strategy is sent under strategy_s.
            bundle.putString("strategy_s", exp_strategy);
        }
        if (content_type != null) {
            bundle.putString("content_type_s", content_type);
        }
        if (flag != null) {
            bundle.putString("flag_s", flag);
        }
        if (position != null) {
            bundle.putString("position_s", position);
        }
        if (from != null) {
            bundle.putString("from_source_s", from);
        }
        sendEvent(84036981, bundle);
    }

    public static void logDownload$default(String name, String id, Long fileSize, Integer take, String from, String resultCode, String packageValue, String action, String type,
                                           int mask, Object marker) {
        // Bits 2 through 256 null id through type in order; for example, mask 12 nulls fileSize
        // and take.
        if ((mask & 2) != 0) {
            id = null;
        }
        if ((mask & 4) != 0) {
            fileSize = null;
        }
        if ((mask & 8) != 0) {
            take = null;
        }
        if ((mask & 16) != 0) {
            from = null;
        }
        if ((mask & 32) != 0) {
            resultCode = null;
        }
        if ((mask & 64) != 0) {
            packageValue = null;
        }
        if ((mask & 128) != 0) {
            action = null;
        }
        if ((mask & 256) != 0) {
            type = null;
        }
        logDownload(name, id, fileSize, take, from, resultCode, packageValue, action, type);
    }

    public static final void logDownload(String name, String id, Long fileSize, Integer take, String from, String resultCode, String packageValue, String action, String type) {
        if (debugEnabled) {
            Log.d("statistic", "logDownload name:" + name + ",id:" + id + ",fileSize:" + fileSize + ",take:" + take + ",from:" + from + ",resultCode:" + resultCode
                    + ",resultInfo:" + packageValue + ",action:" + action + ",text:" + type);
        }
        Bundle bundle = new Bundle();
        bundle.putString("name_s", name);
        if (id != null) {
            bundle.putString("id_s", id);
        }
        // fileSize is stored as a long and take as an int; each is left out when null rather than
        // sent as zero.
        if (fileSize != null) {
            bundle.putLong("file_size_l", fileSize.longValue());
        }
        if (take != null) {
            bundle.putInt("take_l", take.intValue());
        }
        if (from != null) {
            bundle.putString("from_source_s", from);
        }
        if (resultCode != null) {
            bundle.putString("result_code_s", resultCode);
        }
        if (packageValue != null) {
            // packageValue is sent as result_info_s and type as text_s.
            bundle.putString("result_info_s", packageValue);
        }
        if (action != null) {
            bundle.putString("action_s", action);
        }
        if (type != null) {
            bundle.putString("text_s", type);
        }
        sendEvent(67240821, bundle);
    }

    public static void logContentPlay$default(String name, Long loadingDuration, Long preloadingDuration, String contentId, String flag, Double percentage, int mask, Object marker) {
        // Bits 2 through 32 null loadingDuration through percentage in order.
        if ((mask & 2) != 0) {
            loadingDuration = null;
        }
        if ((mask & 4) != 0) {
            preloadingDuration = null;
        }
        if ((mask & 8) != 0) {
            contentId = null;
        }
        if ((mask & 16) != 0) {
            flag = null;
        }
        if ((mask & 32) != 0) {
            percentage = null;
        }
        logContentPlay(name, loadingDuration, preloadingDuration, contentId, flag, percentage);
    }

    public static final void logContentPlay(String name, Long loadingDuration, Long preloadingDuration, String contentId, String flag, Double percentage) {
        if (debugEnabled) {
            Log.d("statistic", "logContentPlay name:" + name + ",loadingDuration:" + loadingDuration + ",preloadingDuration:" + preloadingDuration
                    + ",content_id:" + contentId + ",flag:" + flag + ",percentage:" + percentage);
        }
        Bundle bundle = new Bundle();
        bundle.putString("name_s", name);
        if (loadingDuration != null) {
            // Both durations are stored as longs and are left out when null.
            bundle.putLong("loading_duration_l", loadingDuration.longValue());
        }
        if (preloadingDuration != null) {
            bundle.putLong("pre_loading_duration_l", preloadingDuration.longValue());
        }
        if (contentId != null) {
            bundle.putString("content_id_s", contentId);
        }
        if (flag != null) {
            bundle.putString("flag_s", flag);
        }
        if (percentage != null) {
            // percentage is stored with putDouble as given, with no range check.
            bundle.putDouble("percentage_d", percentage.doubleValue());
        }
        sendEvent(67287669, bundle);
    }

    private static final void sendEvent(int eventId, Bundle bundle) {
        // Extras are present only inside withExtras on the same thread; otherwise get returns null
        // and the bundle goes out unchanged.
        Bundle extras = EXTRAS.get();
        if (extras != null) {
            // The extras are copied first and the event is added with putAll, so an event key
            // replaces an extra with the same key. For example, extras from_source_s=a and event
            // from_source_s=b send b. Working on a copy leaves the caller's extras Bundle as it
            // was.
            Bundle merged = new Bundle(extras);
            merged.putAll(bundle);
            bundle = merged;
        }
        // The shared logger receives the event id and the final, possibly merged, bundle.
        LoggerHolderKt.getLogger().a(eventId, bundle);
    }

    /**
     * Per-thread holder, so extras set on one thread never reach events sent from another.
     */
    private static final ThreadLocal<Bundle> EXTRAS = new ThreadLocal<>();

    /** runs one log call; the fields that its parameters don't name are added to the event it sends */
    public static void withExtras(Bundle extras, Runnable log) {
        // Set before run, so any log call made synchronously inside it on this thread picks up the
        // extras.
        EXTRAS.set(extras);
        try {
            // Log calls that run on other threads or after return see no extras.
            log.run();
        } finally {
            // Removing in finally clears the extras even when log throws, so later calls on this
            // thread send without them.
            EXTRAS.remove();
        }
    }

    public static final void logSimpleEvent(String eventId) {
        // 32766 sets bits 2 through 16384 and nulls every argument but eventId, which becomes
        // name_s; a null or blank id sends nothing because logClick drops those names.
        logClick$default(eventId, null, null, null, null, null, null, null, null, null, null, null, null, null, null, 32766, null);
    }

    public static final void logEventNameOnly(String name) {
        // 8190 nulls all twelve parameters after name, so only name_s is sent, under
        // logOperation's event id.
        logOperation$default(name, null, null, null, null, null, null, null, null, null, null, null, null, 8190, null);
    }

    // The forms that Java callers use: each passes a mask of the parameters to leave out.
    public static void logShow(String name, String from, String style, String type, String animation, String category,
                               Long take, String id, String letter, int mask, Object marker) {
        // mask and marker pass straight through, so bits mean the same as in logShow$default.
        logShow$default(name, from, style, type, animation, category, take, id, letter, mask, marker);
    }

    public static void logPageView(String name, String from, String style, String type, String animation, String category,
                                   Long take, String id, String letter, int mask, Object marker) {
        // Same path and event id as logShow, so page views and shows look the same in the sent
        // data.
        logShow$default(name, from, style, type, animation, category, take, id, letter, mask, marker);
    }

    public static void logClick(String name, String from, String category, String text, String animation, String style,
                                String url, String flag, String result, String resultCode, String type, String action,
                                Integer position, String packageValue, String from2, int mask, Object marker) {
        // Forwards unchanged, so the null and blank name checks in logClick still apply.
        logClick$default(name, from, category, text, animation, style, url, flag, result, resultCode, type, action,
                position, packageValue, from2, mask, marker);
    }

    public static void logEvent(String name, String from, String category, String text, String animation, String style,
                                String url, String flag, String result, String resultCode, String type, String action,
                                Integer position, String packageValue, String from2, int mask, Object marker) {
        // Identical to the masked logClick overload, including the blank-name check and event id.
        logClick$default(name, from, category, text, animation, style, url, flag, result, resultCode, type, action,
                position, packageValue, from2, mask, marker);
    }

    public static void logDownload(String name, String id, Long fileSize, Integer take, String from, String resultCode,
                                   String packageValue, String action, String type, int mask, Object marker) {
        // Bits mean the same as in logDownload$default; bit 1 is ignored, so name always passes
        // through.
        logDownload$default(name, id, fileSize, take, from, resultCode, packageValue, action, type, mask, marker);
    }
}
