/*
 * Copies the three identifying fields out of an AdParameter when built, so later edits to that
 * request do not change it.
 */
package story.presenter;

/** Which network request a load result belongs to. */
public final class AdLoadInfo {
    public final String sourceTag;
    public final String adUnitId;
    public final String adPositionId;

    public AdLoadInfo(AdParameter parameter) {
        this.sourceTag = parameter.sourceParseTag;
        this.adUnitId = parameter.adUnitId;
        this.adPositionId = parameter.adPositionId;
    }

    @Override
    public String toString() {
        return "AdLoadInfo{" + sourceTag + ", " + adUnitId + ", " + adPositionId + "}";
    }
}
