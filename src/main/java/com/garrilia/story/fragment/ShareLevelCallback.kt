/*
 * Logs a first-level share click for one template, using "more" when no app was picked. A null
 * pick opens a text share dialog holding the content. The app chosen there is logged by
 * AppShareCallback as a second-level click, and a confirm sets the fragment's isSharing through
 * ShareLevelDialogListener.
 */
package com.garrilia.story.fragment

import com.garrilia.story.share.ShareAppMoreDialog
import com.garrilia.story.statistics.logClick
import story.presenter.ViekaShareAppInfo

class ShareLevelCallback(
    private val templateId: Long,
    private val fragment: TemplateChildFragment,
    private val content: String
) : (ViekaShareAppInfo?) -> Unit {

    override fun invoke(p1: ViekaShareAppInfo?) {
        logClick(
            action = "cl_app_share",
            screen = "preview",
            element = "text",
            templateId = templateId.toString(),
            position = "one_level",
            position2 = p1?.packageName ?: "more",
            position3 = p1?.launcherName
        )
        if (p1 == null) {
            ShareAppMoreDialog(ShareLevelDialogListener(fragment)).apply {
                setMimeType(ShareAppMoreDialog.MimeType.TEXT)
                setContent(content)
                resolveCallback = AppShareCallback(templateId)
            }.showDialog(fragment.childFragmentManager)
        }
    }
}
