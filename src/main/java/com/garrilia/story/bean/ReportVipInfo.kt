/*
 * Holds a start and end timestamp pair as immutable values.
 */
package com.garrilia.story.bean

data class ReportVipInfo(
    val startTimeStamp: Long,
    val endTimeStamp: Long
)
