package trade.hulk2;

import android.app.Activity;

import kotlin.Result;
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
            SafeContinuation safeContinuation2 = safeContinuation = new SafeContinuation<>(IntrinsicsKt.a($completion));
            Continuation resumeTarget = safeContinuation2;
            this_$this.loadAd(activity, parameter, new AdLoadCallback<MediationAdT>() {
                @Override
                public void onAdLoaded(MediationAdT ad) {
                    Intrinsics.checkNotNullParameter(ad, "ad");
                    Continuation<Object> continuation = resumeTarget;
                    Result.a resultCompanion = Result.a;
                    continuation.resumeWith(Result.e(ad));
                }

                @Override
                public void onAdLoadFailed(trade.hulk2.AdLoadError error) {
                    Intrinsics.checkNotNullParameter(error, "error");
                    Continuation<Object> continuation = resumeTarget;
                    Result.a resultCompanion = Result.a;
                    // The error goes through the same Result.e call as a loaded ad. The caller
                    // therefore receives the AdLoadError as the result value and must tell it
                    // apart from an ad by its type.
                    continuation.resumeWith(Result.e(error));
                }
            });
            Object result = safeContinuation2.a();
            if (result == IntrinsicsKt.a()) {
                DebugProbesKt.probeCoroutineSuspended($completion);
            }
            return result;
        }
    }

    Object loadAdSuspend(Activity activity, AdParameter adParameter, Continuation<Object> continuation);

    trade.hulk2.Source getSource();

    void loadAd(Activity activity, AdParameter adParameter, AdLoadCallback<? super MediationAdT> adLoadCallback);
}
