// Stand-in for the Huawei HMS ML Kit's HianalyticsLog (not served): one analytics record; this
// stand-in only keeps its fields.
package com.huawei.hms.mlkit.common.ha;

public class HianalyticsLog {
    String apiName;
    String moduleName;
    String apkVersion;

    public HianalyticsLog setApiName(String apiName) {
        this.apiName = apiName;
        return this;
    }

    public HianalyticsLog setModuleName(String moduleName) {
        this.moduleName = moduleName;
        return this;
    }

    public HianalyticsLog setApkVersion(String apkVersion) {
        this.apkVersion = apkVersion;
        return this;
    }
}
