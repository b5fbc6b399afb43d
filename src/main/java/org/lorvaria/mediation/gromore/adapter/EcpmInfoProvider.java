/*
 * Declares the two queries a loaded ad answers: whether it can be shown now, and its display eCPM
 * info.
 */
package org.lorvaria.mediation.gromore.adapter;

import com.bytedance.msdk.api.GMAdEcpmInfo;

public interface EcpmInfoProvider {

    boolean isShowReady();

    GMAdEcpmInfo getShowEcpm2();
}
