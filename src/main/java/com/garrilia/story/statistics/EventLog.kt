/*
 * Bridges Kotlin calls to EventLogKt's fixed positional log functions. Each wrapper takes every
 * field as Any? defaulting to null, so a caller names only what it has. It first builds the extras
 * Bundle from the fields that have no positional slot. It then calls EventLogKt.withExtras with
 * that bundle and a block that makes one positional logShow, logClick, logOperation, logDownload
 * or logContentPlay call. Positional values go through str, asLong, asInt or asDouble. Several
 * wrappers in the Statistics, StatsReporter and EventReporter objects take the event name as event
 * rather than name.
 */
@file:JvmName("EventLog")

package com.garrilia.story.statistics

import android.os.Bundle

/*
 * The statistics functions as Kotlin callers call them: the parameters of EventLogKt's events by
 * position or name, and any other named field added to the event as "<field>_s" (a number as
 * "<field>_l", a fraction as "<field>_d").
 */

val debugEnabled: Boolean get() = EventLogKt.getDebugEnabled()

/**
 * Any non-null value becomes its toString(), so numbers and enums can be passed where EventLogKt
 * takes text; null stays null.
 */
private fun str(value: Any?): String? = value?.toString()
/**
 * Numbers are truncated, so 2.9 gives 2; other values are parsed from their text, so "12" gives 12
 * while "1.5" or "abc" give null.
 */
private fun asLong(value: Any?): Long? = (value as? Number)?.toLong() ?: value?.toString()?.toLongOrNull()
/**
 * Same as asLong but to Int; a Long beyond the Int range keeps only its low 32 bits, as Kotlin's
 * toInt does.
 */
private fun asInt(value: Any?): Int? = (value as? Number)?.toInt() ?: value?.toString()?.toIntOrNull()
/**
 * Numbers widen to Double; text such as "0.5" is parsed, and anything unparsable becomes null.
 */
private fun asDouble(value: Any?): Double? = (value as? Number)?.toDouble() ?: value?.toString()?.toDoubleOrNull()

/**
 * Fields are read in order into one Bundle; null values add no key, and a later field whose key
 * and suffix match an earlier one replaces it.
 */
private fun extras(vararg fields: Pair<String, Any?>): Bundle {
    val bundle = Bundle()
    for ((name, value) in fields) {
        // Turns camel case into snake case: "fromSource" becomes "from_source" and "abType"
        // becomes "ab_type", while "template_Id" and "TRY_ADVERT" only lose their capitals, giving
        // "template_id" and "try_advert".
        val key = name.replace(Regex("([a-z0-9])([A-Z])"), "$1_$2").lowercase()
        // The suffix follows the value's runtime type: fromSource = 3 is stored as from_source_l =
        // 3L, duration = 1.5f as duration_d = 1.5, and a Boolean or any other object as its text
        // under _s.
        when (value) {
            null -> Unit
            is Int, is Long, is Short, is Byte -> bundle.putLong(key + "_l", (value as Number).toLong())
            is Float, is Double -> bundle.putDouble(key + "_d", (value as Number).toDouble())
            else -> bundle.putString(key + "_s", value.toString())
        }
    }
    // Returned even when empty, so withExtras always receives a bundle.
    return bundle
}

/**
 * These two ad events pass straight to AdStatisticsKt with no extras bundle.
 */
fun logAdImpression(scene: String?, from: String?) = AdStatisticsKt.logAdImpression(scene, from)

fun logAdClose(scene: String?, from: String?) = AdStatisticsKt.logAdClose(scene, from)

/**
 * The first nine fields fill EventLogKt.logShow's slots; every field from pageId on goes into the
 * extras instead.
 */
fun logShow(
    name: Any? = null, from: Any? = null, style: Any? = null, type: Any? = null, animation: Any? = null,
    category: Any? = null, take: Any? = null, id: Any? = null, letter: Any? = null, pageId: Any? = null,
    extra: Any? = null, fromSource: Any? = null, position: Any? = null, flag: Any? = null,
    duration: Any? = null, materialId: Any? = null, btnId: Any? = null, abType: Any? = null,
    TRY_ADVERT: Any? = null, template_Id: Any? = null, template_name: Any? = null,
    videoContainer: Any? = null, videoQuantity: Any? = null, title: Any? = null, element_name: Any? = null,
    classifyId: Any? = null, evNm: Any? = null, pos: Any? = null, activeDuration: Any? = null
) = EventLogKt.withExtras(extras(
    "pageId" to pageId, "extra" to extra, "fromSource" to fromSource, "position" to position, "flag" to flag,
    "duration" to duration, "materialId" to materialId, "btnId" to btnId, "abType" to abType,
    "TRY_ADVERT" to TRY_ADVERT, "template_Id" to template_Id, "template_name" to template_name,
    "videoContainer" to videoContainer, "videoQuantity" to videoQuantity, "title" to title,
    "element_name" to element_name, "classifyId" to classifyId, "evNm" to evNm, "pos" to pos,
    "activeDuration" to activeDuration
)) {
    // take goes in as a Long via asLong; all other slots go in as text.
    EventLogKt.logShow(
        str(name), str(from), str(style), str(type), str(animation), str(category), asLong(take), str(id),
        str(letter)
    )
}

/**
 * The first fifteen fields fill EventLogKt.logClick's slots and all later ones become extras.
 * templateId comes after template_Id in the extras list and both map to template_id, so when both
 * have the same suffix only templateId's value is kept.
 */
fun logClick(
    name: Any? = null, from: Any? = null, category: Any? = null, text: Any? = null, animation: Any? = null,
    style: Any? = null, url: Any? = null, flag: Any? = null, result: Any? = null, resultCode: Any? = null,
    type: Any? = null, action: Any? = null, position: Any? = null, packageValue: Any? = null,
    from2: Any? = null, page: Any? = null, element: Any? = null, title: Any? = null, abType: Any? = null,
    TRY_ADVERT: Any? = null, template_Id: Any? = null, template_name: Any? = null, fromSource: Any? = null,
    up_page: Any? = null, comeFrom: Any? = null, videoContainer: Any? = null, videoQuantity: Any? = null,
    followContainer: Any? = null, unlock_type: Any? = null, comeFromResource: Any? = null,
    packageName: Any? = null, page_click_type: Any? = null, item: Any? = null, pageName: Any? = null,
    clickName: Any? = null, contentKey: Any? = null, value: Any? = null, pageId: Any? = null,
    evNm: Any? = null, storyId: Any? = null, mode: Any? = null, scr: Any? = null, actionPlace: Any? = null,
    topicId: Any? = null, page_click_payfrom: Any? = null, id: Any? = null, extra: Any? = null,
    elementContent: Any? = null, expand: Any? = null, todayFirst: Any? = null, launchName: Any? = null,
    eventName: Any? = null, module: Any? = null, contentType: Any? = null, videoId: Any? = null,
    pos: Any? = null, launcherName: Any? = null, productId: Any? = null, channel: Any? = null,
    payType: Any? = null, page_payment_result: Any? = null, element_name: Any? = null, screen: Any? = null,
    templateId: Any? = null, position2: Any? = null, position3: Any? = null, switchType: Any? = null,
    resultType: Any? = null, actType: Any? = null, actResult: Any? = null, wishType: Any? = null,
    pageStyle: Any? = null, extra_id: Any? = null, extra_data: Any? = null, btnId: Any? = null,
    materialId: Any? = null, page_area: Any? = null, pageFrom: Any? = null, label: Any? = null,
    strType: Any? = null, errorInfo: Any? = null, reason: Any? = null, playState: Any? = null,
    contentId: Any? = null
) = EventLogKt.withExtras(extras(
    "page" to page, "element" to element, "title" to title, "abType" to abType, "TRY_ADVERT" to TRY_ADVERT,
    "template_Id" to template_Id, "template_name" to template_name, "fromSource" to fromSource,
    "up_page" to up_page, "comeFrom" to comeFrom, "videoContainer" to videoContainer,
    "videoQuantity" to videoQuantity, "followContainer" to followContainer, "unlock_type" to unlock_type,
    "comeFromResource" to comeFromResource, "packageName" to packageName,
    "page_click_type" to page_click_type, "item" to item, "pageName" to pageName, "clickName" to clickName,
    "contentKey" to contentKey, "value" to value, "pageId" to pageId, "evNm" to evNm, "storyId" to storyId,
    "mode" to mode, "scr" to scr, "actionPlace" to actionPlace, "topicId" to topicId,
    "page_click_payfrom" to page_click_payfrom, "id" to id, "extra" to extra,
    "elementContent" to elementContent, "expand" to expand, "todayFirst" to todayFirst,
    "launchName" to launchName, "eventName" to eventName, "module" to module, "contentType" to contentType,
    "videoId" to videoId, "pos" to pos, "launcherName" to launcherName, "productId" to productId,
    "channel" to channel, "payType" to payType, "page_payment_result" to page_payment_result,
    "element_name" to element_name, "screen" to screen, "templateId" to templateId, "position2" to position2,
    "position3" to position3, "switchType" to switchType, "resultType" to resultType, "actType" to actType,
    "actResult" to actResult, "wishType" to wishType, "pageStyle" to pageStyle, "extra_id" to extra_id,
    "extra_data" to extra_data, "btnId" to btnId, "materialId" to materialId, "page_area" to page_area,
    "pageFrom" to pageFrom, "label" to label, "strType" to strType, "errorInfo" to errorInfo,
    "reason" to reason, "playState" to playState, "contentId" to contentId
)) {
    // position is the only numeric slot, passed as Int through asInt.
    EventLogKt.logClick(
        str(name), str(from), str(category), str(text), str(animation), str(style), str(url), str(flag),
        str(result), str(resultCode), str(type), str(action), asInt(position), str(packageValue), str(from2)
    )
}

/**
 * The first thirteen fields fill EventLogKt.logOperation's slots; from typeName on they become
 * extras.
 */
fun logOperation(
    name: Any? = null, from: Any? = null, category: Any? = null, text: Any? = null, position: Any? = null,
    type: Any? = null, animation: Any? = null, flag: Any? = null, location: Any? = null, target: Any? = null,
    letter: Any? = null, taskCount: Any? = null, errorCode: Any? = null, typeName: Any? = null,
    sourceId: Any? = null, page_behavior: Any? = null, page_view_mode: Any? = null,
    page_payment_channel: Any? = null, resourceId: Any? = null, page_from: Any? = null,
    page_payment_result: Any? = null, pageName: Any? = null, mode: Any? = null, scr: Any? = null,
    resultType: Any? = null, resultTime: Any? = null, errorMessage: Any? = null
) = EventLogKt.withExtras(extras(
    "typeName" to typeName, "sourceId" to sourceId, "page_behavior" to page_behavior,
    "page_view_mode" to page_view_mode, "page_payment_channel" to page_payment_channel,
    "resourceId" to resourceId, "page_from" to page_from, "page_payment_result" to page_payment_result,
    "pageName" to pageName, "mode" to mode, "scr" to scr, "resultType" to resultType,
    "resultTime" to resultTime, "errorMessage" to errorMessage
)) {
    // Unlike logClick, position is passed here as text; only taskCount is converted, to Int.
    EventLogKt.logOperation(
        str(name), str(from), str(category), str(text), str(position), str(type), str(animation), str(flag),
        str(location), str(target), str(letter), asInt(taskCount), str(errorCode)
    )
}

/**
 * The first nine fields are positional, and from duration on they become extras.
 */
fun logDownload(
    name: Any? = null, id: Any? = null, fileSize: Any? = null, take: Any? = null, from: Any? = null,
    resultCode: Any? = null, packageValue: Any? = null, action: Any? = null, type: Any? = null,
    duration: Any? = null, value: Any? = null, evNm: Any? = null, storyId: Any? = null, time: Any? = null,
    ac: Any? = null, querySign: Any? = null, taskId: Any? = null, reason: Any? = null,
    errorMessage: Any? = null
) = EventLogKt.withExtras(extras(
    "duration" to duration, "value" to value, "evNm" to evNm, "storyId" to storyId, "time" to time,
    "ac" to ac, "querySign" to querySign, "taskId" to taskId, "reason" to reason,
    "errorMessage" to errorMessage
)) {
    // fileSize goes in as Long and take as Int; for example, fileSize "2048" is parsed to 2048L.
    EventLogKt.logDownload(
        str(name), str(id), asLong(fileSize), asInt(take), str(from), str(resultCode), str(packageValue),
        str(action), str(type)
    )
}

/**
 * The first six fields are positional; action, playRate, duration and costTime become extras.
 */
fun logContentPlay(
    name: Any? = null, loadingDuration: Any? = null, preloadingDuration: Any? = null, contentId: Any? = null,
    flag: Any? = null, percentage: Any? = null, action: Any? = null, playRate: Any? = null,
    duration: Any? = null, costTime: Any? = null
) = EventLogKt.withExtras(extras(
    "action" to action, "playRate" to playRate, "duration" to duration, "costTime" to costTime
)) {
    // Both durations go in as Long and percentage as Double, so 0.75f is passed widened to the
    // Double 0.75.
    EventLogKt.logContentPlay(
        str(name), asLong(loadingDuration), asLong(preloadingDuration), str(contentId), str(flag),
        asDouble(percentage)
    )
}

/**
 * Takes the same fifteen fields as logClick's positional part and logs a click event with an empty
 * extras bundle.
 */
fun logEvent(
    name: Any? = null, from: Any? = null, category: Any? = null, text: Any? = null, animation: Any? = null,
    style: Any? = null, url: Any? = null, flag: Any? = null, result: Any? = null, resultCode: Any? = null,
    type: Any? = null, action: Any? = null, position: Any? = null, packageValue: Any? = null,
    from2: Any? = null
) = EventLogKt.withExtras(extras(

)) {
    // Same positional conversion as logClick: position as Int, every other slot as text.
    EventLogKt.logClick(
        str(name), str(from), str(category), str(text), str(animation), str(style), str(url), str(flag),
        str(result), str(resultCode), str(type), str(action), asInt(position), str(packageValue), str(from2)
    )
}

/**
 * There is no name field: event fills logOperation's first slot, and mode, scr, actionPlace,
 * payType and actionType become extras.
 */
fun logAction(
    from: Any? = null, category: Any? = null, text: Any? = null, position: Any? = null, type: Any? = null,
    animation: Any? = null, flag: Any? = null, location: Any? = null, target: Any? = null,
    letter: Any? = null, taskCount: Any? = null, errorCode: Any? = null, event: Any? = null,
    mode: Any? = null, scr: Any? = null, actionPlace: Any? = null, payType: Any? = null,
    actionType: Any? = null
) = EventLogKt.withExtras(extras(
    "mode" to mode, "scr" to scr, "actionPlace" to actionPlace, "payType" to payType,
    "actionType" to actionType
)) {
    EventLogKt.logOperation(
        str(event), str(from), str(category), str(text), str(position), str(type), str(animation), str(flag),
        str(location), str(target), str(letter), asInt(taskCount), str(errorCode)
    )
}

/**
 * Variants that put event, not name, into the first slot of the positional call.
 */
object Statistics {
    /**
     * Every field maps to a logShow slot, so the extras bundle is always empty.
     */
    fun logShow(
        from: Any? = null, style: Any? = null, type: Any? = null, animation: Any? = null,
        category: Any? = null, take: Any? = null, id: Any? = null, letter: Any? = null, event: Any? = null
    ) = EventLogKt.withExtras(extras(

    )) {
        EventLogKt.logShow(
            str(event), str(from), str(style), str(type), str(animation), str(category), asLong(take),
            str(id), str(letter)
        )
    }

    /**
     * event fills the name slot of the click; source, count, id, value and extra become extras.
     */
    fun logClick(
        from: Any? = null, category: Any? = null, text: Any? = null, animation: Any? = null,
        style: Any? = null, url: Any? = null, flag: Any? = null, result: Any? = null, resultCode: Any? = null,
        type: Any? = null, action: Any? = null, position: Any? = null, packageValue: Any? = null,
        from2: Any? = null, event: Any? = null, source: Any? = null, count: Any? = null, id: Any? = null,
        value: Any? = null, extra: Any? = null
    ) = EventLogKt.withExtras(extras(
        "source" to source, "count" to count, "id" to id, "value" to value, "extra" to extra
    )) {
        EventLogKt.logClick(
            str(event), str(from), str(category), str(text), str(animation), str(style), str(url), str(flag),
            str(result), str(resultCode), str(type), str(action), asInt(position), str(packageValue),
            str(from2)
        )
    }

    /**
     * Logs through logOperation with event as the name; id, result and duration become extras.
     */
    fun logAction(
        from: Any? = null, category: Any? = null, text: Any? = null, position: Any? = null, type: Any? = null,
        animation: Any? = null, flag: Any? = null, location: Any? = null, target: Any? = null,
        letter: Any? = null, taskCount: Any? = null, errorCode: Any? = null, event: Any? = null,
        id: Any? = null, result: Any? = null, duration: Any? = null
    ) = EventLogKt.withExtras(extras(
        "id" to id, "result" to result, "duration" to duration
    )) {
        EventLogKt.logOperation(
            str(event), str(from), str(category), str(text), str(position), str(type), str(animation),
            str(flag), str(location), str(target), str(letter), asInt(taskCount), str(errorCode)
        )
    }

    /**
     * Logs as a show event, with page, recId, strategy and action carried as extras.
     */
    fun logCard(
        from: Any? = null, style: Any? = null, type: Any? = null, animation: Any? = null,
        category: Any? = null, take: Any? = null, id: Any? = null, letter: Any? = null, event: Any? = null,
        page: Any? = null, recId: Any? = null, strategy: Any? = null, action: Any? = null
    ) = EventLogKt.withExtras(extras(
        "page" to page, "recId" to recId, "strategy" to strategy, "action" to action
    )) {
        EventLogKt.logShow(
            str(event), str(from), str(style), str(type), str(animation), str(category), asLong(take),
            str(id), str(letter)
        )
    }
}

/**
 * Variants that take name as the first field, like the top-level functions.
 */
object StatsReporter {
    /**
     * Logs a click; templateId, videoType, pkgName and activity become extras, so templateId is
     * stored as template_id_s for text or template_id_l for a number.
     */
    fun logEvent(
        name: Any? = null, from: Any? = null, category: Any? = null, text: Any? = null,
        animation: Any? = null, style: Any? = null, url: Any? = null, flag: Any? = null, result: Any? = null,
        resultCode: Any? = null, type: Any? = null, action: Any? = null, position: Any? = null,
        packageValue: Any? = null, from2: Any? = null, templateId: Any? = null, videoType: Any? = null,
        pkgName: Any? = null, activity: Any? = null
    ) = EventLogKt.withExtras(extras(
        "templateId" to templateId, "videoType" to videoType, "pkgName" to pkgName, "activity" to activity
    )) {
        EventLogKt.logClick(
            str(name), str(from), str(category), str(text), str(animation), str(style), str(url), str(flag),
            str(result), str(resultCode), str(type), str(action), asInt(position), str(packageValue),
            str(from2)
        )
    }

    /**
     * Logs a show; toTemplateId becomes to_template_id with its type suffix, and common and time
     * keep their names.
     */
    fun logView(
        name: Any? = null, from: Any? = null, style: Any? = null, type: Any? = null, animation: Any? = null,
        category: Any? = null, take: Any? = null, id: Any? = null, letter: Any? = null, duration: Any? = null,
        templateId: Any? = null, toTemplateId: Any? = null, common: Any? = null, time: Any? = null
    ) = EventLogKt.withExtras(extras(
        "duration" to duration, "templateId" to templateId, "toTemplateId" to toTemplateId,
        "common" to common, "time" to time
    )) {
        EventLogKt.logShow(
            str(name), str(from), str(style), str(type), str(animation), str(category), asLong(take), str(id),
            str(letter)
        )
    }
}

/**
 * Variants whose numbered item fields go to extras under their own names, such as item11 stored as
 * item11_s for text.
 */
object EventReporter {
    fun logEvent(
        name: Any? = null, from: Any? = null, category: Any? = null, text: Any? = null,
        animation: Any? = null, style: Any? = null, url: Any? = null, flag: Any? = null, result: Any? = null,
        resultCode: Any? = null, type: Any? = null, action: Any? = null, position: Any? = null,
        packageValue: Any? = null, from2: Any? = null, item11: Any? = null, item3: Any? = null,
        item4: Any? = null, item10: Any? = null
    ) = EventLogKt.withExtras(extras(
        "item11" to item11, "item3" to item3, "item4" to item4, "item10" to item10
    )) {
        EventLogKt.logClick(
            str(name), str(from), str(category), str(text), str(animation), str(style), str(url), str(flag),
            str(result), str(resultCode), str(type), str(action), asInt(position), str(packageValue),
            str(from2)
        )
    }

    /**
     * Logs through logOperation; item9, item10, item1, item2, item3 and item8 become extras.
     */
    fun logResult(
        name: Any? = null, from: Any? = null, category: Any? = null, text: Any? = null, position: Any? = null,
        type: Any? = null, animation: Any? = null, flag: Any? = null, location: Any? = null,
        target: Any? = null, letter: Any? = null, taskCount: Any? = null, errorCode: Any? = null,
        item9: Any? = null, item10: Any? = null, item1: Any? = null, item2: Any? = null, item3: Any? = null,
        item8: Any? = null
    ) = EventLogKt.withExtras(extras(
        "item9" to item9, "item10" to item10, "item1" to item1, "item2" to item2, "item3" to item3,
        "item8" to item8
    )) {
        EventLogKt.logOperation(
            str(name), str(from), str(category), str(text), str(position), str(type), str(animation),
            str(flag), str(location), str(target), str(letter), asInt(taskCount), str(errorCode)
        )
    }

    /**
     * Takes only the nine logShow slots, so its extras bundle is empty.
     */
    fun logPage(
        name: Any? = null, from: Any? = null, style: Any? = null, type: Any? = null, animation: Any? = null,
        category: Any? = null, take: Any? = null, id: Any? = null, letter: Any? = null
    ) = EventLogKt.withExtras(extras(

    )) {
        EventLogKt.logShow(
            str(name), str(from), str(style), str(type), str(animation), str(category), asLong(take), str(id),
            str(letter)
        )
    }
}
