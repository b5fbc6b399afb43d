package story.presenter;

import org.lorvaria.mediation.core.base.BaseAdParameter;

/** The full request that a network adapter loads for one ad position. */
public class AdParameter extends BaseAdParameter {
    /** the network's own unit id */
    public String adUnitId;
    /** the app's ad position the request serves */
    public String adPositionId;
    public String sessionId;
    /** where in the app the ad is shown, for reporting */
    public String source;
    public String container;
    public AdSize adSize;
    public int adCount = 1;
    public boolean muted = true;
    /** how long the network may take, in milliseconds */
    public long timeout = 15_000L;
    /** set by native adapters once an ad came back */
    public MaterialType adMaterialType;
    public String preEcpm;
    /** set by GroMore adapters once shown: the winning network's unit id and its eCPM */
    public String adNetworkRitId;
    public int ecpm;

    /** takes the extra request data (JSON text) a bidding result hands over */
    public void apply(String parameter) {
        this.extra = parameter;
    }
}
