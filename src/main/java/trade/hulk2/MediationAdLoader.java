package trade.hulk2;

import android.app.Activity;

import story.presenter.bzq;
import story.presenter.cbu;
import story.presenter.cbz;
import story.presenter.ccb;
import story.presenter.ccl;
import story.presenter.ces;

/**
 * Loads one kind of mediated ad for a given activity and parameter, reporting the outcome through
 * a callback or through loadAdSuspend.
 */
public interface MediationAdLoader<MediationAdT extends trade.hulk2.MediationAd> {

    final class AdLoaderDefaults {
        // Turns the callback-based loadAd into a suspending call that resumes with the loaded ad or the load error.
        public static <MediationAdT extends trade.hulk2.MediationAd> Object loadAdSuspend(trade.hulk2.MediationAdLoader<MediationAdT> this_$this, Activity activity, AdParameter parameter, cbu<Object> $completion) {
            cbz safeContinuation;
            cbz safeContinuation2 = safeContinuation = new cbz<>(ccb.a($completion));
            cbu resumeTarget = safeContinuation2;
            this_$this.loadAd(activity, parameter, new AdLoadCallback<MediationAdT>() {
                @Override
                public void onAdLoaded(MediationAdT ad) {
                    ces.d(ad, "ad");
                    cbu<Object> continuation = resumeTarget;
                    bzq.a resultCompanion = bzq.a;
                    continuation.resumeWith(bzq.e(ad));
                }

                @Override
                public void onAdLoadFailed(trade.hulk2.AdLoadError error) {
                    ces.d(error, "error");
                    cbu<Object> continuation = resumeTarget;
                    bzq.a resultCompanion = bzq.a;
                    // The error goes through the same bzq.e call as a loaded ad. The caller
                    // therefore receives the AdLoadError as the result value and must tell it
                    // apart from an ad by its type.
                    continuation.resumeWith(bzq.e(error));
                }
            });
            Object result = safeContinuation2.a();
            if (result == ccb.a()) {
                ccl.c($completion);
            }
            return result;
        }
    }

    Object loadAdSuspend(Activity activity, AdParameter adParameter, cbu<Object> continuation);

    trade.hulk2.Source getSource();

    void loadAd(Activity activity, AdParameter adParameter, AdLoadCallback<? super MediationAdT> adLoadCallback);
}
