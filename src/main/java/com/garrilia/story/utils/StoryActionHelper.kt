package com.garrilia.story.utils

import android.content.Context
import androidx.fragment.app.FragmentManager
import com.garrilia.story.bean.Story

/**
 * The template actions of the detail pages on top of TemplateUseManager: use a template (after
 * its pay gates), unlock it by a reward ad, or open the subscription page.
 */
class StoryActionHelper(
    context: Context,
    fromSource: String,
    container: String,
    fragmentManager: FragmentManager
) {
    private val manager = TemplateUseManager(context, fromSource, container, fragmentManager)

    fun setOnUseTemplate(callback: (Story) -> Unit) {
        manager.storyUsedCallback = callback
    }

    fun setOnRewardEarned(callback: (Story, UsageMode) -> Unit) {
        manager.templateUseCallback = callback
    }

    fun setOnOpenSubscribe(callback: (String, Long?, UsageMode?) -> Unit) {
        manager.templateActionCallback = callback
    }

    fun setOnUnlocked(callback: (Story) -> Unit) {
        manager.setStoryCallback(callback)
    }

    fun useTemplate(story: Story, isFirst: Boolean) = manager.toUseStory(story, isFirst)

    /**
     * A failed load or show reports through onAdFailed; closing a shown ad has no callback of its
     * own, so onAdClosed is not called.
     */
    fun showRewardAd(
        context: Context,
        fragmentManager: FragmentManager,
        adPosKey: String,
        adUnitId: String,
        cancelable: Boolean = true,
        onAdRewarded: (() -> Unit)? = null,
        onAdClosed: (() -> Unit)? = null,
        onAdFailed: (() -> Unit)? = null,
        onAdSkipped: (() -> Unit)? = null
    ) = manager.queryRewardVideo(
        context, fragmentManager, adPosKey, adUnitId, cancelable,
        onEarned = onAdRewarded, onStarted = onAdFailed, onSkipped = onAdSkipped, onFailed = onAdFailed
    )

    fun release() = manager.destroyAd()
}
