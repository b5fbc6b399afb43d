package story.presenter;

import androidx.annotation.NonNull;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class AdPositionReporter {

    /**
     * The position id must not be null. The other arguments are accepted but not used here.
     */
    public final void reportExposure(@NonNull String adPositionId, int style, int customWidth, int customHeight, int duration) {
        Intrinsics.checkNotNullParameter(adPositionId, "adPositionId");
    }

    public final void reportClick(@NonNull String adPositionId, int style, int customWidth, int customHeight, int duration) {
        Intrinsics.checkNotNullParameter(adPositionId, "adPositionId");
    }

    private final String positionName;

    /**
     * Calls stepper with vendorId. If the call suspends, the COROUTINE_SUSPENDED marker is passed
     * back so the caller suspends too; otherwise the result is Unit.
     */
    public final Object runSingleStep(String adPositionId, int vendorId, int planType, @NonNull Function2<? super Integer, ? super Continuation<? super Unit>, ?> stepper, Continuation<? super Unit> continuation) {
        Object invoke = stepper.invoke(vendorId, continuation);
        return invoke == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? invoke : Unit.INSTANCE;
    }

    /**
     * Steps vendorId toward screenWidth. If they are equal, onFinish gets vendorId. If vendorId is
     * smaller, onContinue gets vendorId + 1; for example, 2 with screenWidth 4 gives
     * onContinue(3). If vendorId is larger, neither runs.
     */
    public final Object runSteppedStep(String adPositionId, int vendorId, int screenWidth, int screenHeight, @NonNull Function2<? super Integer, ? super Continuation<? super Unit>, ?> onContinue, @NonNull Function2<? super Integer, ? super Continuation<? super Unit>, ?> onFinish, Continuation<? super Unit> continuation) {
        if (vendorId == screenWidth) {
            Object invoke = onFinish.invoke(vendorId, continuation);
            return invoke == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? invoke : Unit.INSTANCE;
        } else if (vendorId < screenWidth) {
            Object invoke2 = onContinue.invoke(vendorId + 1, continuation);
            return invoke2 == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? invoke2 : Unit.INSTANCE;
        } else
            return Unit.INSTANCE;
    }

    public AdPositionReporter(@NonNull String positionName) {
        Intrinsics.checkNotNullParameter(positionName, "name");
        this.positionName = positionName;
    }
}
