package cloud

/**
 * A module's config given as text rather than as a ConfigGroup.
 */
class ModuleSourceText(private val text: String) {
    fun content(): String = text
}
