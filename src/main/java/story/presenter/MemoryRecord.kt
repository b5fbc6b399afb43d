package story.presenter

/**
 * One memory the memory list shows: a title, a description, a cover image and a "new" badge.
 */
data class MemoryRecord(
    val title: String?,
    val desc: String?,
    val cover: String?,
    val isNew: Boolean
)
