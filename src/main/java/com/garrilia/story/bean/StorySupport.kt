/*
 * Extension forms of two StoryKt checks, so Kotlin callers can write story.isSupportVersion().
 */
package com.garrilia.story.bean

fun Story.isSupportVersion(): Boolean = StoryKt.isSupportVersion(this)

fun Story.isSupportEditorVersion(): Boolean = StoryKt.isSupportEditorVersion(this)
