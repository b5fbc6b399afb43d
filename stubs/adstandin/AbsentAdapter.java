/*
 * Stand-in for the maker's Hulk network adapters of Baidu, GDT, Kwad and Pangolin
 * (org.lorvaria.mediation.{baidu,gdtunion,kwad,pangolin}.adapter, not served): the app registers
 * them by class, but their libraries are not in this build, so each one reports itself
 * unsupported and the mediation passes over it; the GroMore adapters, which mediate the same
 * networks, do the loading.
 */
package adstandin;

import android.content.Context;

import org.lorvaria.mediation.core.base.AdNetworkListener;
import org.lorvaria.mediation.core.base.BaseAdRequest;
import org.lorvaria.mediation.core.base.BaseCustomNetWork;

import story.presenter.AdErrorCode;
import story.presenter.AdErrorInfo;

public abstract class AbsentAdapter extends BaseCustomNetWork<BaseAdRequest, AdNetworkListener> {
    private final String sourceTag;

    protected AbsentAdapter(String sourceTag) {
        this.sourceTag = sourceTag;
    }

    @Override
    public boolean isSupport() {
        return false;
    }

    @Override
    public void loadAd(Context context, BaseAdRequest parameter, AdNetworkListener listener) {
        listener.onAdFailed(new AdErrorInfo(AdErrorCode.NATIVE_ADAPTER_NOT_FOUND.code, AdErrorCode.NATIVE_ADAPTER_NOT_FOUND.message), null, false);
    }

    @Override
    public void destroy() {
    }

    @Override
    public String getSourceTag() {
        return sourceTag;
    }

    @Override
    public String getSourceParseTag() {
        return sourceTag;
    }
}
