package story.presenter

/**
 * Cloud switches of the purchase flow.
 */
object ExportSettings {
    /** 0: a guest who paid is asked to sign in afterwards. */
    @JvmStatic
    fun getV5LoginPay(): Int = AppSettings.getString("v5_login_pay", "0").toIntOrNull() ?: 0
}
