// Stand-in for the Meicam video SDK's NvsMaskRegionInfo (not served): polygon regions of a mask.
package com.meicam.sdk;

import java.util.ArrayList;
import java.util.List;

public class NvsMaskRegionInfo {
    private final List<RegionInfo> regionInfos = new ArrayList<>();

    public void addRegionInfo(RegionInfo info) {
        regionInfos.add(info);
    }

    public static class RegionInfo {
        private final int type;
        private List<NvsPosition2D> points = new ArrayList<>();

        public RegionInfo(int type) {
            this.type = type;
        }

        public void setPoints(List<NvsPosition2D> points) {
            this.points = points;
        }
    }
}
