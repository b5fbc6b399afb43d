package story.presenter

class AdPositionReporter(private val positionName: String) {

    /**
     * The other arguments are accepted but not used here.
     */
    fun reportExposure(adPositionId: String, style: Int, customWidth: Int, customHeight: Int, duration: Int) {
    }

    fun reportClick(adPositionId: String, style: Int, customWidth: Int, customHeight: Int, duration: Int) {
    }

    /**
     * Calls stepper with vendorId.
     */
    suspend fun runSingleStep(adPositionId: String, vendorId: Int, planType: Int, stepper: suspend (Int) -> Unit) {
        stepper(vendorId)
    }

    /**
     * Steps vendorId toward screenWidth. If they are equal, onFinish gets vendorId. If vendorId is
     * smaller, onContinue gets vendorId + 1; for example, 2 with screenWidth 4 gives
     * onContinue(3). If vendorId is larger, neither runs.
     */
    suspend fun runSteppedStep(
        adPositionId: String,
        vendorId: Int,
        screenWidth: Int,
        screenHeight: Int,
        onContinue: suspend (Int) -> Unit,
        onFinish: suspend (Int) -> Unit
    ) {
        if (vendorId == screenWidth) {
            onFinish(vendorId)
        } else if (vendorId < screenWidth) {
            onContinue(vendorId + 1)
        }
    }
}
