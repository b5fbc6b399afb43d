/*
 * Holds a batch of recommended Story items tagged with a batch id and an effect time.
 */
package com.garrilia.story.bean

data class StoryRecommendData(
        val batchId: Long,
        val effectTime: Long,
        val items: ArrayList<Story>?
)
