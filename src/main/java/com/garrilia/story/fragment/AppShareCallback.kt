/*
 * Logs a second-level share click on the preview screen for one template, recording the chosen
 * app's package and activity names, or "more" as the package when there is no resolve info.
 */
package com.garrilia.story.fragment

import com.garrilia.story.share.resolveinfo.AppResolveInfo
import com.garrilia.story.statistics.logClick

class AppShareCallback(private val templateId: Long) : (AppResolveInfo) -> Unit {
    override fun invoke(p1: AppResolveInfo) {
        logClick(
            action = "cl_app_share",
            screen = "preview",
            element = "text",
            templateId = templateId.toString(),
            position = "two_level",
            position2 = p1.resolveInfo?.activityInfo?.packageName ?: "more",
            position3 = p1.resolveInfo?.activityInfo?.name
        )
    }

}
