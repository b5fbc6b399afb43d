package cloud

/**
 * Why the cloud tasks run: clearAll resets every task first, force starts them even when not due.
 */
enum class Trigger(@JvmField val clearAll: Boolean, @JvmField val force: Boolean) {
    INIT(false, false),
    MANUAL_CHECK_APP_UPDATE(false, true)
}
