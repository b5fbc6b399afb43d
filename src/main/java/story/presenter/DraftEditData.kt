package story.presenter

/**
 * One saved editor project: its folder, the timeline JSON and what the list shows of it.
 */
class DraftEditData(
    val path: String,
    name: String,
    var draftJson: String,
    val lastModifyTime: Long,
    val coverPath: String? = null
) {
    var projectName: String = name

    /** The name that the timeline JSON holds: a rename writes it there before the store saves it. */
    val name: String
        get() = try {
            org.json.JSONObject(draftJson).optString("projectName")
        } catch (e: org.json.JSONException) {
            projectName
        }

    /** The list's title: the project's name, or null for an unnamed project. */
    val title: String?
        get() = projectName.ifEmpty { null }

    /** The last change as the list shows it. */
    val time: String
        get() = java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.getDefault())
            .format(java.util.Date(lastModifyTime))
}
