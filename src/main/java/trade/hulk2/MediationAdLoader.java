package trade.hulk2;

import android.app.Activity;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.SafeContinuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.DebugProbesKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * Loads one kind of mediated ad for a given activity and parameter, reporting the outcome through
 * a callback or through loadAdSuspend.
 */
public interface MediationAdLoader<MediationAdT extends trade.hulk2.MediationAd> {

    final class AdLoaderDefaults {
        // Turns the callback-based loadAd into a suspending call that resumes with the loaded ad or the load error.
        public static <MediationAdT extends trade.hulk2.MediationAd> Object loadAdSuspend(trade.hulk2.MediationAdLoader<MediationAdT> this_$this, Activity activity, AdParameter parameter, Continuation<Object> $completion) {
            SafeContinuation safeContinuation;
            SafeContinuation safeContinuation2 = safeContinuation = new SafeContinuation<>(IntrinsicsKt.intercepted($completion));
            Continuation resumeTarget = safeContinuation2;
            this_$this.loadAd(activity, parameter, new AdLoadCallback<MediationAdT>() {
                @Override
                public void onAdLoaded(MediationAdT ad) {
                    Intrinsics.checkNotNullParameter(ad, "ad");
                    Continuation<Object> continuation = resumeTarget;
                    continuation.resumeWith(ad);
                }

                @Override
                public void onAdLoadFailed(trade.hulk2.AdError2 error) {
                    Intrinsics.checkNotNullParameter(error, "error");
                    Continuation<Object> continuation = resumeTarget;
                    // The error is resumed with just like a loaded ad. The caller
                    // therefore receives the AdError2 as the result value and must tell it
                    // apart from an ad by its type.
                    continuation.resumeWith(error);
                }
            });
            Object result = safeContinuation2.getOrThrow();
            if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                DebugProbesKt.probeCoroutineSuspended($completion);
            }
            return result;
        }
    }

    Object loadAdSuspend(Activity activity, AdParameter adParameter, Continuation<Object> continuation);

    trade.hulk2.Source getSource();

    void loadAd(Activity activity, AdParameter adParameter, AdLoadCallback<? super MediationAdT> adLoadCallback);
}
